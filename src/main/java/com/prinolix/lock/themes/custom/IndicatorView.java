/*
 * Shows up to twelve indicator icons for password entry, with an optional confirm button and a
 * delete button. The constructor inflates the layout through the overridable inflateView, then
 * looks up the views and reads the current theme, then wires the button clicks. The view registers
 * itself as an OnPasswordListener on a DiyView or PasscodeView. On each input it tints the first n
 * icons with the theme's active color and the rest, up to mLength, with the normal color. mLength
 * sets how many icons are visible; input changes it only while a password is being set up.
 */
package com.prinolix.lock.themes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.diy.DiyView;
import com.prinolix.lock.themes.custom.passcode.PasscodeView;
import com.prinolix.lock.themes.custom.view.ScaledImageView;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.utils.ThemeUtils;

public class IndicatorView extends RelativeLayout implements OnPasswordListener {
    private DiyView mDiyView;
    private PasscodeView mPasscodeView;
    /**
     * The layout may lack this button, so every use checks for null; mImgDelete has no such checks
     * and must exist.
     */
    @Nullable
    private ScaledImageView mImgConfirm;
    private ScaledImageView mImgDelete;
    /**
     * Filled in init from imgIds in the same order; a slot stays null if the layout lacks that id.
     */
    private final ScaledImageView[] mImgIcons = new ScaledImageView[12];
    /**
     * Number of visible icons, default 4. It also caps every coloring loop.
     */
    private int mLength = 4;
    private BaseTheme mTheme;
    String logTag = "IndicatorView";
    public int[] imgIds = {
            R.id.img_item_indicator_0,
            R.id.img_item_indicator_1,
            R.id.img_item_indicator_2,
            R.id.img_item_indicator_3,
            R.id.img_item_indicator_4,
            R.id.img_item_indicator_5,
            R.id.img_item_indicator_6,
            R.id.img_item_indicator_7,
            R.id.img_item_indicator_8,
            R.id.img_item_indicator_9,
            R.id.img_item_indicator_10,
            R.id.img_item_indicator_11
    };
    private boolean isSettingUpPassword = false;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first so init can find the children, and init must run before
        // initListener, which dereferences the buttons.
        inflateView();
        init();
        initListener();
    }

    private void init() {
        // Colors come from this theme until setTheme replaces it.
        mTheme = ThemeHelper.getInstance(getContext()).getCurrentTheme(getContext());

        for (int i = 0; i < 12; i++) {
            Log.w(logTag, "init: " + i);
            if (i < mImgIcons.length) {
                mImgIcons[i] = findViewById(imgIds[i]);
            }
        }
        mImgConfirm = findViewById(R.id.img_indicator_confirm);
        mImgDelete = findViewById(R.id.img_indicator_delete);
        updateIconsVisibility();
    }

    private void initListener() {
        if (mImgConfirm != null) {
            // Confirm acts only when a PasscodeView is attached.
            mImgConfirm.setOnClickListener((v) -> {
                if (mPasscodeView != null) {
                    mPasscodeView.handleOnUserClickConfirm();
                }
            });
        }
        // The click animation always plays, but the reset happens only when a DiyView is attached.
        mImgDelete.setOnClickListener((v) -> {
            v.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
            if (mDiyView != null) {
                mDiyView.reset();
                this.reset();
            }
        });
    }

    /**
     * Takes color resource ids. With mLength 6 and cnt 4, icons 0 to 3 get the active color and
     * icons 4 and 5 the normal color. If cnt exceeds mLength, the first loop stops at mLength and
     * the second does not run. Icons past mLength are left untouched.
     */
    private void setColor(int active, int normal, int cnt) {
        for (int i = 0; i < cnt; i++) {
            if (i >= mLength) break;
            if (i < mImgIcons.length && mImgIcons[i] != null) {
                mImgIcons[i].setColorFilter(getResources().getColor(active));
            }

        }
        for (int i = cnt; i < mLength; i++) {
            if (i < mImgIcons.length && mImgIcons[i] != null) {
                mImgIcons[i].setColorFilter(getResources().getColor(normal));
            }

        }
    }

    /**
     * Tints the first cnt icons, capped at mLength. It also tints the delete button, but only
     * under the default white theme with the laz_bg1 background.
     */
    private void setColor(int color, int cnt) {
        for (int i = 0; i < cnt; i++) {
            if (i >= mLength) break;
            if (i < mImgIcons.length && mImgIcons[i] != null) {
                mImgIcons[i].setColorFilter(getResources().getColor(color));
            }
        }

        if (ThemeModules.getInstance().isDefaultWhiteTheme()) {
            if (mTheme.getImgBgId() == R.drawable.laz_bg1) {
                mImgDelete.setColorFilter(getResources().getColor(color));
            }
        }

    }

    private void updateIconsVisibility() {
        for (int i = 0; i < 12; i++) {
            try {
                Log.w(logTag, "updateIconsVisibility: " + i);
                if (i < mImgIcons.length && mImgIcons[i] != null) {
                    // Icons below mLength are shown and the rest are removed from layout; mLength
                    // above 12 simply shows all twelve.
                    mImgIcons[i].setVisibility(i < mLength ? VISIBLE : GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_password_indicator, this);
    }

    /**
     * Forwarded to OnPasswordDispatcher, whose methods have empty bodies; the same holds for the
     * other forwarding callbacks.
     */
    @Override
    public void onEditButtonDIY(int id) {
        OnPasswordDispatcher.dispatchEditButtonDIY(IndicatorView.this, id);
    }

    @Override
    public void onPasswordDetected(String password) {
        OnPasswordDispatcher.dispatchPasswordDetected(IndicatorView.this, password);
    }

    @Override
    public void onPasswordInput(int length) {
        // During setup the visible count follows the typed length, so 7 characters show 7 icons,
        // all active. Otherwise the count stays fixed and only the colors change.
        if (isSettingUpPassword) {
            mLength = length;
            updateIconsVisibility();
        }

        setColor(mTheme.getIndicatorColorActive(), mTheme.getIndicatorColorNormal(), length);
    }

    @Override
    public void onPasswordStart() {
        OnPasswordDispatcher.dispatchPasswordStart(IndicatorView.this);
    }

    @Override
    public void onResetPassword() {
        OnPasswordDispatcher.dispatchResetPassword(IndicatorView.this);
    }

    public void reset() {
        // Passing 12 covers every icon; setColor still stops at mLength.
        setColor(mTheme.getIndicatorColorNormal(), 12);
    }

    public void setConfirmButtonVisible(boolean isVisible) {
        if (mImgConfirm != null) {
            mImgConfirm.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setDeleteButtonVisible(boolean isVisible) {
        mImgDelete.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setIsSettingUpPassword(boolean isSettingUpPassword) {
        this.isSettingUpPassword = isSettingUpPassword;
    }

    public void setLength(int length) {
        Log.w(logTag, "setLength: ");
        mLength = length;
        updateIconsVisibility();
    }

    public void setTheme(BaseTheme theme) {
        mTheme = theme;
        setColor(mTheme.getIndicatorColorNormal(), 12);
    }

    public void setupWithDiyView(DiyView diyView) {
        mDiyView = diyView;
        mDiyView.addOnPasswordListener(this);
    }

    public void setupWithPasscodeView(PasscodeView passcodeView) {
        mPasscodeView = passcodeView;
        mPasscodeView.addOnPasswordListener(this);
    }

}
