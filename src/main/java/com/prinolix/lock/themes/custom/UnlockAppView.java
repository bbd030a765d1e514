/*
 * Builds the app-lock unlock screen and shows one of four lock views: pattern, passcode, DIY or
 * fingerprint. Which view is shown depends on the stored theme type (mThemStyle: 0 pattern, 1
 * passcode, 2 DIY) and on whether fingerprint use is enabled. Construction inflates the layout,
 * reads the theme, falls back to default themes when a chosen background file or theme app is
 * gone, and then sets the background and the matching lock view. Entered passwords come back
 * through OnPasswordListener into checkPassword, and fingerprint results come back through
 * FingerPrintViewWithIndicator callbacks; both report to a CheckAuthUnlockListener and count
 * failures. When the context is an Activity, the view also starts fingerprint auth and listens for
 * connectivity changes while attached. Detaching undoes both.
 */
package com.prinolix.lock.themes.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.autolink_textview.AutoLinkMode;
import com.prinolix.lock.themes.custom.autolink_textview.AutoLinkTextView;
import com.prinolix.lock.themes.custom.diy.DiyViewWithIndicator;
import com.prinolix.lock.themes.custom.fingerprint.FingerPrintViewWithIndicator;
import com.prinolix.lock.themes.custom.passcode.PasscodeViewWithIndicator;
import com.prinolix.lock.themes.custom.pattern.PatternViewWithIndicator;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.prinolix.lock.themes.utils.ThemeUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

/**
 * The generic T is only an unchecked view of the current theme. The concrete casts to
 * PatternTheme, PasscodeTheme or DiyTheme happen when the matching lock view is shown.
 */
public class UnlockAppView<T extends BaseTheme> extends RelativeLayout implements OnPasswordListener, FingerPrintViewWithIndicator.ItfFingerPrintListener {
    public static final String ACTION_BACK_TO_OTHER_LOCK = "ACTION_BACK_TO_OTHER_LOCK";
    public static final boolean IS_USE_VIEW_STUB_TECH = false;
    private static final String TAG = "UnlockAppView";
    /**
     * Set by loadDataToUnLockView on every initData call. It must already be set before any
     * show*View, setBackground or setTextAndColorForBtnForgotPass call, because they read it.
     */
    T currentTheme;
    @Nullable
    private Disposable mDisposable;
    private Animation animShake;
    /**
     * Theme type read in initData. In most switches, 2 means DIY, 1 means passcode and any other
     * value falls to pattern. reset() is the exception: it sends every value except 0 and 1 to
     * DIY.
     */
    public int mThemStyle;
    /**
     * Stays null unless fingerprint is enabled at initView time or the view is looked up later by
     * showFingerView. Every use is null-checked.
     */
    private FingerPrintViewWithIndicator mFingerPrintWithIndicator = null;
    private FrameLayout mStdBannerContainer;
    private ImageView mImgGift;
    private TextView tvBelowGift;
    private LockBannerWrapper mLockBannerWrapper;
    /**
     * Read from the giftMarginTop XML attribute in init(AttributeSet). It stays 0 when the
     * one-argument constructor is used.
     */
    private int mMarginTopGift = 0;
    /**
     * isUseOtherUnlockStyle becomes true after a fallback from fingerprint and is cleared in
     * onDetached; while true, getMediumBannerContainer skips the fingerprint container.
     * isViewOnService is true whenever the context is not an Activity.
     */
    private boolean isUseOtherUnlockStyle, isViewOnService;
    private OnGiftClickListener mOnGiftClickListener;
    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;
    private View mViewContainerRoot, mImgBackground;
    private DiyViewWithIndicator mDiyViewWithIndicator;
    private PatternViewWithIndicator mPatternViewWithIndicator;
    private PasscodeViewWithIndicator mPasscodeViewWithIndicator;
    /**
     * Counts fingerprint match failures against ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER. It is
     * zeroed on success, on fallback, when auth starts or stops, on a confirmed password and in
     * resetToDefault.
     */
    private int mMaxTimeTryAuthFingerPrint = 0;
    /**
     * Counts failed attempts of every kind, both wrong passwords and fingerprint failures. It is
     * passed to isNeedToCaptureSelfie and zeroed on a confirmed password or in resetToDefault.
     */
    private int incorrectPasswordInputCount = 0;

    /**
     * Handed, possibly null, to the selfie request callback. Released in onDetached when non-null.
     */
    private Camera mCamera;
    private OnSelfieCaptureRequest mOnSelfieCaptureRequest;
    /**
     * Inflated from view_stub_surface on the first selfie request and cached. A ViewStub can
     * inflate only once and then leaves the hierarchy, so a second lookup of the stub would find
     * nothing.
     */
    private SurfaceView mSurrfaceView;

    /**
     * Skips attribute parsing, so the gift margin keeps its default of 0.
     */
    public UnlockAppView(Context context) {
        super(context);
        init();
    }

    public UnlockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * With the preference on and fingerprint usable, the fingerprint view is shown and auth
     * starts. Otherwise, if a fingerprint view exists, the theme's own lock view is shown and,
     * inside an Activity, fingerprint auth keeps running behind it. With neither, nothing changes.
     */
    private void handleForShowFingerView() {
        if (PreferencesThemeHelper.getInstance(getContext()).isShowFingerPrintViewOnUnlockScreen() && isEnableUseFingerPrint()) {
            showFingerView();
        } else if (mFingerPrintWithIndicator != null) {
            showUnLockViewMatchStyleTheme();
            if (!isViewOnService) {
                startAuthIfEnableFinger();
            }
        }
    }

    private void init(AttributeSet attrs) {
        // A TypedArray must be recycled after use; the finally block recycles it even if
        // getDimension throws.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UnlockAppView, 0, 0);
        try {
            mMarginTopGift = (int) a.getDimension(R.styleable.UnlockAppView_giftMarginTop, 0);
        } finally {
            a.recycle();
        }

        // Runs after the attribute read, so mMarginTopGift is set before any view is built.
        init();
    }

