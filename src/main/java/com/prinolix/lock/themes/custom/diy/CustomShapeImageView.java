/*
 * A compound view that inflates a layout holding a shaped background image, a mask image and an
 * edit icon, and exposes setters for their drawables, shape and photo. The XML constructor reads
 * the margin attributes first and then runs the shared init. That init inflates the layout,
 * applies the margins to the background view and hides the edit icon. Photos are loaded by Glide
 * from a file path into the background view.
 */
package com.prinolix.lock.themes.custom.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinolix.lock.themes.R;

public class CustomShapeImageView extends RelativeLayout {

    MyPorterShapeImageView shapeBackgroundView;
    ImageView maskView;
    AppCompatImageView editView;

    private int margin = 0;
    /**
     * The code-only constructor keeps these initial values when setupMargin runs, while the XML
     * constructor overwrites them before inflation.
     */
    private int marginBottom = -1;
    private int marginLeft = -1;
    private int marginRight = -1;
    private int marginTop = -1;

    public CustomShapeImageView(Context context) {
        super(context);
        init();
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_custom_shape_image_view, this);
        shapeBackgroundView = findViewById(R.id.img_custom_shape_view_background);
        setupMargin();
        maskView = findViewById(R.id.img_custom_shape_mask);
        editView = findViewById(R.id.iv_edit);
        showEditMode(false);
    }

    private void setupMargin() {
        // The cast assumes the background view's parent in the inflated layout is a
        // RelativeLayout; any other LayoutParams type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shapeBackgroundView
                .getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        shapeBackgroundView.setLayoutParams(params);
    }

    public void setBackgroundDrawable(int id) {
        shapeBackgroundView.setImageDrawable(getResources().getDrawable(id));
    }

    public void setMask(int id) {
        maskView.setImageDrawable(getResources().getDrawable(id));
    }

    public void setPhoto(String path) {
        // Prefixing "file:" turns the raw path into a file URI; the load requests a 600 by 600
        // target size, and RESOURCE caches the decoded result on disk.
        Glide.with(getContext())
                .load(Uri.parse("file:" + path))
                .override(600, 600)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(shapeBackgroundView);
    }

    public void setShape(int id) {
        shapeBackgroundView.setShape(id);
    }

    public void showEditMode(boolean isShow) {
        if (isShow) {
            editView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space; init leaves
            // the view in this state.
            editView.setVisibility(GONE);
        }
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomShapeImageView, 0, 0);
        try {
            // Each side defaults to diyMargin, which itself defaults to 0: with diyMargin 8px and
            // diyMarginTop 16px, top becomes 16 and the other sides 8. getDimension returns pixels
            // as a float, which the cast truncates.
            margin = (int) typedArray
                    .getDimension(R.styleable.CustomShapeImageView_diyMargin, 0);
            marginBottom = (int) typedArray
                    .getDimension(R.styleable.CustomShapeImageView_diyMarginBottom, margin);
            marginTop = (int) typedArray
                    .getDimension(R.styleable.CustomShapeImageView_diyMarginTop, margin);
            marginLeft = (int) typedArray
                    .getDimension(R.styleable.CustomShapeImageView_diyMarginLeft, margin);
            marginRight = (int) typedArray
                    .getDimension(R.styleable.CustomShapeImageView_diyMarginRight, margin);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws. init runs only
            // afterwards because setupMargin reads the margins set here.
            typedArray.recycle();
        }
        init();
    }
}
