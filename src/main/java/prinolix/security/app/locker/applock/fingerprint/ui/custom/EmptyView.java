/*
 * Composite view that inflates laz_empty_view into itself and shows up to three texts, an image
 * and a container for a centered ad. Texts and initial visibility come from six XML attributes
 * read before inflation, and the public setters change them afterwards. The ad container and the
 * isAlreadyLoadAd flag are only exposed to callers, which decide whether to load an ad into it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinolix.security.app.locker.applock.fingerprint.R;

public class EmptyView extends RelativeLayout {
    private String mTextTop, mTextBottom, mTextNoResult;
    private boolean visibleTop, visibleBottom, visibleNoResult;
    TextView topText, bottomText, noResultText;
    ImageView emptyImage;
    ViewGroup centerAdContainer;
    /**
     * Flag held for callers; the class itself only stores and returns it.
     */
    private boolean isAlreadyLoadAd = false;

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.EmptyView, 0, 0);
        try {
            // Indices are positions within R.styleable.EmptyView, not the order the fields are
            // declared in; by default the top and bottom texts are visible and the no-result text
            // is hidden.
            mTextTop = typedArray.getString(2);
            mTextBottom = typedArray.getString(0);
            mTextNoResult = typedArray.getString(1);
            visibleTop = typedArray.getBoolean(5, true);
            visibleBottom = typedArray.getBoolean(3, true);
            visibleNoResult = typedArray.getBoolean(4, false);
        } finally {
            typedArray.recycle();
        }
        init();
    }

    /**
     * Returns the container that callers fill with an ad view; setTransparentContainer clears its
     * background.
     */
    public ViewGroup getViewCenterAd() {
        return centerAdContainer;
    }

    public boolean isAlreadyLoadAd() {
        return isAlreadyLoadAd;
    }

    public void setAlreadyLoadAd(boolean alreadyLoadAd) {
        isAlreadyLoadAd = alreadyLoadAd;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also dims the whole view to 30% opacity.
        setAlpha(enabled ? 1.0f : 0.3f);
    }

    public void setTextBottom(String s) {
        bottomText.setText(s);
    }

    public void setTextBottomVisible(int visibility) {
        bottomText.setVisibility(visibility);
    }

    /**
     * Applies one colour to all three texts at once.
     */
    public void setTextColor(int color) {
        topText.setTextColor(color);
        bottomText.setTextColor(color);
        noResultText.setTextColor(color);
    }

    public void setTextNoResult(String s) {
        noResultText.setText(s);
    }

    public void setTextNoResultVisible(int visibility) {
        noResultText.setVisibility(visibility);
    }

    public void setTextTop(String s) {
        topText.setText(s);
    }

    public void setTextTopVisible(int visibility) {
        topText.setVisibility(visibility);
    }

    public void setTransparentContainer() {
        centerAdContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showEmptyImage(boolean show) {
        emptyImage.setVisibility(show ? VISIBLE : GONE);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_empty_view, this);
        topText = findViewById(R.id.tv_top);
        emptyImage = findViewById(R.id.iv_empty_image);
        bottomText = findViewById(R.id.tv_bottom);
        noResultText = findViewById(R.id.tv_no_result_search);
        centerAdContainer = findViewById(R.id.banner_empty_data);
        // A text missing from XML leaves the layout's own text in place, while visibility is
        // always applied, using the defaults when an attribute is absent.
        if (mTextTop != null) {
            topText.setText(mTextTop);
        }
        if (mTextBottom != null) {
            bottomText.setText(mTextBottom);
        }
        if (mTextNoResult != null) {
            noResultText.setText(mTextNoResult);
        }
        topText.setVisibility(visibleTop ? VISIBLE : GONE);
        bottomText.setVisibility(visibleBottom ? VISIBLE : GONE);
        noResultText.setVisibility(visibleNoResult ? VISIBLE : GONE);
    }
}
