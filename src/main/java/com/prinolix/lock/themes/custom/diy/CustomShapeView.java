/*
 * Composites a photo into a shape and draws it centered under a mask overlay, sized to the view.
 * When the view gets its size, init decodes the theme's shape and mask on the calling thread.
 * DecodePhotoTask then decodes the photo in the background, from mPhotoPath if set and otherwise
 * from the theme image at position. onPostExecute clips the photo to the shape with DST_IN, marks
 * decoding finished and redraws. Height follows width through aspectRatio, which starts at 1 and
 * takes the scaled shape's ratio once a decode runs. setPhotoPath, setPosition and setScaledSize
 * are read in onSizeChanged, so they must be called before the view is laid out.
 */
package com.prinolix.lock.themes.custom.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.utils.ThemeImageUtils;

public class CustomShapeView extends View {

    private Bitmap mShape;
    private Bitmap imageBm;
    private Bitmap mMask;
    private Drawable mImage;
    private Bitmap scaledBm;
    private Bitmap bitmap;
    float aspectRatio = 1;
    private int mWidth = -1;
    private int mHeight = -1;
    private Paint mMaskPaint = new Paint();
    private DiyTheme mTheme;
    private float scale = 1.0f;
    private boolean isDecodeFinished = false;
    private int position;
    private int shapeWidth;
    private int shapeHeight;
    private String mPhotoPath;

    public CustomShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();

    }

    private void decodeResource() {
        // Height over width of the scaled shape: a 400x600 shape gives 1.5, so the next measure
        // makes the view 1.5 times as tall as it is wide.
        aspectRatio = (float) shapeHeight / shapeWidth;
        // Applies scale to the shape decoded in init, since shapeWidth and shapeHeight were
        // computed from it: a 500x500 shape at scale 0.8 becomes 400x400.
        mShape = Bitmap.createScaledBitmap(mShape, shapeWidth, shapeHeight, true);
        if (mPhotoPath != null) {
            imageBm = ThemeImageUtils.createBitmap(this.getContext(), mPhotoPath, mWidth);
        } else {
            imageBm = ThemeImageUtils.decodeSampledBitmapFromResource(getResources(),
                    mTheme.imgIds[position], mWidth, mHeight);
        }
        // The photo is fitted to the shape width and keeps its proportions: a 1000x800 photo with
        // shapeWidth 400 becomes 400x320. Multiplying before dividing avoids truncating the ratio
        // in integer math.
        scaledBm = Bitmap.createScaledBitmap(imageBm, shapeWidth, imageBm.getHeight() * shapeWidth
                / imageBm.getWidth(), true);
        // Starts fully transparent; drawCanvas fills it later, and mImage wraps it, so drawing
        // mImage shows whatever has been composited into this bitmap.
        bitmap = Bitmap.createBitmap(shapeWidth, shapeHeight, Bitmap.Config.ARGB_8888);
        mImage = new BitmapDrawable(getResources(), bitmap);
    }

    private void drawCanvas() {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledBm, 0, 0, null);
        // DST_IN keeps the photo already drawn only where the shape is opaque, scaled by the
        // shape's alpha. Areas outside the shape, or below a photo shorter than the shape, stay
        // transparent.
        canvas.drawBitmap(mShape, 0, 0, paint);
        paint.setXfermode(null);
        setImageBounds();
        // The scaled photo is recycled after this single use, so each composite needs a fresh
        // decodeResource.
        scaledBm.recycle();
    }

    private void init() {
        mShape = ThemeImageUtils.decodeSampledBitmapFromResource(getContext().getResources(),
                mTheme.getShapeId(), mWidth, mHeight);

        // Scaling the decoded shape: a width of 500 at scale 0.8 gives 400. The mask is scaled to
        // the same size so it lines up with the clipped photo.
        shapeWidth = (int) (mShape.getWidth() * scale);
        shapeHeight = (int) (mShape.getHeight() * scale);
        mMask = Bitmap.createScaledBitmap(ThemeImageUtils.decodeSampledBitmapFromResource(
                getContext().getResources(), mTheme.getMaskId(), mWidth, mHeight), shapeWidth,
                shapeHeight, true);
    }

    private void initTheme() {
        mTheme = ThemeHelper.getInstance(getContext()).getDiyThemeSelect(getContext());
    }

    private void setImageBounds() {
        // Centers the image in the view: with width 1080 and shapeWidth 400, the bounds run from
        // 540-200=340 to 740. Integer halving loses a pixel for odd sizes; 401 gives 200 on each
        // side.
        mImage.setBounds(mWidth / 2 - shapeWidth / 2, mHeight / 2 - shapeHeight / 2, mWidth / 2
                + shapeWidth / 2, mHeight / 2 + shapeHeight / 2);
    }

    public boolean isDecodeFinished() {
        return isDecodeFinished;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDecodeFinished()) {
            mImage.draw(canvas);
        }

        // mWidth stays -1 until onSizeChanged, which also creates mMask, so the mask is drawn only
        // once it exists, over the image at the same offset.
        if (mWidth != -1)
            canvas.drawBitmap(mMask, mWidth / 2 - shapeWidth / 2, mHeight / 2 - shapeHeight / 2,
                    mMaskPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec reuses the width's mode with size equal to width times aspectRatio:
        // exactly 1000 at ratio 1.5 measures as exactly 1500.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(
                widthMeasureSpec) * aspectRatio), MeasureSpec.getMode(widthMeasureSpec)));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Every size change decodes the shape and mask again and starts a new background task.
        init();
        new DecodePhotoTask().execute();
    }

    public void setDecodeFinished(boolean isDecodeFinished) {
        this.isDecodeFinished = isDecodeFinished;
    }

    /**
     * Set photo path
     *
     * @param path photo path
     */
    public void setPhotoPath(String path) {
        mPhotoPath = path;
    }

    /**
     * Set position
     *
     * @param position select item position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set scaled size of shape.
     *
     * @param scaledSize new size
     */
    public void setScaledSize(float scaledSize) {
        this.scale = scaledSize;
    }

    /**
     * decodeResource runs off the UI thread, while the flag change, drawCanvas and invalidate run
     * on the UI thread in onPostExecute.
     */
    private class DecodePhotoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            decodeResource();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            setDecodeFinished(true);
            drawCanvas();
            invalidate();
        }

    }

}
