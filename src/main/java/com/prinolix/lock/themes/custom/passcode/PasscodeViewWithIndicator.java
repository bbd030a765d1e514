/*
 * Builds a passcode lock screen by inflating a layout into this view and linking a passcode entry
 * view to a status indicator, a forgot-password button, a fingerprint hint and a theme view. The
 * constructor runs `init` to find and wire the child views, then `initListener` to hook cancel
 * events and detach cleanup; `initListener` needs `passcodeView`, which `init` assigns. Clicks on
 * the forgot-password button and theme view go to the `CheckAuthUnlockListener` set later, and are
 * ignored while none is set. Whether fingerprint unlock is enabled is read on an RxJava IO thread,
 * and the hint's visibility is applied on the main thread. Subclasses choose the layout by
 * overriding `inflateLayout`, which runs inside this constructor.
 */
package com.prinolix.lock.themes.custom.passcode;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.AbsBaseLockView;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.utils.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Receives cancel taps from the inner `PasscodeView` and clears the status indicator in response.
 */
public class PasscodeViewWithIndicator extends AbsBaseLockView implements PasscodeView.OnClickCancelListener {

    ViewGroup mediumBannerContainer;
    PasscodeView passcodeView;
    PasscodeStatusView statusView;
    Button forgotPassButton;
    TextView fingerGuideView;
    /**
     * Set through `setOnPasswordCheckListener`; the click handlers check it for null on every
     * click, so it may be set or replaced at any time after construction.
     */
    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;
    private final boolean isAlwaysHideIconAndBtnForgotPass = false;
    /**
     * Holds only the most recent fingerprint-check subscription, so that it can be disposed when
     * the view leaves the window.
     */
    @Nullable
    private Disposable mDisposable;

    public PasscodeViewWithIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // `init` must come first, because `initListener` calls into `passcodeView`, which `init`
        // looks up.
        init();
        initListener();
    }

    private void init() {
        // With `this` as the root, the inflated layout is attached to this view, and the returned
        // root is used for every lookup below.
        View rootView = inflateLayout();

        bindViews();
        mediumBannerContainer = rootView.findViewById(R.id.fr_medium_banner);
        passcodeView = rootView.findViewById(R.id.passcode_view_passcode_view_with_indicator);
        statusView = rootView.findViewById(R.id.passcode_status_view);
        // Links the status indicator to the entry view before any other setup; its text starts
        // empty.
        statusView.setupWithPassCodeView(passcodeView);
        statusView.setText("");

        fingerGuideView = rootView.findViewById(R.id.tv_guide_finger_print);
        // The hint starts hidden and becomes visible only if the asynchronous check below reports
        // fingerprint unlock as enabled.
        fingerGuideView.setVisibility(GONE);
        checkFingerprint();

        forgotPassButton = rootView.findViewById(R.id.btn_forgot_pass);
        // OR-ing in the underline flag keeps the paint flags the button already has.
        forgotPassButton.setPaintFlags(forgotPassButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCheckAuthenUnlockListener != null) {
                    mOnCheckAuthenUnlockListener.forgotPassword();
                }
            }
        });
        // The theme view may be absent, so its click handler is attached only when it exists.
        if (getThemeView() != null) {
            getThemeView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCheckAuthenUnlockListener != null) {
                        mOnCheckAuthenUnlockListener.openManageThemes();
                    }
                }
            });
        }
    }

    private void initListener() {
        passcodeView.setOnClickCancelListener(this);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Disposing here stops the fingerprint result from changing the hint after the
                // view has been detached.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            }
        });
    }

    public void checkFingerprint() {
        // The preference read runs on the IO scheduler and its result is delivered on the main
        // thread, because view visibility may only be changed there. Errors are swallowed, so
        // after a failure the hint keeps its current visibility.
        mDisposable = Single.fromCallable(() -> Utils.isEnableUseFingerPrint(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isEnableLogInWithFingerPrint -> {
                            if (fingerGuideView != null) {
                                if (isEnableLogInWithFingerPrint) {
                                    fingerGuideView.setVisibility(VISIBLE);
                                } else {
                                    fingerGuideView.setVisibility(GONE);
                                }
                            }
                        }, throwable -> {
                        });
    }

    /**
     * Called from `init` during construction, so an override runs before the subclass's own fields
     * are initialised and must not depend on them.
     */
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_passcode_with_indicator, this);
    }

    public ViewGroup getMediumBannerContainer() {
        return mediumBannerContainer;
    }

    @Override
    public void onClickCancel() {
        // A cancel resets only the status indicator; the entry view handles its own state.
        statusView.reset();
    }

    /**
     * Clears only the entered digits, while `resetToDefault` also clears the indicator.
     */
    public void resetPasscodeView() {
        passcodeView.reset();
    }

    public void resetToDefault() {
        passcodeView.reset();
        statusView.reset();
    }

    public void setConfirmButtonVisible(boolean visible) {
        passcodeView.setConfirmButtonVisible(visible);
    }

    public void setFingerGuideVisible(boolean visible) {
        fingerGuideView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnPasswordCheckListener(CheckAuthUnlockListener listener) {
        mOnCheckAuthenUnlockListener = listener;
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        passcodeView.addOnPasswordListener(onPasswordListener);
    }

    public void setPasswordLength(int length) {
        // The entry view and the indicator get the same length, so the number of indicator slots
        // matches the number of digits accepted.
        passcodeView.setMaxLength(length);
        statusView.setLength(length);
    }

    public void setTextAndColorForBtnForgotPass(int color, String content) {
        forgotPassButton.setTextColor(color);
        forgotPassButton.setText(content);
    }

    public void setTextBtnForgotPass(String text) {
        forgotPassButton.setText(text);
    }

    public void setTheme(PasscodeTheme theme) {
        // The same theme is applied to both views so that they stay visually consistent.
        passcodeView.setTheme(theme);
        statusView.setTheme(theme);
    }

    public void showBtnForgotPass(boolean show) {
        forgotPassButton.setVisibility(show ? VISIBLE : GONE);
        // When fingerprint unlock is enabled, the hint and the button alternate: showing the
        // button hides the hint. Unlike `checkFingerprint`, this reads the setting synchronously
        // on the calling thread.
        if (Utils.isEnableUseFingerPrint(getContext())) fingerGuideView.setVisibility(show ? GONE : VISIBLE);
    }
}
