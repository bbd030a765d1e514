/*
 * Composite view that inflates a layout holding one ImageView and, when a drawable resource is
 * given in XML, shows it as a bitmap scaled to a percentage of its size. The two-argument
 * constructor reads the drawable id and ratio from attributes and then runs the same
 * inflate-and-scale step the one-argument constructor uses. With the one-argument constructor no
 * id is set, so the image stays as the layout gives it. The setters later act on that same inner
 * ImageView.
 */
package prinolix.app.locker.themestyles.custom.view;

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

import prinolix.app.locker.themestyles.R;

public class ScaledImageView extends RelativeLayout {
    ImageView imageView;
    // -1 means no drawable to scale
    private int mDrawableId = -1;
    private int mScaleRatio;

    public ScaledImageView(Context context) {
        super(context);
        init();
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_scaled_imageview, this);
        imageView = findViewById(R.id.img_scaled_image_view);
        // With the one-argument constructor mDrawableId is still -1 here, so nothing is decoded
        // and the layout's own image stays.
        if (mDrawableId == -1) return;

        // scale the source bitmap by mScaleRatio percent
        Bitmap originalImage = BitmapFactory.decodeResource(getResources(), mDrawableId);
        // Integer division truncates: a 200x100 bitmap at the default ratio 90 gives 180 and 90.
        // nh holds the scaled width and nw the scaled height, passed to createScaledBitmap in that
        // width, height order.
        int nh = (originalImage.getWidth() * mScaleRatio / 100);
        int nw = (originalImage.getHeight() * mScaleRatio / 100);
        Bitmap scaled = Bitmap.createScaledBitmap(originalImage, nh, nw, true);
        imageView.setImageBitmap(scaled);
    }


    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScaledImageView, 0, 0);
        try {
            // The custom srcIcon attribute wins; android:src is read only when it is absent, and
            // with neither the id stays -1 and no bitmap is built.
            mDrawableId = a.getResourceId(R.styleable.ScaledImageView_srcIcon, -1);
            if (mDrawableId == -1) {
                mDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
            }

            // Ratio is a percentage of the source size, 90 when the attribute is not given.
            mScaleRatio = a.getInt(R.styleable.ScaledImageView_scaleRatio, 90);
        } finally {
            // recycle sits in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // Must run after the fields above are set, since the scaling step reads them.
        init();
    }

    public void setColorFilter(int color) {
        imageView.setColorFilter(color);
    }

    public void setDrawableIcon(Drawable drawableIcon) {
        // A null drawable falls back to R.drawable.icon rather than clearing the image.
        if (drawableIcon != null) {
            imageView.setImageDrawable(drawableIcon);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon));
        }
    }
}
