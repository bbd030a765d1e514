/*
 * A RelativeLayout wrapping one ImageView whose image, when given through XML attributes, is
 * decoded once and resized to a percentage of its natural size. The attribute constructor reads
 * the drawable id and the ratio first, then calls the shared init, which inflates the child layout
 * and does the scaling. The one-argument constructor skips attributes and leaves the image empty.
 * setDrawableIcon and setColorFilter change the image afterwards.
 */
package com.prinolix.lock.themes.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.prinolix.lock.themes.R;

public class ScaledImageView extends RelativeLayout {
    /**
     * -1 means no drawable was given, and init then returns without setting an image.
     */
    private int mDrawableId = -1;
    private int mScaleRatio;
    ImageView imageView;

    public ScaledImageView(Context context) {
        super(context);
        init();
    }

    public void setColorFilter(int color) {
        imageView.setColorFilter(color);
    }

    public void setDrawableIcon(Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            // A null drawable falls back to the default icon, so the view never ends up with no
            // image through this method.
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon));
        }

    }


    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScaledImageView, 0, 0);
        try {
            mDrawableId = typedArray.getResourceId(R.styleable.ScaledImageView_srcIcon, -1);
            if (mDrawableId == -1) {
                // Falls back to the standard android:src attribute when the custom srcIcon
                // attribute is absent.
                mDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
            }
            // Defaults to 90, meaning 90 percent of the original size.
            mScaleRatio = typedArray.getInt(R.styleable.ScaledImageView_scaleRatio, 90);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }

        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.laz_layout_scaled_imageview, this);

        imageView = findViewById(R.id.img_scaled_image_view);
        if (mDrawableId == -1) {
            return;
        }
        Bitmap originalImage = BitmapFactory.decodeResource(getResources(), mDrawableId);

        // mScaleRatio is a percentage of the original size
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        // Multiplication happens before integer division. For example, a 101 by 50 bitmap at ratio
        // 90 becomes 9090/100 = 90 by 4500/100 = 45, with fractions truncated.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, width * mScaleRatio / 100, height * mScaleRatio / 100, true);
        imageView.setImageBitmap(resizedBitmap);
    }
}
