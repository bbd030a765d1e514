/*
 * Builds a lock-screen passcode view from a DiyView keypad, an IndicatorView, a status text, a
 * forgot-password button, a fingerprint hint and optional setup, reset and edit controls. The
 * constructor inflates and binds the children and starts an asynchronous fingerprint check, which
 * is disposed when the view detaches. show(...) picks a theme and pushes it into both the keypad
 * and the indicator. Index -1 means the stored selection; any other index is looked up directly.
 * Keypad events reach the listeners added through setOnPasswordListener, setupResetButton and
 * showResetAndEditButton, each of which adds its listener to DiyView's list.
 */
package com.prinolix.lock.themes.custom.diy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.AbsBaseLockView;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.IndicatorView;
import com.prinolix.lock.themes.custom.OnPasswordDispatcher;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.utils.ThemeUtils;
import com.prinolix.lock.themes.utils.Utils;
import com.utility.DebugLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DiyViewWithIndicator extends AbsBaseLockView {
    private DiyView mDiyView;
    private IndicatorView mIndicator;
    private DiyTheme mTheme;
    private TextView mTvState;
    private TextView tvFingerGuide;
    private Listener mListener;
    private LinearLayout llReset;
    private AppCompatImageView ivReset;
    private TextView tvReset;
    private LinearLayout llSetupButton;
    private ImageView ivResetDefault;
    private ImageView ivEditTheme;
    private ViewGroup frMediumBanner;
    private Button btnForgotPass;
    private View viewContainer;
    /**
     * Set by show(paths) and passed to DiyView only when non-null. When it is null, DiyView keeps
     * whatever list it already held.
     */
    private ArrayList<String> mListPhotos;
    private AlertDialog mAlertDialog;

    /**
     * When true, showBtnForgotPass keeps the button invisible whatever visibility is requested.
     */
    private boolean isAlwaysHideIconAndBtnForgotPass = false;
    /**
     * -1 makes initData load the stored selected theme. The reset dialog stores 5, and index 5
     * together with the white default theme switches text and icons to the dark colours.
     */
    private int selectedThemeIndex = -1; // 5: Mặc định

    @Nullable
    private Disposable mDisposable;

    public DiyViewWithIndicator(@NonNull Context context) {
        this(context, null);
    }

    private ArrayList<String> getPathPhotos() {
        return mListPhotos;
    }

    /**
     * Order matters here. DiyView.setTheme must precede DiyView.show, because show() loads the
     * stored theme only when none is set. The indicator is set up only after the keypad has
     * inflated its keys.
     */
    private void initData() {
        if (this.selectedThemeIndex == -1) {
            mTheme = ThemeHelper.getInstance(this.getContext()).getDiyThemeSelect(getContext());
        } else {
            mTheme = ThemeHelper.getInstance(this.getContext()).getDiyThemeSelectByIndex(this.selectedThemeIndex);
        }

        if (mListPhotos != null) {
            mDiyView.setListPhotos(getPathPhotos());
        }

        mDiyView.setTheme(mTheme);
        mDiyView.show();
        mIndicator.setTheme(mTheme);
        mIndicator.setupWithDiyView(mDiyView);
        setTextStateColor(ContextCompat.getColor(getContext(), mTheme.getTextColor()));

        // The finger-guide text uses colorPrimaryDark only for index 5 under the white default
        // theme, and white otherwise.
        tvFingerGuide.setTextColor(this.selectedThemeIndex == 5 && ThemeModules.getInstance().isDefaultWhiteTheme()
                ? ContextCompat.getColor(getContext(), R.color.colorPrimaryDark) : Color.WHITE);
    }

    public DiyViewWithIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyViewWithIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initialisers. inflate with this as the root returns this view, so layout.findViewById
        // and findViewById search the same tree.
        View layout = inflateLayout();
        bindViews();
        mDiyView = layout.findViewById(R.id.diy_view);
        mIndicator = layout.findViewById(R.id.password_indicator);
        viewContainer = layout.findViewById(R.id.view_container);
        mTvState = layout.findViewById(R.id.tv_diy_view_with_indicator_title);
        tvFingerGuide = layout.findViewById(R.id.tv_guide_finger_print);

        llReset = layout.findViewById(R.id.ll_reset);
        ivReset = layout.findViewById(R.id.iv_reset);
        tvReset = layout.findViewById(R.id.tv_reset);
        llSetupButton = layout.findViewById(R.id.ll_setup_button);
        ivResetDefault = layout.findViewById(R.id.iv_reset_default);
        ivEditTheme = layout.findViewById(R.id.iv_edit_theme);

        frMediumBanner = layout.findViewById(R.id.fr_medium_banner);

        // Stays hidden until checkFingerprint's result arrives on the main thread.
        tvFingerGuide.setVisibility(INVISIBLE);
        checkFingerprint();
        btnForgotPass = findViewById(R.id.btn_forgot_pass);
        // ORs in the underline flag so the button's existing paint flags are kept.
        btnForgotPass.setPaintFlags(btnForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnForgotPass.setOnClickListener((view) -> {
            if (mOnCheckAuthenUnlockListener != null) mOnCheckAuthenUnlockListener.forgotPassword();
        });

        // getThemeView may return null, in which case no manage-themes click is wired.
        if (getThemeView() != null) {
            getThemeView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCheckAuthenUnlockListener != null)
                        mOnCheckAuthenUnlockListener.openManageThemes();
                }
            });
        }

        // Starting state: the reset and setup rows stay hidden until setupResetButton or
        // showResetAndEditButton reveals them.
        mIndicator.setDeleteButtonVisible(true);
        llReset.setVisibility(GONE);
        llSetupButton.setVisibility(GONE);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Releases the fingerprint subscription once the view leaves the window, so its
                // result is not applied after detachment.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            }
        });
    }

    private void showDialogConfirmResetToDefaultTheme() {
        // Returns early while a dialog is showing, so repeated taps do not stack dialogs.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.lbl_reset_to_default_theme)
                .setMessage(R.string.confirm_reset_to_default_theme)
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.action_reset, (dialog, which) -> {
                    // Order matters here. The index is stored before the button state is
                    // refreshed, and show(5) rebuilds mTheme before setBackgroundCurrTheme reads
                    // it. The entered digits are cleared last.
                    this.selectedThemeIndex = 5;
                    setStateBtnResetDefault();
                    if (mListener != null) {
                        mListener.onResetToDefaultTheme();
                    }
                    show(this.selectedThemeIndex);
                    setBackgroundCurrTheme();
                    resetToDefault();
                });

        // Any exception from showing the dialog is logged and swallowed, and mAlertDialog keeps
        // its previous value.
        try {
            mAlertDialog = builder.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * The reset-default icon is visible only when the theme index is not 5 and the keypad is not
     * in edit mode. The reset text follows the same dark-or-white colour rule as the finger guide.
     */
    private void setStateBtnResetDefault() {
        if (ivResetDefault != null) {
            this.ivResetDefault.setVisibility(this.selectedThemeIndex != 5 && !this.mDiyView.isEditMode ? VISIBLE : GONE);
            tvReset.setTextColor(this.selectedThemeIndex == 5 && ThemeModules.getInstance().isDefaultWhiteTheme()
                    ? ContextCompat.getColor(getContext(), R.color.colorPrimaryDark) : Color.WHITE);
        }
    }

    public void checkFingerprint() {

        // Evaluates the fingerprint setting on the io scheduler and applies visibility on the main
        // thread. Errors are ignored, so the hint keeps its current visibility.
        mDisposable = Single.fromCallable(() -> Utils.isEnableUseFingerPrint(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (tvFingerGuide != null) {
                        if (b) {
                            tvFingerGuide.setVisibility(VISIBLE);
                        } else {
                            tvFingerGuide.setVisibility(INVISIBLE);
                        }
                    }
                }, e -> {
                });

    }

    /**
     * Mirrors the edit button's leave-edit branch: it clears the entries, zeroes the indicator,
     * restores the edit icon and the status views, and turns edit mode off.
     */
    public void disableEditMode() {
        mDiyView.reset();
        mIndicator.onPasswordInput(0);
        ivEditTheme.setImageResource(R.drawable.laz_ic_edit);
        mIndicator.setVisibility(VISIBLE);
        mTvState.setVisibility(VISIBLE);
        mDiyView.showEditMode(false);
        setStateBtnResetDefault();
    }

    public ViewGroup getMediumBannerContainer() {
        return frMediumBanner;
    }

    /**
     * Public so a subclass can inflate a different layout into this view.
     */
    public View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_diy_view_with_indicator_small, this);
    }

    public void resetDiyView() {
        mDiyView.reset();
    }

    /**
     * Clears the keypad entries and resets the indicator. resetDiyView clears only the keypad.
     */
    public void resetToDefault() {
        mDiyView.reset();
        mIndicator.reset();
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Applies the drawable to the inner container, not to this view.
        ThemeUtils.setBackground(viewContainer, drawable);
    }

    /**
     * Does nothing until a theme is set, either through setTheme or through show().
     */
    public void setBackgroundCurrTheme() {
        if (mTheme != null) {
            setBackground(getResources().getDrawable(mTheme.getImgBgId()));
        }
    }

    public void setBackgroundTheme(DiyTheme theme) {
        if (theme != null) {
            setBackground(getResources().getDrawable(theme.getImgBgId()));
        }
    }

    public void setFingerGuideVisible(boolean isVisible) {
        tvFingerGuide.setVisibility(isVisible ? VISIBLE : View.INVISIBLE);
    }

    private OnPasswordListener mOnPasswordListener;

    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;

    public void setOnPasswordCheckListener(CheckAuthUnlockListener listener) {
        mOnCheckAuthenUnlockListener = listener;
    }

    /**
     * Adds the listener to DiyView and keeps it as the one the reset row notifies. A second call
     * adds another listener to DiyView but replaces this reference.
     */
    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        mDiyView.addOnPasswordListener(onPasswordListener);
        mOnPasswordListener = onPasswordListener;
    }

    public void setText(String text) {
        mTvState.setText(text);
    }

    /**
     * Sets the button's text from the given string, despite the parameter name.
     */
    public void setTextAndColorForBtnForgotPass(int color, String resId) {
        btnForgotPass.setTextColor(color);
        btnForgotPass.setText(resId);
    }

    public void setTextBtnForgotPass(String resId) {
        btnForgotPass.setText(resId);
    }

    public void setTextStateColor(int color) {
        mTvState.setTextColor(color);
    }

    public void setTheme(DiyTheme theme) {
        this.mTheme = theme;
    }

    public void setVisibleSetupButton(boolean visible) {
        if (null != llSetupButton) {
            llSetupButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The reset row starts invisible and becomes visible once four keys are detected. Tapping it
     * clears the input, restores the prompt and the setup row, and notifies the stored password
     * listener. Each call adds another listener to DiyView.
     */
    public void setupResetButton(String resetText, final int resId) {
        try {
            tvReset.setText(resetText);
            ivReset.setImageResource(resId);
            llReset.setVisibility(INVISIBLE);
            llReset.setOnClickListener(v -> {
                resetToDefault();
                resetDiyView();
                mTvState.setText(R.string.enter_passcode);
                llSetupButton.setVisibility(VISIBLE);
                llReset.setVisibility(INVISIBLE);
                if (mOnPasswordListener != null) {
                    mOnPasswordListener.onResetPassword();
                }
            });
            mDiyView.addOnPasswordListener(new OnPasswordListener() {
                @Override
                public void onEditButtonDIY(int index) {
                    OnPasswordDispatcher.dispatchEditButtonDIY(this, index);
                }

                @Override
                public void onPasswordDetected(String password) {
                    llReset.setVisibility(VISIBLE);
                }

                @Override
                public void onPasswordInput(int count) {
                    // Hides the setup row as soon as at least one key has been entered.
                    if (count > 0) {
                        llSetupButton.setVisibility(GONE);
                    }
                }

                @Override
                public void onPasswordStart() {
                    OnPasswordDispatcher.dispatchPasswordStart(this);
                }

                @Override
                public void onResetPassword() {
                    OnPasswordDispatcher.dispatchResetPassword(this);
                }
            });
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Shows the theme at the current index (the selected theme while it is -1).
     */
    public void show() {
        this.show(this.selectedThemeIndex);
    }

    /**
     * Stores the photo paths and rebuilds with the current theme index.
     */
    public void show(ArrayList<String> paths) {
        this.mListPhotos = paths;
        this.show(this.selectedThemeIndex);
    }

    public void showBtnForgotPass(boolean visible) {
        if (isAlwaysHideIconAndBtnForgotPass) {
            btnForgotPass.setVisibility(View.INVISIBLE);
        } else {
            btnForgotPass.setVisibility(visible ? VISIBLE : View.INVISIBLE);

            // When fingerprint is enabled, the guide text takes the opposite visibility to the
            // button. This check runs on the calling thread, unlike checkFingerprint.
            if (Utils.isEnableUseFingerPrint(getContext())) {
                tvFingerGuide.setVisibility(visible ? View.INVISIBLE : VISIBLE);
            }
        }
    }

    /**
     * Shows the setup row and wires its two controls: reset-default opens the confirmation dialog,
     * and edit toggles the keypad's edit mode. It also registers a listener that forwards key-edit
     * taps to the given Listener.
     */
    public void showResetAndEditButton(Listener listener) {
        this.mListener = listener;
        llSetupButton.setVisibility(VISIBLE);
        setStateBtnResetDefault();

        ivResetDefault.setOnClickListener((view) -> {
            showDialogConfirmResetToDefaultTheme();
        });
        ivEditTheme.setOnClickListener((view) -> {
            // Reads the mode before it is toggled below. In edit mode the indicator and status
            // text are hidden, and the close icon switches to a blue variant for index 5 under the
            // white theme.
            if (mDiyView.isEditMode) {
                ivEditTheme.setImageResource(R.drawable.laz_ic_edit);
                mIndicator.setVisibility(VISIBLE);
                mTvState.setVisibility(VISIBLE);
            } else {
                ivEditTheme.setImageResource(R.drawable.laz_ic_close_circle);
                mIndicator.setVisibility(INVISIBLE);
                mTvState.setVisibility(INVISIBLE);
                if (this.selectedThemeIndex == 5 && ThemeModules.getInstance().isDefaultWhiteTheme()) {
                    ivEditTheme.setImageResource(R.drawable.laz_ic_close_blue);
                }
            }

            // Clears entries and zeroes the indicator before flipping the mode, so no partial
            // passcode survives the switch.
            mDiyView.reset();
            mIndicator.onPasswordInput(0);
            mDiyView.showEditMode(!mDiyView.isEditMode);
            setStateBtnResetDefault();
        });

        mDiyView.addOnPasswordListener(new OnPasswordListener() {
            @Override
            public void onEditButtonDIY(int index) {
                if (mListener != null) {
                    mListener.onEditButtonDIY(index);
                }
            }

            @Override
            public void onPasswordDetected(String password) {
                OnPasswordDispatcher.dispatchPasswordDetected(this, password);
            }

            @Override
            public void onPasswordInput(int count) {
                OnPasswordDispatcher.dispatchPasswordInput(this, count);
            }

            @Override
            public void onPasswordStart() {
                OnPasswordDispatcher.dispatchPasswordStart(this);
            }

            @Override
            public void onResetPassword() {
                OnPasswordDispatcher.dispatchResetPassword(this);
            }
        });
    }

    public void showTvState(boolean visible) {
        if (mTvState != null) {
            mTvState.setVisibility(visible ? VISIBLE : GONE);
            ViewGroup.LayoutParams layoutParams = mIndicator.getLayoutParams();
            // Sets the indicator's top margin to 2dp when the status text is visible and 8dp when
            // it is hidden. This applies only when the indicator sits in a LinearLayout.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = ConvertUtils
                        .dp2px(visible ? 2 : 8);
            }
        }
    }

    /**
     * Receives key-edit taps and the confirmed reset-to-default action from the setup controls.
     */
    public interface Listener {
        void onEditButtonDIY(int index);

        void onResetToDefaultTheme();
    }

    /**
     * Stores the index before initData reads it. Passing -1 loads the stored selected theme.
     */
    public void show(int themeIndex) {
        this.selectedThemeIndex = themeIndex;
        initData();
    }
}
