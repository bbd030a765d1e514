/*
 * Shows a drawable through a matrix that has two parts: a base matrix that fits and centres the
 * image, and a zoom matrix for the user's pinch, double-tap and pan. Both gesture detectors change
 * only mZoomMatrix, and then applyMatrix joins the two parts and sets the result on the view.
 * fitImage rebuilds the base matrix and clears the zoom whenever a new drawable arrives or the
 * view's bounds change. The zoom level is read back from the zoom matrix's X scale. That level
 * stays between 1 and MAX_SCALE, and the parent view is kept from taking touches while it is above
 * 1.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.zoom_image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Photo view that fits its image, zooms with a pinch or a double tap (1x and 2x) and pans while
 * zoomed. Taps are reported to the listeners.
 */
public class ImageViewTouch extends AppCompatImageView {
    /**
     * Upper limit for the zoom matrix's scale, measured against the fitted size, so 4 means four
     * times the fitted image.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Maps the image into the view at fit size; it changes only in fitImage.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, in view coordinates. The identity matrix means the image is unzoomed.
     */
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Reused on each gesture so that applyMatrix does not allocate a new matrix.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array that getZoom fills with the nine values of mZoomMatrix.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnImageViewTouchSingleTapListener mSingleTapListener;
    private OnImageViewTouchDoubleTapListener mDoubleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view uses the image matrix only with the MATRIX scale type; with any other type the
        // matrices set here would have no effect.
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) mSingleTapListener.onSingleTapConfirmed();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the two zoom levels. When zoomed, the reset returns to the
                // centred fit. Otherwise the image scales 2x about the tap point, so a tap at
                // (100, 200) keeps that pixel where it was.
                if (getZoom() > 1f) {
                    mZoomMatrix.reset();
                } else {
                    mZoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                if (mDoubleTapListener != null) mDoubleTapListener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size there is nothing to pan, so the image stays centred.
                if (getZoom() <= 1f) return false;
                // The distances are the previous position minus the new position, so they are
                // negated to make the image follow the finger.
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // Clamps the step so the resulting zoom stays between 1 and MAX_SCALE. At zoom 3
                // with a factor of 1.5, min(1.5, 4/3) gives 1.333, which lands exactly on 4. At
                // zoom 1.2 with a factor of 0.5, max(1/1.2, 0.5) gives 0.833, which lands on 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_SCALE / zoom));
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Once the zoom is back at 1 (or slightly below it from rounding), the reset also
                // drops any leftover pan, so the image snaps back to the centred fit.
                if (getZoom() <= 1f) mZoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    public void setDoubleTapListener(OnImageViewTouchDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image always starts unzoomed, because fitImage resets mZoomMatrix.
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout the size is 0 and fitImage returns early, so the fit is first
        // applied here.
        if (changed) fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors so that pinches and taps or drags are each recognised
        // from the full stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, drags pan the photo instead of paging.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
        // Consumes every event, including the first down event, which the detectors need in order
        // to track a gesture.
        return true;
    }

    /**
     * Centres the whole image in the view, unzoomed.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Does nothing when there is no drawable, no view size yet, or no intrinsic size to scale
        // from; the current matrices are left as they are.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. For a 1080x1920 view and a 2000x1000 image
        // the scale is min(0.54, 1.92) = 0.54, which gives 1080x540, and the next line shifts it
        // down by (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() / width, getHeight() / height);
        mBaseMatrix.setScale(scale, scale);
        mBaseMatrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        mZoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Reading only the X scale is enough because every postScale here is uniform and nothing
     * rotates.
     */
    private float getZoom() {
        mZoomMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        // postConcat applies the zoom after the base fit, so focus points and pan distances, which
        // are in view coordinates, act on the image as it appears on screen.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    public interface OnImageViewTouchDoubleTapListener {
        void onDoubleTap();
    }
}
