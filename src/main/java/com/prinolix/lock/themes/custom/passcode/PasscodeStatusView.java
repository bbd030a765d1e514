/*
 * Status row for passcode entry that holds a text label and an IndicatorView. It mostly passes
 * configuration such as length, theme and confirm-button visibility on to the indicator. A text
 * watcher keeps the two from showing at once. Any non-empty status text hides and resets the
 * indicator, and clearing the text brings the indicator back.
 */
package com.prinolix.lock.themes.custom.passcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.IndicatorView;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;

public class PasscodeStatusView extends RelativeLayout {
    private IndicatorView mIndicatorView;
    private TextView mTvState;

    public int mLength = 0;

    private PasscodeTheme mTheme;

    /**
     * This constructor inflates nothing and binds no views, so the child fields stay null. Only
     * the AttributeSet constructor sets them up.
     */
    public PasscodeStatusView(Context context) {
        super(context);
    }

    public PasscodeStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        init();
        // Must run after init, which binds mTvState. The null check skips the watcher if the label
        // id is missing from the layout.
        initListener();
    }

    private void initListener() {
        if (mTvState != null) {
            mTvState.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Empty text means there is no message, so the indicator is shown. Any message
                    // hides the indicator and clears what it had displayed.
                    if (charSequence.length() == 0) {
                        mIndicatorView.setVisibility(VISIBLE);
                    } else {
                        mIndicatorView.setVisibility(INVISIBLE);
                        mIndicatorView.reset();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    public int getLength() {
        return mLength;
    }

    public void reset() {
        mIndicatorView.reset();
    }

    public void setConfirmButtonVisible(boolean visible) {
        mIndicatorView.setConfirmButtonVisible(visible);
    }

    public void setIsSettingUpPassword(boolean setting) {
        mIndicatorView.setIsSettingUpPassword(setting);
    }

    /**
     * The value is kept in mLength for getLength and also pushed to the indicator.
     */
    public void setLength(int length) {
        this.mLength = length;
        mIndicatorView.setLength(length);
    }

    public void setText(CharSequence text) {
        mTvState.setText(text);
    }

    public void setTextColor(int color) {
        mTvState.setTextColor(color);
    }

    public void setTheme(PasscodeTheme theme) {
        mTheme = theme;
        mIndicatorView.setTheme(mTheme);
    }

    public void setupWithPassCodeView(PasscodeView passcodeView) {
        mIndicatorView.setupWithPasscodeView(passcodeView);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_passcode_status_view,
                this);
        mTvState = findViewById(R.id.tv_passcode_status_view_state);
        mIndicatorView = findViewById(R.id.indicator_view_passcode_status);
    }
}
