/*
 * Draws one node of a pattern grid as a bitmap centered on a given point. The constructor decodes
 * an idle and an active icon from the given resources. It also sizes an optional oval and three
 * radii from the node size. setNodeState picks a color for the oval and fill paints from
 * DEFAULT_STATE_COLORS, then picks which icon draw() shows. Any non-zero state shows the active
 * icon, but only while the pattern-visible preference is on; otherwise the idle icon stays.
 */
package prinolix.app.locker.themestyles.custom.pattern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import prinolix.app.locker.themestyles.data.preference.PreferencesThemeHelper;

public class PatternNodeDrawer extends Drawable {

    /**
     * Indexed by the state value passed to setNodeState: 0 idle, 1 active, 3 success, 4 failure;
     * state 5 takes stateColor instead of this table.
     */
    public static final int[] DEFAULT_STATE_COLORS = new int[] {
            // idle state
            0x22999999,

            // active state
            0xff00cc00,

            0xff00cccc,

            // success state
            0xff1111ff,

            // failure state
            0xffdd1111,

            0xff999999,
    };

    /**
     * Index 2 is the oval's starting color; setNodeState later replaces it with a state color.
     */
    public static final int[] DEFAULT_CIRCLE_COLORS = new int[] {
            DEFAULT_STATE_COLORS[0],
            0x00000000,
            0x22ffffff
    };

    protected int nodeState;

    protected Point center;
    protected Paint fillPaint;
    protected float radiusLarge, radiusMedium, radiusSmall;

    protected int stateColor;

    protected float scale;

    private final Paint mBitmapPaint;
    private Resources mThemeResouces;
    private Bitmap mBitmapIcon, mImgIconId,mImgActiveIconId;


    ShapeDrawable circleDrawable;
    float size;
    Context context;
    public PatternNodeDrawer(
            Context context,
            Resources resources,
            float size,
            Point p,
            boolean useCircle,
            int imgIconId,
            int imgActiveIconId)
            {
        this.center = p;
        this.mThemeResouces = resources;
        this.nodeState = 0;
        this.scale = Float.NaN;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        this.size = size;
        mImgIconId = BitmapFactory.decodeResource(mThemeResouces, imgIconId);
        mImgActiveIconId = BitmapFactory.decodeResource(mThemeResouces, imgActiveIconId);

        int center = p.x;
        int middle = p.y;

        // The oval's radius is a tenth of size; for size 60, r is 6, giving a 12-pixel square of
        // bounds around the center.
        int r = (int) (0.2f * size / 2f);
        if (useCircle) {
            circleDrawable = new ShapeDrawable(new OvalShape());
            circleDrawable.setBounds(center - r, middle - r, center + r, middle + r);
            Paint circlePaint = circleDrawable.getPaint();

            circlePaint.setColor(DEFAULT_CIRCLE_COLORS[2]);
            circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // radius is a quarter of size; for size 60 it is 15, so the large, medium and small radii
        // are 13.5, 9 and 4.5.
        float radius = 0.5f*size / 2f;
        radiusLarge = 0.9f * radius;
        radiusMedium = 0.6f * radius;
        radiusSmall = 0.3f * radius;


        mBitmapPaint = new Paint();
        // A new node shows the idle icon until setNodeState changes it.
        mBitmapIcon = mImgIconId;
        mBitmapPaint.setColor(0xffff0000);
    }

    @Override
    public void setAlpha(int alpha) {
        // Does nothing; ignore the request
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the width offsets both x and y, so the bitmap is centered on the node as a square.
        float left = (float) (mBitmapIcon.getWidth() / 2.0);
        canvas.drawBitmap(mBitmapIcon, center.x - left, center.y - left, mBitmapPaint);
    }

    public Point getCenter() {
        return center;
    }

    public void setNodeState(final int nodeState) {
        // Starting from stateColor lets state 5 keep it while every other state reads the table.
        int color = stateColor;
        // state 5 keeps the custom state color
        if (nodeState != 5) {
            // A value outside 0 to 5 throws ArrayIndexOutOfBoundsException here, before any paint
            // or state changes.
            color = DEFAULT_STATE_COLORS[nodeState];
        }
        circleDrawable.getPaint().setColor(color);
        fillPaint.setColor(color);
        this.nodeState = nodeState;


        // The preference is read on every call, so changing it affects nodes only when their state
        // is next set.
        this.mBitmapIcon = PreferencesThemeHelper.getInstance(context).isPatternVisibleOnDrawing() ? nodeState == 0 ? mImgIconId : mImgActiveIconId  : mImgIconId;
    }
}
