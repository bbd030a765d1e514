/*
 * Image view whose mask is painted from a drawable shape, taken from the siShape attribute of the
 * ShaderImageView styleable or set later by resource id. paintMaskCanvas draws that shape into the
 * mask canvas it is given. A BitmapDrawable with its own size that differs from the view is scaled
 * uniformly to fit and centered through a reused matrix. Any other shape is stretched to the full
 * width and height. The superclass's onSizeChanged is wrapped so that its exceptions and
 * out-of-memory errors are printed and swallowed.
 */
package com.prinolix.lock.themes.custom.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.mask.PorterImageView;
import com.prinolix.lock.themes.R;

public class MyPorterShapeImageView extends PorterImageView {
    /**
     * Mask source; it stays null when the view is built without attributes, and then nothing is
     * drawn until setShape is called.
     */
    private Drawable shape;
    /**
     * Allocated once in setup and reused for every fit computation; drawMatrix points at it only
     * when scaling is needed and is null otherwise.
     */
    private Matrix matrix;
    private Matrix drawMatrix;

    public MyPorterShapeImageView(Context context){
        super(context);
        setup(context, null, 0);
    }

    public MyPorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public MyPorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    /**
     * defStyle is passed as the default style attribute, and the typed array is recycled right
     * after the shape is read.
     */
    private void setup(Context context, AttributeSet attrs, int defStyle) {
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            shape = ta.getDrawable(R.styleable.ShaderImageView_siShape);
            ta.recycle();
        }
        matrix = new Matrix();
    }

    /**
     * Scales by the smaller of the two ratios so the whole shape stays inside the view, then
     * centers it with rounding. For a 100x50 bitmap in a 200x200 view, the ratios are 2 and 4, so
     * the scale is 2 and the bitmap becomes 200x100, placed at x = (int)(0*0.5+0.5) = 0 and y =
     * (int)(100*0.5+0.5) = 50.
     */
    private void configureBitmapBounds(int viewWidth, int viewHeight) {
        drawMatrix = null;

        int intrinsicWidth = shape.getIntrinsicWidth();
        int intrinsicHeight = shape.getIntrinsicHeight();

        // A negative intrinsic size counts as matching; a zero or negative size also fails the
        // check below, which leaves drawMatrix null.
        final boolean fits = (intrinsicWidth < 0 || viewWidth == intrinsicWidth)
                && (intrinsicHeight < 0 || viewHeight == intrinsicHeight);

        if (intrinsicWidth > 0 && intrinsicHeight > 0 && !fits) {
            shape.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            final float widthRatio = (float) viewWidth / (float) intrinsicWidth;
            final float heightRatio = (float) viewHeight / (float) intrinsicHeight;
            float maxScaleRatio = Math.min(widthRatio, heightRatio);

            matrix.setScale(maxScaleRatio, maxScaleRatio);
            matrix.postTranslate(
                    (int) ((viewWidth - (maxScaleRatio * intrinsicWidth)) * 0.5f + 0.5f),
                    (int) ((viewHeight - (maxScaleRatio * intrinsicHeight)) * 0.5f + 0.5f)
            );
            drawMatrix = matrix;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Errors from the superclass are printed and dropped, so a resize never throws out of this
        // view.
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void paintMaskCanvas(Canvas canvas, Paint paint, int width, int height) {
        if(shape == null || canvas == null) {
            return;
        }
        if (shape instanceof BitmapDrawable) {
            configureBitmapBounds(width, height);
        }
        // configureBitmapBounds sets drawMatrix only when a sized bitmap does not already fit the
        // view; otherwise the shape is drawn at the full view size below.
        if (shape instanceof BitmapDrawable && drawMatrix != null) {
            // Restoring to the saved count undoes the concat, so later drawing on this canvas is
            // not transformed.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.concat(matrix);
            shape.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            shape.setBounds(0, 0, width, height);
            shape.draw(canvas);
        }
    }

    /**
     * The new drawable takes effect from the next paintMaskCanvas call.
     */
    public void setShape(int res) {
        shape = getResources().getDrawable(res);
    }
}