    /**
     * Only lock views already present in the inflated layout at this point get this object as
     * their OnPasswordListener. Views that are null here are skipped.
     */
    private void initListener() {
        if (mPatternViewWithIndicator != null) {
            mPatternViewWithIndicator.setOnPasswordListener(this);
        }

        if (mPasscodeViewWithIndicator != null) {
            mPasscodeViewWithIndicator.setOnPasswordListener(this);
        }

        if (mDiyViewWithIndicator != null) {
            mDiyViewWithIndicator.setOnPasswordListener(this);
        }

        // The click animation plays even when no gift listener is set; the listener call is the
        // only part that is skipped.
        mImgGift.setOnClickListener(v -> {
            v.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
            if (mOnGiftClickListener != null) {
                mOnGiftClickListener.onGiftClick();
            }
        });

        // Only the detach side is used: it disposes a pending subscription when the view leaves
        // the window.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            }
        });
    }

    /**
     * Lock views can be null here when the layout holds them in ViewStubs; the show*View methods
     * inflate those later. The fingerprint view is looked up only when fingerprint use is enabled.
     */
    private void initView(@NonNull View rootView) {
        mImgBackground = rootView.findViewById(R.id.img_background);

        mPatternViewWithIndicator = rootView.findViewById(R.id.pv_pattern_view_full);
        mPasscodeViewWithIndicator = rootView.findViewById(R.id.pv_passcode_view);
        mDiyViewWithIndicator = rootView.findViewById(R.id.pv_diy_view);

        //Find FingerPrintView if needed
        if (isEnableUseFingerPrint() && mFingerPrintWithIndicator == null) {
            mFingerPrintWithIndicator = rootView.findViewById(R.id.finger_print_view);
        }

        mImgGift = rootView.findViewById(R.id.img_gift_unlock_app_view);
        tvBelowGift = rootView.findViewById(R.id.tv_below_gift);
        mStdBannerContainer = rootView.findViewById(R.id.layout_ads_container);

        // The error text starts hidden. showWarningGDPR returns early when offline, and in that
        // case the text keeps its layout visibility.
        setBackgroundMargin();
        showWarningGDPR(false, null);
    }

    /**
     * Called only from onAttachedToWindow for Activity contexts. A registration failure is logged
     * and the view keeps working without network warnings.
     */
    private void registerNetworkConnectReceiver() {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(receiverNetworkConnect, filter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * The order matters. isViewOnService must be set before anything reads it. initView must run
     * before initData, because the background is applied to mImgBackground. Listeners come after
     * the data load. Fingerprint display is decided last, and only inside an Activity.
     */
    private void init() {
        // True for any non-Activity context, for example a service or application context.
        // Fingerprint auth and the network receiver are skipped in that case.
        isViewOnService = getContext() instanceof Activity == false;
        View rootView = inflateUnlockLayout();
        mViewContainerRoot = rootView;
        initView(rootView);

        initData();

        initListener();

        if (!isViewOnService) {
            handleForShowFingerView();
        }
    }

    /**
     * With attachToRoot set to true, inflate returns this view itself, so mViewContainerRoot is
     * this layout. Subclasses can override the method to supply another layout with the same ids.
     */
    protected View inflateUnlockLayout() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.laz_layout_view_unlock_app_2_old, this, true);
    }

    /**
     * Without fingerprint, the theme's lock view is shown here, and that also sets the background.
     * With fingerprint, only the background is set, and the choice of lock view is left to
     * handleForShowFingerView in init.
     */
    private void loadDataToUnLockView() {
        currentTheme = getCurrentTheme();

        if (!isEnableUseFingerPrint()) {
            showUnLockViewMatchStyleTheme();
        } else {
            setBackground();
            showWarningNoNetworkConnect(false);
        }

        setTextAndColorForBtnForgotPass(); //change text and set color for btnForgotPass by theme
    }

    /**
     * Checks only pattern and passcode types that use a custom theme. After migration, the stored
     * background file must exist; an empty path or a missing file resets to defaults. Before
     * migration, a theme name containing a dot is checked against installed apps and reset when
     * that app is absent. An empty name has no dot, so it passes.
     */
    private void resetDefaultThemeIfNeeded() {
        if ((mThemStyle == 0 || mThemStyle == 1) && !isUseThemeDefaults()) { // not use Theme Default...
            if (getThemeModules().isThemeDataMigrated()) { // check if migrate success
                String backgroundFilePath = getThemeModules().getCurrentThemeBackgroundImagePath();
                if (TextUtils.isEmpty(backgroundFilePath) || !new File(backgroundFilePath).exists()) {
                    DebugLog.loge("backgroundFilePath isEmpty | backgroundFilePath do not exist");

                    //reset to Theme Default
                    resetToThemeDefault();
                }
            } else {
                String appThemeSelected = getThemeModules().getApkThemeSelected(getContext());
                if (appThemeSelected.contains(".") && !ThemeUtils.isAppInstalled(getContext(), appThemeSelected)) {
                    DebugLog.loge("appTheme not installed: " + appThemeSelected);

                    //reset to Theme Default
                    resetToThemeDefault();
                }
            }
        }
    }

    /**
     * After this, isUseThemeDefaults returns true, so setBackground takes the theme's own drawable
     * instead of a remote or app-supplied one.
     */
    private void resetToThemeDefault() {
        DebugLog.loge("resetToThemeDefault");
        getThemeModules().setUseThemeDefaults(getContext(), true);
        getThemeModules().setIndexUseThemeDefaults(getContext(), 0);
        getThemeModules().saveApkThemeSelected(getContext(), "");
    }

    /**
     * Style 2 and default themes use the theme's drawable resource. Migrated custom themes load
     * the remote image, and unmigrated ones take the drawable from the theme app. Style values
     * other than 0, 1 and 2 leave the background unchanged.
     */
    private void setBackground() {
        // set background by type
        if (mThemStyle == 2) {
            ThemeUtils.setBackground(mImgBackground, ContextCompat.getDrawable(getContext(), currentTheme.getImgBgId()));
        } else if (mThemStyle == 0 || mThemStyle == 1) {
            if (isUseThemeDefaults()) {
                Log.w(TAG, "showUnLockViewMatchStyleTheme: isUseThemeDefaults");
                ThemeUtils.setBackground(mImgBackground, ContextCompat.getDrawable(getContext(), currentTheme.getImgBgId()));
            } else if (ThemeModules.getInstance().isThemeDataMigrated()) {
                Log.w(TAG, "showUnLockViewMatchStyleTheme - setBackgroundRemoteTheme: not default");
                ThemeUtils.setBackgroundRemoteTheme(mImgBackground);
            } else {
                Log.w(TAG, "showUnLockViewMatchStyleTheme: not default");
                ThemeUtils.setBackground(mImgBackground, getBkgApkThemeApplied());
            }
        }
    }

    /**
     * Clears the input of the lock view that matches mThemStyle. That view must be non-null, so it
     * must already have been found or inflated.
     */
    private void reset() {
        if (mThemStyle == 0) {
            mPatternViewWithIndicator.reset();
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.resetToDefault();
        } else {
            mDiyViewWithIndicator.resetToDefault();
        }
    }

    /**
     * Passcode style reads the passcode theme app's background; every other style reads the
     * pattern theme app's background. The drawable is loaded by its id from the theme app.
     */
    public Drawable getBkgApkThemeApplied() {
        if (mThemStyle == 1) {
            BaseTheme baseTheme = getThemeModules().getPasscodeThemeApkSelected(getContext());
            return getThemeModules().getDrawableFromApkTheme(getContext(),
                    baseTheme.getAppThemeId(),
                    baseTheme.getImgBgId());
        } else {
            BaseTheme baseTheme = getThemeModules().getPatternThemeApkSelected(getContext());
            return getThemeModules().getDrawableFromApkTheme(getContext(),
                    baseTheme.getAppThemeId(),
                    baseTheme.getImgBgId());
        }
    }

    /**
     * LayoutParams here resolves to RelativeLayout.LayoutParams, so the background must sit
     * directly in a RelativeLayout. Negative margins pull the image under the system bars. For
     * example, a 72-pixel status bar gives topMargin -72. The bottom margin is set only on devices
     * that report a navigation bar.
     */
    private void setBackgroundMargin() {
        LayoutParams layoutParamsBg = (LayoutParams) mImgBackground.getLayoutParams();
        layoutParamsBg.topMargin = -BarUtils.getStatusBarHeight();
        if (BarUtils.isSupportNavBar()) {
            layoutParamsBg.bottomMargin = -BarUtils.getNavBarHeight();
        }
        mImgBackground.setLayoutParams(layoutParamsBg);
    }

    /**
     * The catch absorbs the IllegalArgumentException Android throws when the receiver was never
     * registered, for example when registration failed.
     */
    private void unregisterNetworkConnectReceiver() {
        try {
            getContext().unregisterReceiver(receiverNetworkConnect);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Hides the locked-app icons only for the default white theme using the laz_bg1 background
     * inside an Activity. Returning true tells getIconAppLocked to return null.
     */
    public boolean checkAndHideIconAppLocked() {
        if (ThemeModules.getInstance().isDefaultWhiteTheme()) {
            if (currentTheme.getImgBgId() == R.drawable.laz_bg1 && getContext() instanceof Activity) {
                hideAppIconLocked();
                return true;
            }
        }

        return false;
    }

    /**
     * Compares with exact string equality against the stored password. A match notifies the
     * listener, hides the forgot button and clears the input; anything else goes through
     * onPasswordNotCorrect. textInput must be non-null, but a null stored password simply fails
     * the match.
     */
    public void checkPassword(String textInput) {
        String passwordSaved = getSavedPassword();
        Log.i(TAG, "checkPassword");
        if (textInput.equals(passwordSaved)) {
            onPasswordConfirmed(textInput);
            showBtnForgotPass(false);
            reset();
        } else {
            //clear password
            onPasswordNotCorrect();
        }
    }

    /**
     * Does nothing until showBanner has created the wrapper.
     */
    public void consumeBanner() {
        if (mLockBannerWrapper != null) {
            mLockBannerWrapper.consumeBanner(getContext());
        }
    }

    /**
     * Blocks only showing the forgot-password button; calls that hide it still go through.
     */
    private boolean isDisableActionOpenAndForgotPass;

    public void disableActionOpenAndForgotPass(boolean disable) {
        isDisableActionOpenAndForgotPass = disable;
    }

    /**
     * Loaded on first use and cached for later shakes.
     */
    public Animation getAnimShake() {
        if (animShake == null) {
            animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }
        return animShake;
    }

    /**
     * Takes the first visible view in the order pattern, passcode, fingerprint, DIY. Returns null
     * when none is visible.
     */
    @Nullable
    public ImageView getBanner() {
        if (mPatternViewWithIndicator != null && mPatternViewWithIndicator.getVisibility() == VISIBLE) {
            return mPatternViewWithIndicator.getBannerView();
        } else if (mPasscodeViewWithIndicator != null && mPasscodeViewWithIndicator.getVisibility() == VISIBLE) {
            return mPasscodeViewWithIndicator.getBannerView();
        } else if (mFingerPrintWithIndicator != null && mFingerPrintWithIndicator.getVisibility() == VISIBLE) {
            return mFingerPrintWithIndicator.getBannerView();
        } else if (mDiyViewWithIndicator != null && mDiyViewWithIndicator.getVisibility() == VISIBLE) {
            return mDiyViewWithIndicator.getBannerView();
        }

        return null;
    }

    /**
     * The erased cast accepts any BaseTheme. A wrong theme type fails later, in the concrete cast
     * inside the show*View methods.
     */
    public T getCurrentTheme() {
        return (T) ThemeHelper.getInstance(getContext()).getCurrentTheme(getContext());
    }

    public int getCurrentTypeTheme() {
        return getThemeModules().getCurrentTypeTheme(getContext());
    }

    /**
     * Returns null when the white-theme check has just hidden the icons. Otherwise it uses the
     * same visibility order as getBanner.
     */
    public View getIconAppLocked() {
        if (checkAndHideIconAppLocked()) {
            return null;
        }
        if (mPatternViewWithIndicator != null && mPatternViewWithIndicator.getVisibility() == VISIBLE) {
            return mPatternViewWithIndicator.getIconAppLocked();
        } else if (mPasscodeViewWithIndicator != null && mPasscodeViewWithIndicator.getVisibility() == VISIBLE) {
            return mPasscodeViewWithIndicator.getIconAppLocked();
        } else if (mFingerPrintWithIndicator != null && mFingerPrintWithIndicator.getVisibility() == VISIBLE) {
            return mFingerPrintWithIndicator.getIconAppLocked();
        } else if (mDiyViewWithIndicator != null && mDiyViewWithIndicator.getVisibility() == VISIBLE) {
            return mDiyViewWithIndicator.getIconAppLocked();
        }

        return null;
    }


    public ImageView getImgGift() {
        return mImgGift;
    }

    public ArrayList<String> getListPhotosDiy() {
        return ThemeHelper.getInstance(getContext()).getDiyPathPhotos(getContext());
    }

    /**
     * The fingerprint container wins only while fingerprint is usable and shown and no fallback
     * has happened. Otherwise the stored theme type, read fresh rather than from mThemStyle, picks
     * the container. It returns null if the matching view does not exist.
     */
    public ViewGroup getMediumBannerContainer() {
        if (!isUseOtherUnlockStyle && mFingerPrintWithIndicator != null
                && isEnableUseFingerPrint() && PreferencesThemeHelper.getInstance(getContext()).isShowFingerPrintViewOnUnlockScreen()) {
            return mFingerPrintWithIndicator.getMediumBannerContainer();
        } else if (mPasscodeViewWithIndicator != null && getCurrentTypeTheme() == 1) {
            return mPasscodeViewWithIndicator.getMediumBannerContainer();
        } else if (mPatternViewWithIndicator != null && getCurrentTypeTheme() == 0) {
            return mPatternViewWithIndicator.getMediumBannerContainer();
        } else if (mDiyViewWithIndicator != null && getCurrentTypeTheme() == 2) {
            return mDiyViewWithIndicator.getMediumBannerContainer();
        }

        return null;
    }

    /**
     * For passcodes, showPasscodeView treats the stored value as comma-separated digits. For
     * example, "1,2,3,4" splits into four parts, giving a length of 4.
     */
    public String getSavedPassword() {
        String savedPassword = ThemeModules.getInstance().getLockedPassword(getContext());
        Log.i(TAG, "getSavedPassword");
        return savedPassword;
    }

    public ViewGroup getStdBannerContainer() {
        return mStdBannerContainer;
    }

    public TextView getTextViewBelowGift() {
        return tvBelowGift;
    }

    /**
     * One text view per lock view serves for errors, the no-network warning and the GDPR warning,
     * so showing one of these replaces the others.
     */
    @Nullable
    public AutoLinkTextView getTextViewError() {
        if (mPatternViewWithIndicator != null && mPatternViewWithIndicator.getVisibility() == VISIBLE) {
            return mPatternViewWithIndicator.getTvError();
        } else if (mPasscodeViewWithIndicator != null && mPasscodeViewWithIndicator.getVisibility() == VISIBLE) {
            return mPasscodeViewWithIndicator.getTvError();
        } else if (mFingerPrintWithIndicator != null && mFingerPrintWithIndicator.getVisibility() == VISIBLE) {
            return mFingerPrintWithIndicator.getTvError();
        } else if (mDiyViewWithIndicator != null && mDiyViewWithIndicator.getVisibility() == VISIBLE) {
            return mDiyViewWithIndicator.getTvError();
        }

        return null;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    /**
     * Every failed attempt raises the count, whether or not a selfie is taken. When
     * isNeedToCaptureSelfie agrees and a callback is set, the surface stub is inflated once, and
     * the camera, possibly null, is passed along with the surface.
     */
    public void handleCaptureSelfieOnPasswordNotCorrect() {
        incorrectPasswordInputCount++;
        if (isNeedToCaptureSelfie(getContext(), incorrectPasswordInputCount)) {
            if (mOnSelfieCaptureRequest != null) {
                if (mSurrfaceView == null) {
                    mSurrfaceView = (SurfaceView) ((ViewStub) findViewById(R.id.view_stub_surface)).inflate();
                }
                mOnSelfieCaptureRequest.onSelfieCaptureRequest(mCamera, mSurrfaceView);
            }
        }
    }

    public void hideAppIconLocked() {
        if (mPatternViewWithIndicator != null) {
            mPatternViewWithIndicator.hideAppIconLocked();
        }
        if (mPasscodeViewWithIndicator != null) {
            mPasscodeViewWithIndicator.hideAppIconLocked();
        }
        if (mDiyViewWithIndicator != null) {
            mDiyViewWithIndicator.hideAppIconLocked();
        }
        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.hideAppIconLocked();
        }
    }

    /**
     * Hides the error text of the currently visible lock view; it does nothing if none is visible.
     */
    public void hideTvError() {
        DebugLog.loge("hideTvError");
        final TextView tvError = getTextViewError();
        if (tvError != null) {
            tvError.setVisibility(GONE);
        }
    }

    /**
     * mThemStyle is read first because both the default-theme check and the load depend on it. If
     * the load throws, the theme is reset to defaults and loaded once more; a second failure
     * propagates to the caller.
     */
    public void initData() {

        mThemStyle = getCurrentTypeTheme(); // get type theme.

        resetDefaultThemeIfNeeded();

        try {
            loadDataToUnLockView();
        } catch (Exception e) {
            DebugLog.loge(e);

            //reset to Theme Default
            resetToThemeDefault();

            loadDataToUnLockView(); //load again
        }
    }

    /**
     * Requires both that the device reports fingerprint READY_FOR_USE and that the user setting is
     * on.
     */
    public boolean isEnableUseFingerPrint() {
        return ThemeAndroidUtils.myFingerPrintStatus(getContext()) == FingerPrintStatus.READY_FOR_USE && ThemeModules.getInstance().isEnableUseFingerPrint(getContext());
    }

    public boolean isUseThemeDefaults() {
        return getThemeModules().isUseThemeDefaults(getContext());
    }

    /**
     * Sets the top margin of the standard banner container to the given value, in pixels.
     */
    public void marginTopWithStatusBar(int statusBar) {
        LayoutParams layoutParams = (LayoutParams) mStdBannerContainer.getLayoutParams();
        layoutParams.topMargin = statusBar;
        mStdBannerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Registers only for Activity contexts; onDetached unregisters under the same condition, so
     * the two calls stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            registerNetworkConnectReceiver();
        }
    }

    /**
     * Returns at once without a fingerprint view. If the count is already at the limit on entry,
     * it falls back, stops auth and zeroes the count. Code 456 shows the not-match toast and adds
     * one; reaching the limit then falls back within the same call. Code 843 reports a retry
     * message to the listener. Only 456 and 843 reach the selfie check, and other codes are
     * ignored.
     */
    @Override
    public void onAuthFingerPrintFailed(int errorCode, String errString) {

        if (mFingerPrintWithIndicator == null) return;

        if (mMaxTimeTryAuthFingerPrint >= ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER) {
            onBackToOtherUnLock();
            mFingerPrintWithIndicator.stopAuthFinger();
            mMaxTimeTryAuthFingerPrint = 0;
            Toast.makeText(getContext(), R.string.exccess_tim_try_finger, Toast.LENGTH_LONG).show();
        } else if (errorCode == 456) {
            //not match
            UtilsLib.showToast(getContext(), R.string.finger_not_match);
            mMaxTimeTryAuthFingerPrint++;
            DebugLog.loge(hashCode() + " - mMaxTimeTryAuthFingerPrint: " + mMaxTimeTryAuthFingerPrint);
            if (mMaxTimeTryAuthFingerPrint >= ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER) {
                onBackToOtherUnLock();
                mFingerPrintWithIndicator.stopAuthFinger();
                mMaxTimeTryAuthFingerPrint = 0;

                UtilsLib.showToast(getContext(), R.string.exccess_tim_try_finger, Toast.LENGTH_LONG);
            }
            handleCaptureSelfieOnPasswordNotCorrect();
        } else if (errorCode == 843) {
            if (mOnCheckAuthenUnlockListener != null) {
                mOnCheckAuthenUnlockListener.onPasswordNotCorrect(getContext().getString(R.string.please_try_again));
            }
            handleCaptureSelfieOnPasswordNotCorrect();
        }

    }

    /**
     * Stopping auth also unregisters the static listeners before success is reported, so later
     * callbacks do not reach this view.
     */
    @Override
    public void onAuthFingerPrintSuccess() {
        stopAuthIfEnableFinger();
        if (mOnCheckAuthenUnlockListener != null) {
            mOnCheckAuthenUnlockListener.onAuthenSuccess();
        }
        mMaxTimeTryAuthFingerPrint = 0;
    }

    /**
     * The flag keeps getMediumBannerContainer off the fingerprint container until detach. The
     * fingerprint status text then tells the user which method to use, based on mThemStyle.
     */
    @Override
    public void onBackToOtherUnLock() {
        isUseOtherUnlockStyle = true;
        showUnLockViewMatchStyleTheme();
        if (mOnCheckAuthenUnlockListener != null) {
            mOnCheckAuthenUnlockListener.onBackToPrevious();
        }

        if (mFingerPrintWithIndicator == null) return;

        if (mThemStyle == 2) {
            mFingerPrintWithIndicator.setStatusAuthenText(getContext().getString(R.string.please_use_diy_to_unlock));
        } else if (mThemStyle == 1) {
            mFingerPrintWithIndicator.setStatusAuthenText(getContext().getString(R.string.please_use_passcode_to_unlock));
        } else {
            mFingerPrintWithIndicator.setStatusAuthenText(getContext().getString(R.string.please_use_pattern_to_unlock));
        }
    }

    /**
     * Tears down in order. Pending delayed icon checks are dropped, fingerprint auth and the
     * static listeners are removed, error text and banner image are cleared, the receiver is
     * unregistered for Activities, and the camera is released. Its failure is only printed.
     */
    public void onDetached() {
        DebugLog.logd("UnlockAppView - onDetachedFromWindow");
        isUseOtherUnlockStyle = false;

        mHandler.removeCallbacksAndMessages(null);

        stopAuthIfEnableFinger();

        FingerPrintViewWithIndicator.removeFingerPrintListener(this);
        FingerPrintViewWithIndicator.removePasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.checkAndStopAuthWhenDetachedFromWindow();
        }

        if (getTextViewError() != null) {
            DebugLog.logd("Hide tvError in onDetached");
            getTextViewError().setVisibility(GONE);
        }

        if (getBanner() != null) {
            getBanner().setImageDrawable(null);
        }

        if (getContext() instanceof Activity) {
            unregisterNetworkConnectReceiver();
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onDetached is public too, so a host can run the same teardown without a real detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    @Override
    public void onEditButtonDIY(int textId) {
        OnPasswordDispatcher.dispatchEditButtonDIY(this, textId);
    }

    /**
     * A confirmed password also clears both failure counters, so the next lock starts fresh.
     */
    public void onPasswordConfirmed(String password) {
        if (mOnCheckAuthenUnlockListener != null) {
            mOnCheckAuthenUnlockListener.onPasswordConfirmed(password);
        }
        mMaxTimeTryAuthFingerPrint = 0;
        incorrectPasswordInputCount = 0;
    }

    /**
     * Lock views report a finished input here, and checkPassword decides the outcome.
     */
    @Override
    public void onPasswordDetected(String textInput) {
        checkPassword(textInput);
    }

    @Override
    public void onPasswordInput(int numInput) {

    }

    /**
     * Sends an empty message to the listener. It shows the forgot button unless that is disabled,
     * clears the input and counts the failure for the selfie check.
     */
    public void onPasswordNotCorrect() {
        if (mOnCheckAuthenUnlockListener != null) {
            mOnCheckAuthenUnlockListener.onPasswordNotCorrect("");
        }
        showBtnForgotPass(true);
        reset();
        handleCaptureSelfieOnPasswordNotCorrect();
    }

    @Override
    public void onPasswordStart() {

    }

    @Override
    public void onResetPassword() {
        OnPasswordDispatcher.dispatchResetPassword(this);
    }

    /**
     * Uses the current thread's looper, or the main looper when the thread has none. Field
     * initializers run right after super(), so the handler exists before init() posts to it, even
     * though it is declared here.
     */
    private final Handler mHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());

    /**
     * Pads only the top of lock_type_container and does nothing if the layout lacks it.
     */
    public void paddingTop(int paddingTopWithStatusBar) {
        if (mViewContainerRoot != null) {
            View lockTypeContainer = mViewContainerRoot.findViewById(R.id.lock_type_container);
            if (lockTypeContainer != null) {
                lockTypeContainer.setPadding(0, paddingTopWithStatusBar, 0, 0);
            }
        }
    }

    /**
     * Prepares a reused view for the next lock. Fingerprint handling runs only inside an Activity,
     * app info is cleared with a null icon and an empty name, and both counters return to 0.
     */
    public void resetToDefault() {
        showBtnForgotPass(false);
        showWarningGDPR(false, null);
        if (!isViewOnService) {
            handleForShowFingerView(); //!!! ONLY HANDLE FOR ACTIVITY
        }
        reset();
        setLockedAppInfo(null, "");
        mMaxTimeTryAuthFingerPrint = 0;
        incorrectPasswordInputCount = 0;
    }

    /**
     * Showing the guide first re-runs the fingerprint display choice. Hiding it forces the theme's
     * lock view visible. Either way, the guide flag goes to the lock view matching mThemStyle,
     * which must be non-null.
     */
    public void setFingerGuideVisible(boolean isVisible) {
        if (isVisible) {
            handleForShowFingerView();
        }
        if (mThemStyle == 0) {
            if (!isVisible) {
                showPatternView();
            }
            mPatternViewWithIndicator.setFingerGuideVisible(isVisible);
        } else if (mThemStyle == 1) {
            if (!isVisible) {
                showPasscodeView();
            }
            mPasscodeViewWithIndicator.setFingerGuideVisible(isVisible);
        } else {
            if (!isVisible) {
                showDiyView();
            }
            mDiyViewWithIndicator.setFingerGuideVisible(isVisible);
        }
    }

    /**
     * Sets the icon on every lock view that exists, not only the visible one, so switching views
     * keeps the same icon.
     */
    public void setLockedAppIconCenter(@Nullable Drawable appIcon) {
        if (mPatternViewWithIndicator != null) {
            mPatternViewWithIndicator.setLockedAppIconCenter(appIcon);
        }

        if (mPasscodeViewWithIndicator != null) {
            mPasscodeViewWithIndicator.setLockedAppIconCenter(appIcon);
        }

        if (mDiyViewWithIndicator != null) {
            mDiyViewWithIndicator.setLockedAppIconCenter(appIcon);
        }

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setLockedAppIconCenter(appIcon);
        }
    }

    /**
     * Like setLockedAppIconCenter, this reaches every existing lock view. resetToDefault passes
     * null and an empty string to clear them.
     */
    public void setLockedAppInfo(@Nullable Drawable appIcon, @Nullable String appName) {
        if (mPatternViewWithIndicator != null) {
            mPatternViewWithIndicator.setLockedAppInfo(appIcon, appName);
        }

        if (mPasscodeViewWithIndicator != null) {
            mPasscodeViewWithIndicator.setLockedAppInfo(appIcon, appName);

        }

        if (mDiyViewWithIndicator != null) {
            mDiyViewWithIndicator.setLockedAppInfo(appIcon, appName);
        }

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setLockedAppInfo(appIcon, appName);
        }
    }

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.mOnGiftClickListener = onGiftClickListener;
    }

    /**
     * The listener goes into the fingerprint view's static listener list and onto the lock view
     * matching mThemStyle. The final branch expects the pattern view to be non-null.
     */
    public void setOnPasswordCheckListener(CheckAuthUnlockListener onCheckAuthenUnlockListener) {
        mOnCheckAuthenUnlockListener = onCheckAuthenUnlockListener;
        FingerPrintViewWithIndicator.addOnPasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mDiyViewWithIndicator != null && mThemStyle == 2) {
            mDiyViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        } else if (mPasscodeViewWithIndicator != null && mThemStyle == 1) {
            mPasscodeViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        } else {
            mPatternViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        }
    }

    public void setOnSelfieCaptureRequest(OnSelfieCaptureRequest onSelfieCaptureRequest) {
        this.mOnSelfieCaptureRequest = onSelfieCaptureRequest;
    }

    /**
     * Colour comes from the theme's text colour resource, and the text is the resource string with
     * "?" appended. For example, "Forgot password" becomes "Forgot password?". For pattern or any
     * other style, every existing lock view is updated, and the locked-app icons are hidden inside
     * an Activity.
     */
    public void setTextAndColorForBtnForgotPass() {// text and color for the forgot pass button
        int colorText = ContextCompat.getColor(getContext(), currentTheme.getTextColor());
        String textForgotPass = String.format("%s?", getResources().getString(R.string.forgot_password));

        if (mThemStyle == 2) {
            mDiyViewWithIndicator.setTextAndColorForBtnForgotPass(colorText, textForgotPass);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.setTextAndColorForBtnForgotPass(colorText, textForgotPass);
        } else {
            if (mPatternViewWithIndicator != null)
                mPatternViewWithIndicator.setTextAndColorForBtnForgotPass(colorText, textForgotPass);
            if (mPasscodeViewWithIndicator != null)
                mPasscodeViewWithIndicator.setTextAndColorForBtnForgotPass(colorText, textForgotPass);
            if (mDiyViewWithIndicator != null)
                mDiyViewWithIndicator.setTextAndColorForBtnForgotPass(colorText, textForgotPass);

            if (getContext() instanceof Activity) {
                hideAppIconLocked();
            }
        }
    }

    public void setTextBtnBackFingerPrintIfExist(String textBack) {
        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setTextBtnBack(textBack);
        }
    }

    /**
     * Matches the branching of setTextAndColorForBtnForgotPass, but sets only the text and never
     * hides icons.
     */
    public void setTextBtnForgotPass(String textForgotPass) {
        if (mThemStyle == 2) {
            mDiyViewWithIndicator.setTextBtnForgotPass(textForgotPass);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.setTextBtnForgotPass(textForgotPass);
        } else {
            if (mPatternViewWithIndicator != null) {
                mPatternViewWithIndicator.setTextBtnForgotPass(textForgotPass);
            }
            if (mPasscodeViewWithIndicator != null) {
                mPasscodeViewWithIndicator.setTextBtnForgotPass(textForgotPass);
            }
            if (mDiyViewWithIndicator != null) {
                mDiyViewWithIndicator.setTextBtnForgotPass(textForgotPass);
            }
        }
    }

    /**
     * Does nothing if the gift view was not found in the layout.
     */
    public void setVisibilityPromotionAdsBtn(int visibility) {
        if (mImgGift != null) {
            mImgGift.setVisibility(visibility);
        }
    }

    /**
     * The animation is posted to the icon's message queue, and the icon is fetched again inside
     * the runnable because it may have been hidden in between. The catch absorbs the
     * NullPointerException thrown when getIconAppLocked returns null on the first call.
     */
    public void shakeIconLock() {//shake icon app lock
        try {
            getIconAppLocked().post(() -> {
                if (getIconAppLocked() != null) {
                    getIconAppLocked().startAnimation(getAnimShake());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The wrapper is created once and reused, so consumeBanner works only after the first call
     * here.
     */
    private void showBanner(ImageView imgBanner, LockBannerListener lockBannerListener) {
        if (mLockBannerWrapper == null) {
            mLockBannerWrapper = new LockBannerWrapper();
        }
        mLockBannerWrapper.show(imgBanner, lockBannerListener);
    }

    /**
     * The banner is hidden first. It is offered again only when online and while no warning is
     * showing in the error text. The DIY view shows its state text whenever the banner is still
     * not visible right after this.
     */
    public void showBannerIfNeeded(LockBannerListener lockBannerListener) {
        ImageView imgBanner = getBanner();

        if (imgBanner != null) {
            imgBanner.setVisibility(GONE);

            if (NetworkUtils.isConnected()) {

                TextView tvWarningGDPR = getTextViewError();

                if (tvWarningGDPR == null || tvWarningGDPR.getVisibility() != VISIBLE) {// hide banner when currently has show warning gdpr
                    DebugLog.loge("showBannerFunc: " + hashCode());
                    showBanner(imgBanner, lockBannerListener);
                }
            }

            if (mDiyViewWithIndicator != null) {
                mDiyViewWithIndicator.showTvState(imgBanner.getVisibility() != VISIBLE);
            }
        }
    }

    /**
     * A request to show the button is dropped while forgot-password actions are disabled. Hiding
     * it is always allowed.
     */
    public void showBtnForgotPass(boolean show) {
        if (show && isDisableActionOpenAndForgotPass) {
            return;
        }

        if (mThemStyle == 2) {
            mDiyViewWithIndicator.showBtnForgotPass(show);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.showBtnForgotPass(show);
        } else {
            mPatternViewWithIndicator.showBtnForgotPass(show);
        }
    }

    /**
     * Inflates the DIY stub the first time if initView did not find the view; otherwise it just
     * makes the view visible. The other lock views are hidden. The icon check runs 250 ms later on
     * mHandler, and onDetached drops it if the view leaves first.
     */
    private void showDiyView() {
        if (mDiyViewWithIndicator == null) {
            mDiyViewWithIndicator = (DiyViewWithIndicator) ((ViewStub) mViewContainerRoot.findViewById(R.id.view_stub_diy)).inflate();
        } else {
            mDiyViewWithIndicator.setVisibility(VISIBLE);
        }

        mDiyViewWithIndicator.setTheme((DiyTheme) currentTheme);
        mDiyViewWithIndicator.show(getListPhotosDiy());
        mDiyViewWithIndicator.showBtnForgotPass(false);

        // hide or show view related
        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mPatternViewWithIndicator, mFingerPrintWithIndicator);

        mHandler.postDelayed(this::checkAndHideIconAppLocked, 250);
    }

    /**
     * The fingerprint view may be looked up here for the first time. startAuthIfEnableFinger runs
     * even when no fingerprint view is found, and then it only registers the static listeners.
     */
    private void showFingerView() {
        DebugLog.loge("showFingerView");

        if (mFingerPrintWithIndicator == null) {
            mFingerPrintWithIndicator = mViewContainerRoot.findViewById(R.id.finger_print_view);
        }

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setVisibility(VISIBLE);
            mFingerPrintWithIndicator.setTheme(currentTheme);
        }

        startAuthIfEnableFinger();

        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mPatternViewWithIndicator, mDiyViewWithIndicator);

        mHandler.postDelayed(this::checkAndHideIconAppLocked, 250);
    }

    /**
     * Shows the theme's lock view and sets the fingerprint view's back label to match it. It then
     * re-applies the background and runs the network check without permission to hide the error
     * text.
     */
    private void showUnLockViewMatchStyleTheme() {
        Log.i(TAG, "showUnLockViewMatchStyleTheme - ThemStyle: " + mThemStyle);
        if (mThemStyle == 2) {
            showDiyView();
            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_diy));
        } else if (mThemStyle == 1) {
            showPasscodeView();
            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_passcode));
        } else {
            showPatternView();
            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_pattern));
        }
        setBackground();
        showWarningNoNetworkConnect(false);
    }

    /**
     * The passcode length comes from the stored password split on commas, so the indicator shows
     * as many slots as the saved code has digits.
     */
    public void showPasscodeView() {
        if (mPasscodeViewWithIndicator == null) {
            mPasscodeViewWithIndicator = (PasscodeViewWithIndicator) ((ViewStub) mViewContainerRoot.findViewById(R.id.view_stub_passcode)).inflate();
        } else {
            mPasscodeViewWithIndicator.setVisibility(VISIBLE);
        }

        mPasscodeViewWithIndicator.setPasswordLength(getSavedPassword().split(",").length);
        mPasscodeViewWithIndicator.setTheme((PasscodeTheme) currentTheme);
        mPasscodeViewWithIndicator.showBtnForgotPass(false);

        // hide or show view related
        ThemeUtils.setVisibility(GONE, mPatternViewWithIndicator, mDiyViewWithIndicator, mFingerPrintWithIndicator);

        mHandler.postDelayed(this::checkAndHideIconAppLocked, 250);
    }

    /**
     * Unlike the passcode view, the pattern view gets no length, only the theme and a hidden
     * forgot button.
     */
    public void showPatternView() {
        if (mPatternViewWithIndicator == null) {
            mPatternViewWithIndicator = (PatternViewWithIndicator) ((ViewStub) mViewContainerRoot.findViewById(R.id.view_stub_pattern)).inflate();
        } else {
            mPatternViewWithIndicator.setVisibility(VISIBLE);
        }

        mPatternViewWithIndicator.setTheme((PatternTheme) currentTheme);
        mPatternViewWithIndicator.showBtnForgotPass(false);

        // hide or show view related
        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mDiyViewWithIndicator, mFingerPrintWithIndicator);

        mHandler.postDelayed(this::checkAndHideIconAppLocked, 250);
    }

    /**
     * Returns at once when offline, leaving the error text as the network warning set it. When
     * online, it rebuilds the text each call: the GDPR message, a space, then the clickable
     * phrase, which calls onClickGDPR if given. Showing the warning also hides the banner.
     */
    public void showWarningGDPR(boolean showWarningGDPR, @Nullable View.OnClickListener onClickGDPR) {
        if (!NetworkUtils.isConnected()) {
            return;
        }

        View view = mViewContainerRoot;
        if (view != null) {
            final AutoLinkTextView tvWarningGDPR = getTextViewError();
            if (tvWarningGDPR != null) {
                DebugLog.logi("showWarningGDPR " + showWarningGDPR + " : " + hashCode() + "\ntvWarningGDPR: " + tvWarningGDPR.hashCode());
                tvWarningGDPR.setVisibility(showWarningGDPR ? VISIBLE : GONE);

                if (showWarningGDPR && getBanner() != null) {
                    getBanner().setVisibility(GONE); //hide banner banner when showing warning
                }

                String msgPhase = getContext().getString(R.string.msg_warning_gdpr_denied_2);
                String textClickHere = getContext().getString(R.string.action_grant_gdpr_now);

                tvWarningGDPR.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
                tvWarningGDPR.addCustomRegex(textClickHere);
                tvWarningGDPR.enableUnderLine();
                tvWarningGDPR.enableHighlightTextSize();
                tvWarningGDPR.setCustomModeColor(ContextCompat.getColor(getContext(), R.color.white));
                tvWarningGDPR.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
                    if (onClickGDPR != null) {
                        onClickGDPR.onClick(tvWarningGDPR);
                    }
                });

                tvWarningGDPR.setText(msgPhase + " " + textClickHere);
            }
        }
    }

    /**
     * Passes true, which allows the error text to be hidden again when the warning does not apply.
     */
    public void showWarningNoNetworkConnect() {
        showWarningNoNetworkConnect(true);
    }

    /**
     * Both static listeners are registered even without a fingerprint view. The count is reset
     * whenever the view exists, but auth starts only inside an Activity.
     */
    public void startAuthIfEnableFinger() {
        FingerPrintViewWithIndicator.addFingerPrintListener(this);
        FingerPrintViewWithIndicator.addOnPasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mFingerPrintWithIndicator != null) {
            mMaxTimeTryAuthFingerPrint = 0;
            if (!isViewOnService) {
                mFingerPrintWithIndicator.startAuthFinger();
            }
        }
    }

    /**
     * Safe to call repeatedly: the listener removal and count reset repeat, and stopAuthFinger
     * runs only when the view exists.
     */
    public void stopAuthIfEnableFinger() {
        FingerPrintViewWithIndicator.removeFingerPrintListener(this);
        FingerPrintViewWithIndicator.removePasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.stopAuthFinger();
        }
        mMaxTimeTryAuthFingerPrint = 0;
    }

    /**
     * Reacts only while attached. An Activity whose class name contains "LockAppActivity" ignores
     * connectivity changes here.
     */
    private final BroadcastReceiver receiverNetworkConnect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAttachedToWindow()) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).getClass().getSimpleName().contains("LockAppActivity")) {
                        return;
                    }
                }
                showWarningNoNetworkConnect();
            }
        }
    };

    /**
     * Defaults to false. While false, showWarningNoNetworkConnect never shows the network warning
     * and can only hide the error text.
     */
    public boolean isShowMsgNoNetworkConnectEnable;

    /**
     * The parameter controls hiding. When the warning is disabled, or when online, the error text
     * is hidden only if the parameter is true and the context is an Activity. When enabled and
     * offline, the text shows the no-network message with a link that opens wireless settings, and
     * the banner is hidden.
     */
    public void showWarningNoNetworkConnect(boolean showWarningGDPR) {
        if (mViewContainerRoot == null) {
            return;
        }

        AutoLinkTextView tvNetwork = getTextViewError();//tvNetwork is merge with error

        if (!isShowMsgNoNetworkConnectEnable) {
            if (showWarningGDPR && getContext() instanceof Activity) {
                if (tvNetwork != null) {
                    DebugLog.loge("Hide tvError in showWarningNoNetworkConnect()");
                    tvNetwork.setVisibility(GONE);
                }
            }

            return;
        }

        boolean isNetworkNotConnected = !NetworkUtils.isConnected();

        if (tvNetwork != null && isNetworkNotConnected) {
            tvNetwork.setVisibility(VISIBLE);

            DebugLog.logi("showWarningNoNetworkConnect");

            if (getBanner() != null) {
                getBanner().setVisibility(GONE); //hide banner banner when showing warning
            }

            String message = getContext().getString(R.string.msg_warning_no_network_connected);

            String textToClick = getContext().getString(R.string.action_turn_on_now);

            tvNetwork.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
            tvNetwork.addCustomRegex(textToClick);
            tvNetwork.enableUnderLine();
            tvNetwork.enableHighlightTextSize();
            tvNetwork.setCustomModeColor(ContextCompat.getColor(getContext(), R.color.white));
            tvNetwork.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
                NetworkUtils.openWirelessSettings();
            });

            tvNetwork.setText(message + " " + textToClick);
        } else if (showWarningGDPR && getContext() instanceof Activity) {
            if (tvNetwork != null) {
                DebugLog.loge("Hide tvError in showWarningNoNetworkConnect()");
                tvNetwork.setVisibility(GONE);
            }
        }
    }


    public interface OnGiftClickListener {
        void onGiftClick();
    }

    /**
     * The camera argument may be null. The surface comes from view_stub_surface, inflated once by
     * handleCaptureSelfieOnPasswordNotCorrect.
     */
    public interface OnSelfieCaptureRequest {
        void onSelfieCaptureRequest(@Nullable Camera camera, SurfaceView surfaceView);
    }

    public void captureSelfie() {

    }

    public boolean isNeedToCaptureSelfie(Context context, int incorrectPasswordInputCount) {
        return false;
    }

}
