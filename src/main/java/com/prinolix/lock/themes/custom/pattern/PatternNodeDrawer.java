/*
 * Draws one node of the pattern grid as a bitmap icon centred on a fixed point. Each node is built
 * with an idle icon and an active icon decoded from the given resources. `setNodeState` switches
 * between them and sets the colours of the signal circle and the fill paint. The active icon is
 * shown only for non-idle states, and only when the preference for showing the pattern while
 * drawing is on. `draw` paints only the current icon.
 */
package com.prinolix.lock.themes.custom.pattern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;

/**
 * <p/>
 * Draw a node of mPattern view with the state indicated.
 */
public class PatternNodeDrawer extends Drawable {

    /**
     * Colors for the node states of the mPattern view.
     */
    public static final int[] DEFAULT_STATE_COLORS = {
            0x22999999, // idle
            0xFF00CC00, // started
            0xFF00CCCC,
            0xFF1111FF, // success
            0xFFDD1111, // failure
            0xFF999999
    };
    /**
     * Signal circle colours: the idle state colour, transparent, and a translucent white. The
     * constructor uses only the last one.
     */
    public static final int[] DEFAULT_CIRCLE_COLORS = {
            DEFAULT_STATE_COLORS[0], Color.TRANSPARENT, 0x22FFFFFF,
    };
    float nodeSize;
    protected int stateColor;
    protected Point center;
    protected Paint fillPaint;
    protected int nodeState;
    protected float outerRadius;
    protected float middleRadius;
    protected float innerRadius;
    protected float startAngle;
    Context context;

    ShapeDrawable circleDrawable;
    private Bitmap mImgIconId;
    private Bitmap mImgActiveIconId;

    private final Paint mBitmapPaint;
    private Bitmap mBitmapIcon;
    private Resources mThemeResouces;

    public PatternNodeDrawer(Context context, Resources themeResouces, float nodeSize, Point center, boolean drawCircle, int imgIconId, int imgActiveIconId) {
        this.center = center;
        mThemeResouces = themeResouces;
        nodeState = 0;
        startAngle = Float.NaN;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.context = context;

        this.nodeSize = nodeSize;

        mImgIconId = BitmapFactory.decodeResource(themeResouces, imgIconId);
        mImgActiveIconId = BitmapFactory.decodeResource(themeResouces, imgActiveIconId);

        // For nodeSize 100, signalSize = (int)(100 * 0.2 / 2) = 10, which gives a 20×20 circle
        // centred on the node.
        int signalSize = (int) (nodeSize * 0.2f / 2f);
        if (drawCircle) {
            circleDrawable = new ShapeDrawable(new OvalShape());
            circleDrawable.setBounds(center.x - signalSize, //
                    center.y - signalSize, //
                    center.x + signalSize, //
                    center.y + signalSize);
            Paint paint = circleDrawable.getPaint();
            paint.setColor(DEFAULT_CIRCLE_COLORS[2]);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // The radii come from half of nodeSize. For nodeSize 100, outRadius is 25, so the outer,
        // middle and inner radii are 22.5, 15 and 7.5.
        float outSize = nodeSize * 0.5f;
        float outRadius = outSize / 2f;

        outerRadius = outRadius * 0.9f;
        middleRadius = outRadius * 0.6f;
        innerRadius = outRadius * 0.3f;

        mBitmapPaint = new Paint();
        // A new node starts with the idle icon, matching the initial state of 0.
        mBitmapIcon = mImgIconId;

        mBitmapPaint.setColor(Color.RED);


    }

    @Override
    public void draw(Canvas canvas) {
        // Half the icon width is used for both the horizontal and vertical offset, so the icon is
        // centred exactly only when it is square.
        float x = (float) (mBitmapIcon.getWidth() / 2.0);
        canvas.drawBitmap(mBitmapIcon, center.x - x, center.y - x, mBitmapPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public Point getCenter() {
        return center;
    }

    /*
     * Update the color by various node state.
     */
    public void setNodeState(int state) {
        // State is an index into DEFAULT_STATE_COLORS, so valid values are 0 to 5. This call also
        // requires a node built with drawCircle true, since it uses `circleDrawable`.
        int color = stateColor;
        // state 5 keeps the current state color
        if (state != 5) {
            color = DEFAULT_STATE_COLORS[state];
        }
        circleDrawable.getPaint().setColor(color);
        fillPaint.setColor(color);

        nodeState = state;

        // With the visibility preference off, every state shows the idle icon, so the drawn path
        // is not revealed.
        if (PreferencesThemeHelper.getInstance(context).isPatternVisibleOnDrawing()) {
            if (state == 0) {
                mBitmapIcon = mImgIconId;
            } else {
                mBitmapIcon = mImgActiveIconId;
            }

        } else {
            mBitmapIcon = mImgIconId;
        }


    }

}
