/*
 * A lock-screen view that inflates a layout holding a pattern grid, a forgot-password button, a
 * fingerprint hint and a medium-banner container, then forwards user actions to listeners. The
 * constructor runs init to inflate and bind the child views and start a background fingerprint
 * check, then initListener to dispose that check when the view leaves the window. Clicks on the
 * button and on the theme view go to the CheckAuthUnlockListener. Pattern input goes to the
 * OnPasswordListener, which is handed straight to the inner PatternView. The remaining setters
 * restyle child views that init has already bound.
 */
package com.prinolix.lock.themes.custom.pattern;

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
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.theme.PatternThemeHelper;
import com.prinolix.lock.themes.utils.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PatternViewWithIndicator extends AbsBaseLockView {
    ViewGroup mediumBannerContainer;

    TextView fingerprintGuide;
    private final boolean isAlwaysHideIconAndBtnForgotPass = false;
    PatternView patternView;

    Button forgotPassButton;

    /**
     * Holds the subscription from the latest checkFingerprint call so the detach listener can
     * cancel it.
     */
    @Nullable
    private Disposable mDisposable;
    /**
     * Stays null until setOnPasswordCheckListener is called, and both click handlers check for
     * null, so clicks before then do nothing.
     */
    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;

    public PatternViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initListener();
    }

    private void init() {

        // inflateLayout is an overridable call made from the constructor, so a subclass override
        // runs before that subclass's own field initializers.
        View mView = inflateLayout();
        bindViews();

        mediumBannerContainer = mView.findViewById(R.id.fr_medium_banner);

        patternView = mView.findViewById(R.id.pv_pattern_view);

        forgotPassButton = mView.findViewById(R.id.btn_forgot_pass);
        fingerprintGuide = mView.findViewById(R.id.tv_guide_finger_print);

        // Hidden up front because the real answer arrives asynchronously. INVISIBLE rather than
        // GONE keeps the hint's space, so the layout does not shift when it appears.
        fingerprintGuide.setVisibility(View.INVISIBLE);


        checkFingerprint();

        // OR-ing in the underline flag keeps whatever paint flags the button already has.
        forgotPassButton.setPaintFlags(forgotPassButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        forgotPassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckAuthenUnlockListener != null) {
                    mOnCheckAuthenUnlockListener.forgotPassword();
                }

            }
        });

        // getThemeView may return null, in which case no theme-manager click is wired.
        if (getThemeView() != null) {
            getThemeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnCheckAuthenUnlockListener != null) {
                        mOnCheckAuthenUnlockListener.openManageThemes();
                    }
                }
            });
        }

    }

    private void initListener() {

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Disposing on detach stops the fingerprint result from reaching views that are no
                // longer on screen. The attach callback is empty, so reattaching does not restart
                // the check.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            }
        });
    }

    public void checkFingerprint() {

        // The fingerprint lookup runs on the io scheduler and the result comes back on the main
        // thread, where view visibility may be changed. Supplying an error consumer keeps a failed
        // lookup from going to RxJava's global error handler.
        mDisposable = Single.fromCallable(() -> Utils.isEnableUseFingerPrint(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isEnableUseFinger -> {
                    if (fingerprintGuide != null) {
                        if (isEnableUseFinger) {
                            fingerprintGuide.setVisibility(VISIBLE);
                        } else {
                            fingerprintGuide.setVisibility(INVISIBLE);
                        }
                    }

                }, e -> {
                    // Errors are ignored; the guide keeps its current visibility.
                });

    }

    /**
     * attachToRoot is true, so the inflated children are added to this view and the returned view
     * is this view itself, which is what init searches with findViewById.
     */
    protected View inflateLayout() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.laz_layout_pattern_with_indicator, this, true);
    }

    /**
     * Gets the {@link ViewGroup} that holds the medium banner.
     */
    public ViewGroup getMediumBannerContainer() {
        return mediumBannerContainer;
    }

    public void reset() {
        patternView.reset();
    }

    public void setFingerGuideVisible(boolean visible) {
        fingerprintGuide.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnPasswordCheckListener(CheckAuthUnlockListener listener) {
        this.mOnCheckAuthenUnlockListener = listener;
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        patternView.setOnPasswordListener(listener);
    }

    public void setTextAndColorForBtnForgotPass(int textColor, String message) {
        fingerprintGuide.setTextColor(textColor);
        forgotPassButton.setTextColor(textColor);
        forgotPassButton.setText(message);
    }

    public void setTextBtnForgotPass(String message) {
        forgotPassButton.setText(message);
    }

    public void setTheme(PatternTheme theme) {

        PatternThemeHelper.getInstance().validateDefaultTheme(getContext(), theme);

        patternView.setTheme(theme);

    }

    /**
     * When fingerprint unlock is enabled, the button and hint swap: showing the button hides the
     * hint, and hiding it shows the hint. When it is disabled, the hint is left as it is. Unlike
     * checkFingerprint, this check runs synchronously on the calling thread.
     */
    public void showBtnForgotPass(boolean show) {
        forgotPassButton.setVisibility(show ? VISIBLE : INVISIBLE);
        if (Utils.isEnableUseFingerPrint(getContext())) {
            fingerprintGuide.setVisibility(show ? INVISIBLE : VISIBLE);
        }
    }
}
