/*
 * Compound button that inflates laz_layout_custom_button into this RelativeLayout and applies an
 * optional background drawable and title taken from XML attributes. The attributes are read first
 * and init() then inflates the layout and applies them, so the fields are set before they are
 * used.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinolix.security.app.locker.applock.fingerprint.R;

public class CustomButton extends RelativeLayout {
    View container;
    TextView contentText;
    private String mTitleText;
    private int mDrawableId;

    public CustomButton(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomButton, 0, 0);
        try {
            // Attributes are read by position within R.styleable.CustomButton; -1 marks an absent
            // drawable, so init() keeps the layout's own background.
            mDrawableId = typedArray.getResourceId(0, -1);
            mTitleText = typedArray.getString(1);
        } finally {
            typedArray.recycle();
        }
        init();
    }

    public void setBackground(int resId) {
        container.setBackgroundResource(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also dims the button to 30% opacity.
        setAlpha(enabled ? 1.0f : 0.3f);
    }

    public void setText(String s) {
        contentText.setText(s);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_custom_button, this);
        contentText = findViewById(R.id.tv_custom_button_content);
        container = findViewById(R.id.layout_custom_button_container);
        if (mDrawableId != -1) {
            container.setBackgroundResource(mDrawableId);
        }
        if (mTitleText != null) {
            contentText.setText(mTitleText);
            // The white text colour is applied only together with an XML title; text set later
            // through setText keeps the layout's colour.
            contentText.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
