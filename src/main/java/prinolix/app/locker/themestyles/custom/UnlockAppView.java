/*
 * Implements a lock-screen layout that shows one of three unlock styles (pattern, passcode or
 * DIY), with an optional fingerprint view over them, and reports the result to a
 * CheckAuthUnlockListener. Construction runs a fixed sequence. It inflates the layout and finds
 * the child views, then applies any pending theme choice. It falls back to the default theme when
 * the selected theme app is missing, shows the view for the stored style and wires callbacks.
 * Child views hand completed input to onPasswordDetected, which compares it with the saved
 * password and either confirms or runs the failure path. Failures feed both the fingerprint retry
 * limit and the selfie-capture threshold. The shared field mThemStyle decides which child view
 * every dispatch method targets. Fingerprint callbacks are registered through static methods and
 * removed again when the view is detached.
 */
package prinolix.app.locker.themestyles.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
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

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;

import prinolix.app.locker.themestyles.R;
import prinolix.app.locker.themestyles.ResourceThemeHelper;
import prinolix.app.locker.themestyles.ThemeModules;
import prinolix.app.locker.themestyles.custom.diy.DiyViewWithIndicator;
import prinolix.app.locker.themestyles.custom.fingerprint.FingerPrintViewWithIndicator;
import prinolix.app.locker.themestyles.custom.passcode.PasscodeViewWithIndicator;
import prinolix.app.locker.themestyles.custom.pattern.PatternViewWithIndicator;
import prinolix.app.locker.themestyles.data.entity.BaseTheme;
import prinolix.app.locker.themestyles.data.entity.DiyTheme;
import prinolix.app.locker.themestyles.data.entity.PasscodeTheme;
import prinolix.app.locker.themestyles.data.entity.PatternTheme;
import prinolix.app.locker.themestyles.data.preference.PreferencesThemeHelper;
import prinolix.app.locker.themestyles.data.theme.ThemeHelper;
import prinolix.app.locker.themestyles.utils.FingerPrintStatus;
import prinolix.app.locker.themestyles.utils.ThemeAndroidUtils;
import prinolix.app.locker.themestyles.utils.ThemeUtils;
import prinolix.app.locker.themestyles.utils.Utils;

/**
 * T is the theme type returned by ThemeHelper; the show methods cast it to PatternTheme,
 * PasscodeTheme or DiyTheme by mThemStyle, so T must match the stored style at run time.
 */
public class UnlockAppView<T extends BaseTheme> extends RelativeLayout implements
        OnPasswordListener, FingerPrintViewWithIndicator.ItfFingerPrintListener {
    public static final boolean IS_USE_VIEW_STUB_TECH = false;
    private static final String TAG = "UnlockAppView";
    /**
     * Assigned in loadDataToUnLockView before any view is shown; the background, text colour and
     * per-style setTheme calls all read it.
     */
    T currentTheme;
    private View mImgBackground;
    private ImageView mImgGift;
    private ImageView mImgRate;
    private PatternViewWithIndicator mPatternViewWithIndicator;
    private PasscodeViewWithIndicator mPasscodeViewWithIndicator;
    private DiyViewWithIndicator mDiyViewWithIndicator;
    /**
     * Stays null unless fingerprint use is enabled when initView runs or showFingerView later
     * finds the view; every use checks for null, so a null value simply means no fingerprint UI.
     */
    private FingerPrintViewWithIndicator mFingerPrintWithIndicator = null;
    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;
    private InflaterAdsListener mInflaterAdsListener;
    private InterstitialAd mInterstitialAd;
    private OnGiftClickListener mOnGiftClickListener;
    private OnRateClickListener mOnRateClickListener;
    private Animation animShake;
    private FrameLayout mViewAdBottom;
    private View mViewContainerRoot;
    private OnAdsCloseListener mOnAdsCloseListener;
    private boolean isDisableActionOpenAndForgotPass;
    /**
     * Pixel value of the giftMarginTop XML attribute, or 0 when the attribute is absent; applied
     * only in initInterstialAds and only when non-zero.
     */
    private int mMarginTopGift = 0;
    /**
     * Counts consecutive fingerprint mismatches against ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER;
     * it is set back to 0 on success, on reaching the limit, on a confirmed password, on
     * resetToDefault, and whenever auth is started or stopped.
     */
    private int mMaxTimeTryAuthFingerPrint = 0;
    private TextView tvBelowGift;
    private TextView tvBelowRate;
    /**
     * Counts wrong passwords and counted fingerprint failures since the last confirmed password or
     * resetToDefault; compared with the preference threshold in isNeedToCaptureSelfie.
     */
    private int incorrectPasswordInputCount = 0;
    private OnSelfieCaptureRequest mOnSelfieCaptureRequest;
    /**
     * Inflated from view_stub_surface the first time a selfie is requested and then kept, because
     * a ViewStub leaves the hierarchy once inflated and cannot be looked up or inflated again.
     */
    private SurfaceView mSurrfaceView;
    private Camera mCamera;

    private Resources mThemeResouces;
    // 0 = pattern, 1 = passcode, 2 = diy
    public int mThemStyle;

    /**
     * Without attributes the gift margin stays 0; otherwise setup is the same shared init
     * sequence.
     */
    public UnlockAppView(Context context) {
        super(context);

        init();
    }

    /**
     * Reads the styled attribute before init so mMarginTopGift is already set when the rest of
     * setup runs.
     */
    public UnlockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private ResourceThemeHelper getResourceThemeHelper(){
        return ResourceThemeHelper.getInstance();
    }

    /**
     * When the fingerprint view is not shown but present, it is hidden; if fingerprint use is enabled
     * it is still started, so authentication keeps running in the background behind the current unlock view.
     */
    private void handleForShowFingerView() {
        // The visible fingerprint view needs two conditions: the stored preference to show it on
        // the unlock screen, and isEnableUseFingerPrint, which itself needs the device to report
        // READY_FOR_USE.
        if (PreferencesThemeHelper.getInstance(getContext()).isShowFingerPrintViewOnUnlockScreen()
                && isEnableUseFingerPrint()) {
            showFingerView();
        } else {
            if (mFingerPrintWithIndicator != null) {
                mFingerPrintWithIndicator.setVisibility(View.GONE);
                if (isEnableUseFingerPrint()) {
                    mFingerPrintWithIndicator.startAuthFinger();
                } else {
                    mFingerPrintWithIndicator.stopAuthFinger();
                }
            }
        }
    }

    /**
     * The order matters: child lookups need the inflated root, initData may inflate stub views
     * through the show methods, initListener only wires children that exist by then, and the
     * fingerprint step runs last so it can hide or overlay the view initData chose.
     */
    private void init() {
        mViewContainerRoot = inflateRootView();
        initView(mViewContainerRoot);
        initData();

        initListener();

        handleForShowFingerView();
    }

    private void init(AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if reading the dimension
        // throws; getDimension returns a float in pixels and the cast truncates, so 10.7 becomes
        // 10.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.UnlockAppView, 0, 0);
        try {
            mMarginTopGift = (int) a.getDimension(R.styleable.UnlockAppView_giftMarginTop, 0);
        } finally {
            a.recycle();
        }

        init();
    }

    private void initListener() {
        // Each existing password view reports input back to this object through
        // OnPasswordListener; views still null at this point are skipped.
        if(mPatternViewWithIndicator != null) mPatternViewWithIndicator.setOnPasswordListener(this);
        if(mPasscodeViewWithIndicator != null) mPasscodeViewWithIndicator.setOnPasswordListener(this);
        if(mDiyViewWithIndicator != null) mDiyViewWithIndicator.setOnPasswordListener(this);
        // The fingerprint listener is set on the class rather than on the view instance, which is
        // why onDetachedFromWindow removes it through the matching static call.
        if(mFingerPrintWithIndicator != null) FingerPrintViewWithIndicator.setItfFingerPrintListener(this);
        // Both buttons play the shared click animation first and only forward the click when a
        // listener has been set, so a click before a setter call is purely visual.
        mImgGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
                if (mOnGiftClickListener != null)
                    mOnGiftClickListener.onGiftClick();
            }
        });
        mImgRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
                if (mOnRateClickListener != null)
                    mOnRateClickListener.onRateClick();
            }
        });
    }

    /**
     * When called from init, inflatedView and mViewContainerRoot are the same object, so all
     * lookups search the same tree; with stub-based layouts some of these results can be null
     * until a show method inflates them.
     */
    private void initView(View inflatedView) {

        mImgBackground = inflatedView.findViewById(R.id.img_background);
        mPatternViewWithIndicator = inflatedView.findViewById(R.id.pv_pattern_view_full);
        mPasscodeViewWithIndicator = mViewContainerRoot.findViewById(R.id.pv_passcode_view);
        mDiyViewWithIndicator = mViewContainerRoot.findViewById(R.id.pv_diy_view);

        // The null check keeps a fingerprint view found earlier, and the enable check leaves the
        // field null when fingerprint use is off.
        if (isEnableUseFingerPrint() && mFingerPrintWithIndicator == null) {
            mFingerPrintWithIndicator = inflatedView.findViewById(R.id.finger_print_view);
        }

        mImgGift = inflatedView.findViewById(R.id.img_gift_unlock_app_view);
        tvBelowGift = inflatedView.findViewById(R.id.tv_below_gift);

        mViewAdBottom = inflatedView.findViewById(R.id.layout_ads_container);

        mImgRate = inflatedView.findViewById(R.id.img_rate_unlock_app_view);
        tvBelowRate = inflatedView.findViewById(R.id.tv_below_rate);
    }

    /**
     * Returns true only when the application package name equals one of the two fixed identifiers.
     */
    private boolean isAppLock2Flavor() {
        return getContext().getApplicationContext().getPackageName().equals("prinolix.security.app.locker.applock")
                || getContext().getApplicationContext().getPackageName().equals("prinolix.security.app.locker.applock.pro");
    }

    /**
     * The theme must be loaded first because both following calls read currentTheme; any exception
     * here, such as a failed cast, propagates to initData.
     */
    private void loadDataToUnLockView() {
        currentTheme = getCurrentTheme();
        showUnLockViewMatchStyleTheme();
        setTextAndColorForBtnForgotPass();
    }

    /**
     * Clears input on the view for the current style: 0 selects pattern, 1 passcode and any other
     * value DIY; the chosen view must already exist.
     */
    private void reset() {
        if (mThemStyle == 0) {
            mPatternViewWithIndicator.reset();
        }
        else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.resetToDefault();
        }
        else {
            mDiyViewWithIndicator.resetToDefault();
        }
    }

    /**
     * Only the stored preferences change here; mThemStyle and currentTheme are untouched, so the
     * caller must reload afterwards, as initData does.
     */
    private void resetToThemeDefault() {
        getThemeModules().setUseThemeDefaults(getContext(), true);
        getThemeModules().setIndexUseThemeDefaults(getContext(), 0);
        getThemeModules().saveApkThemeSelected(getContext(), "");
    }

    /**
     * The DIY view is inflated from its stub on first use and only made visible on later calls.
     */
    private void showDiyView() {
        if (mDiyViewWithIndicator == null) {
            ViewStub stub = mViewContainerRoot.findViewById(R.id.view_stub_diy);
            mDiyViewWithIndicator = (DiyViewWithIndicator) stub.inflate();
        } else {
            mDiyViewWithIndicator.setVisibility(View.VISIBLE);
        }

        mDiyViewWithIndicator.setTheme((DiyTheme) currentTheme);

        // The guide is switched on here when fingerprint is enabled but never switched off, so it
        // keeps whatever state an earlier setFingerGuideVisible call left.
        if (Utils.isEnableUseFingerPrint(getContext())) {
            mDiyViewWithIndicator.setFingerGuideVisible(true);
        }

        mDiyViewWithIndicator.show(getListPhotosDiy());

        // Hiding the fingerprint view lets the DIY view replace it; handleForShowFingerView can
        // show the fingerprint view again afterwards.
        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mPatternViewWithIndicator, mFingerPrintWithIndicator);
    }

    /**
     * Finds the fingerprint view lazily when initView skipped it, shows it, restarts auth with the
     * retry counter at 0, and hides all three password views.
     */
    private void showFingerView() {
        Log.e(TAG, "showFingerView");
        if (mFingerPrintWithIndicator == null) {
            mFingerPrintWithIndicator = mViewContainerRoot.findViewById(R.id.finger_print_view);
        }
        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setVisibility(View.VISIBLE);
        }

        startAuthIfEnableFinger();

        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mPatternViewWithIndicator, mDiyViewWithIndicator);
    }

    /**
     * Shows the style's view and names that style on the fingerprint view's back button. DIY
     * always takes its background from currentTheme's drawable resource. Pattern and passcode use
     * that resource under default themes, and otherwise a drawable loaded from the installed theme
     * app.
     */
    private void showUnLockViewMatchStyleTheme() {
        Log.w(TAG, "showUnLockViewMatchStyleTheme themstyle: " + mThemStyle);
        if (mThemStyle == 2) {
            showDiyView();
            ThemeUtils.setBackground(mImgBackground, ContextCompat.getDrawable(getContext(), currentTheme.getImgBgId()));

            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_diy));
        } else if (mThemStyle == 1) {
            showPasscodeView();

            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_passcode));
        } else {
            showPatternView();

            setTextBtnBackFingerPrintIfExist(getContext().getString(R.string.action_back_use_pattern));
        }

        if (mThemStyle == 0 || mThemStyle == 1) {
            if (isUseThemeDefaults()) {
                Log.w(TAG, "showUnLockViewMatchStyleTheme: isUseThemeDefaults");
                // Use the background of the default theme
                ThemeUtils.setBackground(mImgBackground, ContextCompat.getDrawable(getContext(), currentTheme.getImgBgId()));
            } else {
                Log.w(TAG, "showUnLockViewMatchStyleTheme: not default");
                // Else load stand-alone app-theme background
                ThemeUtils.setBackground(mImgBackground, getBkgApkThemeApplied());
            }
        }
    }

    /**
     * Prefers the pending theme app when it is installed, otherwise the currently selected one. If
     * the chosen app is installed, its pattern icon ids are copied into theme in place and its app
     * id is stored. If neither is installed, theme is left unchanged.
     */
    private void updateBtnPatternTheme(PatternTheme theme) {
        String appMaybeSelectInFuture = getThemeModules().getApkThemeMaybeSelectInFuture(getContext());
        int indexMaybeSelectInFuture;
        if (ThemeUtils.isAppInstalled(getContext(), appMaybeSelectInFuture)) {
            indexMaybeSelectInFuture = getThemeModules().getThemeIndexMaybeSelectInFuture(getContext());
        } else {
            appMaybeSelectInFuture = getThemeModules().getApkThemeSelected(getContext());
            indexMaybeSelectInFuture = getThemeModules().getThemeIndexSelected(getContext());
        }
        if (ThemeUtils.isAppInstalled(getContext(), appMaybeSelectInFuture)) {
            // load pattern matrix apk theme selected
            PatternTheme apkTheme = getResourceThemeHelper().getPatternThemeApkByIndex(getContext(), appMaybeSelectInFuture, indexMaybeSelectInFuture);
            // The loop bound comes from apkTheme.imgActiveIconIds alone, so both of theme's arrays
            // and apkTheme.imgIconIds must be at least that long.
            for (int i = 0; i < apkTheme.imgActiveIconIds.length; ++i) {
                // Update pattern dot matrix to display on UnLockAppView
                theme.imgActiveIconIds[i] = apkTheme.imgActiveIconIds[i];
                theme.imgIconIds[i] = apkTheme.imgIconIds[i];
            }

            theme.setAppThemeId(appMaybeSelectInFuture);
        }
    }

    /**
     * With attachToRoot true, LayoutInflater returns the root passed in, so the result is this
     * view itself. Subclasses can override it to attach a different layout, as long as it keeps
     * the view ids looked up later.
     */
    protected View inflateRootView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_view_unlock_app_2_old, this, true);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void captureSelfie() {
        // override this method
    }

    /**
     * Promotes a pending theme app to the selected one only when the pending style equals the
     * stored style, that style is 0 or 1, and the app is installed. For example, stored style 1,
     * pending style 1 and an installed app save the app and index and turn defaults off. A pending
     * style 2 applies nothing.
     */
    public void checkAppThemeMaybeApplyInFuture() {
        mThemStyle = getCurrentTypeTheme();

        final String appMaybeSelectInFuture = getThemeModules().getApkThemeMaybeSelectInFuture(getContext());

        // An empty pending value means nothing is queued, and the method returns before the
        // pending entry is cleared.
        if (appMaybeSelectInFuture.isEmpty()) return;

        final int indexMaybeSelectInFuture = getThemeModules().getThemeIndexMaybeSelectInFuture(getContext());
        final int styleMaybeSelectInFurue = getThemeModules().getThemeTypeMaybeSelectInFuture(getContext());

        if (styleMaybeSelectInFurue == mThemStyle) {
            if (styleMaybeSelectInFurue == 0) {

                if (ThemeUtils.isAppInstalled(getContext(), appMaybeSelectInFuture)) {
                    getThemeModules().setUseThemeDefaults(getContext(), false);
                    getThemeModules().saveApkThemeSelected(getContext(), appMaybeSelectInFuture);
                    getThemeModules().saveThemeIndexSelected(getContext(), indexMaybeSelectInFuture);
                    getThemeModules().setCurrentTypeTheme(getContext(), styleMaybeSelectInFurue);
                }
            } else if (styleMaybeSelectInFurue == 1) {

                if (ThemeUtils.isAppInstalled(getContext(), appMaybeSelectInFuture)) {
                    getThemeModules().setUseThemeDefaults(getContext(), false);
                    getThemeModules().saveApkThemeSelected(getContext(), appMaybeSelectInFuture);
                    getThemeModules().saveThemeIndexSelected(getContext(), indexMaybeSelectInFuture);
                    getThemeModules().setCurrentTypeTheme(getContext(), styleMaybeSelectInFurue);
                }
            }
        }
        // Reached for every non-empty pending entry, applied or not, so a pending theme is
        // considered at most once.
        getThemeModules().saveApkThemeMaybeSelectInFuture(getContext(), "");
    }

    // Handle check input password
    public void checkPassword(String password) {
        // Plain string equality with the stored value; password must be non-null because equals is
        // called on it. A match notifies the listener, hides the forgot button and clears input,
        // in that order.
        String pw = getSavedPassword();
        Log.i(TAG, "checkPassword");
        if (password.equals(pw)) {
            onPasswordConfirmed(password);
            showBtnForgotPass(false);
            reset();
        } else {
            onPasswordNotCorrect();
        }
    }

    /**
     * The flag only blocks showing the forgot button in showBtnForgotPass; hiding it still works.
     */
    public void disableActionOpenAndForgotPass(boolean disable) {
        this.isDisableActionOpenAndForgotPass = disable;
    }

    /**
     * Loaded once and cached, so repeated shakes reuse the same Animation instance.
     */
    public Animation getAnimShake() {
        if (animShake == null) {
            animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }
        return animShake;
    }

    /**
     * Style 1 reads the passcode theme app and every other style the pattern one; the drawable is
     * fetched from that app by the theme's background id.
     */
    public Drawable getBkgApkThemeApplied() {
        BaseTheme theme;

        if (mThemStyle == 1) {
            theme = getThemeModules().getPasscodeThemeApkSelected(getContext());
        } else {
            theme = getThemeModules().getPatternThemeApkSelected(getContext());
        }

        return getThemeModules().getDrawableFromApkTheme(getContext(), theme.getAppThemeId(), theme.getImgBgId());
    }

    /**
     * Unchecked cast: a mismatch with T does not fail here but at the first cast in a show method.
     */
    public T getCurrentTheme() {
        return (T) ThemeHelper.getInstance(getContext()).getCurrentTheme(getContext());
    }

    public int getCurrentTypeTheme() {
        return getThemeModules().getCurrentTypeTheme(getContext());
    }

    /**
     * Returns the icon from the first visible view in the order pattern, passcode, fingerprint;
     * DIY is not checked, and when none matches the pattern view's icon is returned.
     */
    public View getIconAppLocked() {
        if (mPatternViewWithIndicator != null && mPatternViewWithIndicator.getVisibility() == View.VISIBLE) {
            return mPatternViewWithIndicator.getIconAppLocked();
        } else if (mPasscodeViewWithIndicator != null && mPasscodeViewWithIndicator.getVisibility() == View.VISIBLE) {
            return mPasscodeViewWithIndicator.getIconAppLocked();
        } else if (mFingerPrintWithIndicator != null && mFingerPrintWithIndicator.getVisibility() == View.VISIBLE) {
            return mFingerPrintWithIndicator.getIconAppLocked();
        }

        return mPatternViewWithIndicator.getIconAppLocked();
    }

    public ImageView getImgGift() {
        return mImgGift;
    }

    public ArrayList<String> getListPhotosDiy() {
        return ThemeHelper.getInstance(getContext()).getDiyPathPhotos(getContext());
    }

    public String getSavedPassword() {
        String pw = getThemeModules().getLockedPassword(getContext());
        Log.i(TAG, "getSavedPassword");
        return pw;
    }

    public TextView getTextViewBelowGift() {
        return tvBelowGift;
    }

    public TextView getTextViewBelowRate() {
        return tvBelowRate;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    /**
     * Increments before checking, so with a threshold of 3 the first two failures do nothing and
     * the third and every later failure request a capture until the count is reset. No request is
     * made without a registered callback.
     */
    public void handleCaptureSelfieOnPasswordNotCorrect() {
        ++incorrectPasswordInputCount;

        if (isNeedToCaptureSelfie(getContext(), incorrectPasswordInputCount)) {
            if (mOnSelfieCaptureRequest != null) {
                if (mSurrfaceView == null) {
                    ViewStub stub = findViewById(R.id.view_stub_surface);
                    mSurrfaceView = (SurfaceView) stub.inflate();
                }

                mOnSelfieCaptureRequest.onSelfieCaptureRequest(mCamera, mSurrfaceView);
            }
        }
    }

    /**
     * The style is read again after pending themes are applied. Default themes are restored when
     * the selected theme app is no longer installed. Any exception while loading resets to
     * defaults and retries exactly once; a second failure propagates to the caller.
     */
    public void initData() {
        checkAppThemeMaybeApplyInFuture();
        mThemStyle = getCurrentTypeTheme();

        // The selected app theme may have been removed from the system, so fall back to the default theme
        if (mThemStyle == 0 || mThemStyle == 1) {
            if (!isUseThemeDefaults()){
                String frontThemeApply = getThemeModules().getApkThemeSelected(getContext());
                if (!ThemeUtils.isAppInstalled(getContext(), frontThemeApply)) {
                    resetToThemeDefault();
                }
            }
        }
        try {
            loadDataToUnLockView();
        } catch (Exception e) {
            resetToThemeDefault();
            loadDataToUnLockView();
        }
    }

    /**
     * The margin change assumes the gift button's layout params are RelativeLayout params and
     * keeps the other three margins as they are.
     */
    public void initInterstialAds(InterstitialAd interstitialAd) {
        if (mMarginTopGift != 0) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mImgGift.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, mMarginTopGift, layoutParams.rightMargin, layoutParams.bottomMargin);
            mImgGift.setLayoutParams(layoutParams);
        }

        mInterstitialAd = interstitialAd;
    }

    /**
     * True only when the device reports READY_FOR_USE and the app's own fingerprint setting is on.
     */
    public boolean isEnableUseFingerPrint() {
        if (ThemeAndroidUtils.myFingerPrintStatus(getContext()) == FingerPrintStatus.READY_FOR_USE) {
            return getThemeModules().isEnableUseFingerPrint(getContext());
        }
        return false;
    }

    /**
     * Capture is off unless the preference enables it; the threshold defaults to 3 failed attempts
     * when none is stored.
     */
    public boolean isNeedToCaptureSelfie(Context context, int incorrectPasswordInputCount) {
        boolean isEnable = PreferencesThemeHelper.getInstance(context).getBoolean("ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD", false);
        if (!isEnable) return false;

        int countRemember = PreferencesThemeHelper.getInstance(context).getInt("KEY_COUNT_TO_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD", 3);

        return incorrectPasswordInputCount >= countRemember;
    }

    public boolean isUseThemeDefaults() {
        return getThemeModules().isUseThemeDefaults(getContext());
    }

    @Override
    public void onAuthFingerPrintFailed(int errorCode, String error) {
        if (mFingerPrintWithIndicator == null) return;

        // When the limit is already reached, the view falls back to the other unlock method, stops
        // auth and resets the counter. It returns before the selfie counting below.
        if (mMaxTimeTryAuthFingerPrint >= ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER) {
            mFingerPrintWithIndicator.backToOtherAuthenUnlock();
            mFingerPrintWithIndicator.stopAuthFinger();
            mMaxTimeTryAuthFingerPrint = 0;
            Toast.makeText(getContext(), R.string.exccess_tim_try_finger, Toast.LENGTH_LONG).show();
            return;
        }

        // Only code 456 advances the retry counter. With a limit of N, the Nth mismatch triggers
        // the same fallback immediately instead of waiting for the next callback.
        switch (errorCode) {
            case 456:
                // fingerprint did not match
                UtilsLib.showToast(getContext(), R.string.finger_not_match);
                ++mMaxTimeTryAuthFingerPrint;
                DebugLog.loge("mMaxTimeTryAuthFingerPrint: " + mMaxTimeTryAuthFingerPrint);
                if (mMaxTimeTryAuthFingerPrint >= ThemeAndroidUtils.MAX_RETRY_AUTH_FINGER) {
                    mFingerPrintWithIndicator.backToOtherAuthenUnlock();
                    mFingerPrintWithIndicator.stopAuthFinger();
                    mMaxTimeTryAuthFingerPrint = 0;
                    UtilsLib.showToast(getContext(), R.string.exccess_tim_try_finger, 1);
                }
                break;
            // Forwards the please_try_again message to the listener; like 456 it then counts
            // toward selfie capture.
            case 843:
                if (mOnCheckAuthenUnlockListener != null)
                    mOnCheckAuthenUnlockListener.onPasswordNotCorrect(getContext().getString(R.string.please_try_again));
                break;
            // Any other code is ignored and does not count as a failed attempt.
            default:
                return;
        }

        handleCaptureSelfieOnPasswordNotCorrect();
    }

    /**
     * Stops auth before notifying the listener, so no further fingerprint callbacks arrive once
     * success is reported.
     */
    @Override
    public void onAuthFingerPrintSuccess() {
        stopAuthIfEnableFinger();

        if (mOnCheckAuthenUnlockListener != null)
            mOnCheckAuthenUnlockListener.onAuthenSuccess();

        mMaxTimeTryAuthFingerPrint = 0;
    }

    /**
     * Re-showing the style's view hides the fingerprint view; the status text set afterwards tells
     * the user which method to use if that view appears again.
     */
    @Override
    public void onBackToOtherUnLock() {
        showUnLockViewMatchStyleTheme();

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
     * Removes the static listeners so the class stops holding this view and its listener, stops
     * any running auth, and releases the camera if one is held; a failed release is only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.logd("UnlockAppView - onDetachedFromWindow");
        FingerPrintViewWithIndicator.removeFingerPrintListener(this);
        FingerPrintViewWithIndicator.removePasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.checkAndStopAuthWhenDetachedFromWindow();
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
     * A confirmed password clears both the fingerprint retry count and the selfie failure count.
     */
    public void onPasswordConfirmed(String password) {
        if (mOnCheckAuthenUnlockListener != null) {
            mOnCheckAuthenUnlockListener.onPasswordConfirmed(password);
        }
        mMaxTimeTryAuthFingerPrint = 0;
        incorrectPasswordInputCount = 0;
    }

    /**
     * Child views call this with their completed input, which goes straight to the password check.
     */
    @Override
    public void onPasswordDetected(String pass) {
        checkPassword(pass);
    }

    /**
     * Per-character input needs no handling here.
     */
    @Override
    public void onPasswordInput(int character) {
    }

    /**
     * Reports an empty message, shows the forgot button unless disabled, clears the input, and
     * then counts the failure for selfie capture.
     */
    public void onPasswordNotCorrect() {
        if (mOnCheckAuthenUnlockListener != null)
            mOnCheckAuthenUnlockListener.onPasswordNotCorrect("");
        showBtnForgotPass(true);
        reset();

        handleCaptureSelfieOnPasswordNotCorrect();
    }


    /**
     * No action is needed when input starts.
     */
    @Override
    public void onPasswordStart() {
    }

    /**
     * Returns the screen to its initial state: forgot button hidden, fingerprint view re-evaluated
     * (which may restart auth), input cleared and both counters at 0.
     */
    public void resetToDefault() {
        showBtnForgotPass(false);
        handleForShowFingerView();
        reset();

        mMaxTimeTryAuthFingerPrint = 0;
        incorrectPasswordInputCount = 0;
    }

    /**
     * Applied to each child view that exists at call time; null views are skipped.
     */
    public void setAlwaysHideIconAndBtnForgotPass(boolean hide) {
        if (mPatternViewWithIndicator != null)
            mPatternViewWithIndicator.setAlwaysHideIconAndBtnForgotPass(hide);

        if (mPasscodeViewWithIndicator != null)
            mPasscodeViewWithIndicator.setAlwaysHideIconAndBtnForgotPass(hide);

        if (mDiyViewWithIndicator != null)
            mDiyViewWithIndicator.setAlwaysHideIconAndBtnForgotPass(hide);

        if (mFingerPrintWithIndicator != null)
            mFingerPrintWithIndicator.setAlwaysHideIconAndBtnForgotPass(hide);
    }

    /**
     * Re-showing the style's view hides the fingerprint view before the guide is set; when the
     * guide becomes visible, handleForShowFingerView may bring the fingerprint view back.
     */
    public void setFingerGuideVisible(boolean visible) {
        DebugLog.loge("setFingerGuideVisible: " + visible);
        if (mThemStyle == 0) {
            showPatternView();
            mPatternViewWithIndicator.setFingerGuideVisible(visible);
        }
        else if (mThemStyle == 1) {
            showPasscodeView();
            mPasscodeViewWithIndicator.setFingerGuideVisible(visible);
        }
        else {
            showDiyView();
            mDiyViewWithIndicator.setFingerGuideVisible(visible);
        }

        if (visible) {
            handleForShowFingerView();
        }
    }

    /**
     * Sets the icon on the pattern, passcode and fingerprint views that exist; the DIY view is not
     * passed the drawable.
     */
    public void setIconAppLocked(Drawable drawable) {
        if (mPatternViewWithIndicator != null) mPatternViewWithIndicator.setIconAppLocked(drawable);
        if (mPasscodeViewWithIndicator != null) mPasscodeViewWithIndicator.setIconAppLocked(drawable);

        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setIconLocked(drawable);
        }
    }

    public void setInflaterAdsListener(InflaterAdsListener adsListener) {
        mInflaterAdsListener = adsListener;
    }

    public void setOnAdsCloseListener(OnAdsCloseListener adsCloseListener) {
        mOnAdsCloseListener = adsCloseListener;
    }

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        mOnGiftClickListener = onGiftClickListener;
    }

    /**
     * The listener is registered statically for fingerprint results and on the child view for the
     * current style. When that view is null, or the style is 0, it goes to the pattern view.
     */
    public void setOnPasswordCheckListener(CheckAuthUnlockListener listener) {
        mOnCheckAuthenUnlockListener = listener;

        FingerPrintViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mDiyViewWithIndicator != null && mThemStyle == 2) {
            mDiyViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        }

        else if (mPasscodeViewWithIndicator != null && mThemStyle == 1) {
            mPasscodeViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        }

        else {
            mPatternViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);
        }
    }

    public void setOnRateClickListener(OnRateClickListener onRateClickListener) {
        mOnRateClickListener = onRateClickListener;
    }

    public void setOnSelfieCaptureRequest(OnSelfieCaptureRequest onSelfieCaptureRequest) {
        mOnSelfieCaptureRequest = onSelfieCaptureRequest;
    }

    /**
     * The colour comes from the theme's text colour resource, and the label is the
     * please_try_again string followed by a question mark. Styles 2 and 1 update only their own
     * view; any other style updates every view that exists.
     */
    public void setTextAndColorForBtnForgotPass() {
        int textColor = ContextCompat.getColor(getContext(), currentTheme.getTextColor());
        String textBtnForgotPass = String.format("%s?", getResources().getString(R.string.please_try_again));
        if (mThemStyle == 2) {
            mDiyViewWithIndicator.setTextAndColorForBtnForgotPass(textColor, textBtnForgotPass);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.setTextAndColorForBtnForgotPass(textColor, textBtnForgotPass);
        } else {
            if (mPatternViewWithIndicator != null)
                mPatternViewWithIndicator.setTextAndColorForBtnForgotPass(textColor, textBtnForgotPass);
            if (mPasscodeViewWithIndicator != null)
                mPasscodeViewWithIndicator.setTextAndColorForBtnForgotPass(textColor, textBtnForgotPass);
            if (mDiyViewWithIndicator != null)
                mDiyViewWithIndicator.setTextAndColorForBtnForgotPass(textColor, textBtnForgotPass);
        }
    }

    public void setTextBtnBackFingerPrintIfExist(String textBtnBack) {
        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.setTextBtnBack(textBtnBack);
        }
    }

    /**
     * Uses the same dispatch as setTextAndColorForBtnForgotPass: one view for styles 2 and 1, all
     * existing views otherwise.
     */
    public void setTextBtnForgotPass(String textBtnForgotPass) {
        if (mThemStyle == 2) {
            mDiyViewWithIndicator.setTextBtnForgotPass(textBtnForgotPass);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.setTextBtnForgotPass(textBtnForgotPass);
        } else {
            if (mPatternViewWithIndicator != null)
                mPatternViewWithIndicator.setTextBtnForgotPass(textBtnForgotPass);
            if (mPasscodeViewWithIndicator != null)
                mPasscodeViewWithIndicator.setTextBtnForgotPass(textBtnForgotPass);
            if (mDiyViewWithIndicator != null)
                mDiyViewWithIndicator.setTextBtnForgotPass(textBtnForgotPass);
        }
    }

    /**
     * Null-checked so it can be called before the gift view is found.
     */
    public void setVisibilityPromotionAdsBtn(int visibility) {
        if (mImgGift != null)
            mImgGift.setVisibility(visibility);
    }

    public void setVisibilityRateAppBtn(int visibility) {
        if (mImgRate != null) {
            mImgRate.setVisibility(visibility);
        }
    }

    /**
     * The animation is posted so it runs after the current layout pass. The icon is looked up
     * again inside the runnable, so it targets whichever view is visible at that time. Exceptions
     * from the outer lookup are swallowed.
     */
    public void shakeIconLock() {
        try {
            getIconAppLocked().post(new Runnable() {
                @Override
                public void run() {
                    getIconAppLocked().startAnimation(getAnimShake());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only showing is blocked by the disable flag; a hide request always reaches the current
     * style's view.
     */
    public void showBtnForgotPass(boolean show) {
        if (show && isDisableActionOpenAndForgotPass) return;

        if (mThemStyle == 2) {
            mDiyViewWithIndicator.showBtnForgotPass(show);
        } else if (mThemStyle == 1) {
            mPasscodeViewWithIndicator.showBtnForgotPass(show);
        } else {
            mPatternViewWithIndicator.showBtnForgotPass(show);
        }
    }

    /**
     * The indicator length is the number of comma-separated parts of the saved password, so
     * "1,2,3,4" gives 4.
     */
    public void showPasscodeView() {
        if (mPasscodeViewWithIndicator == null) {
            ViewStub stub = mViewContainerRoot.findViewById(R.id.view_stub_passcode);
            mPasscodeViewWithIndicator = (PasscodeViewWithIndicator) stub.inflate();
        } else {
            mPasscodeViewWithIndicator.setVisibility(View.VISIBLE);
        }

        mPasscodeViewWithIndicator.setPasswordLength(getSavedPassword().split(",").length);
        mPasscodeViewWithIndicator.setTheme((PasscodeTheme) currentTheme);

        ThemeUtils.setVisibility(GONE, mPatternViewWithIndicator, mDiyViewWithIndicator, mFingerPrintWithIndicator);
    }

    /**
     * Inflated from its stub on first use; later calls only make it visible and apply the cast
     * theme.
     */
    public void showPatternView() {
        if (mPatternViewWithIndicator == null) {
            ViewStub stub = mViewContainerRoot.findViewById(R.id.view_stub_pattern);
            mPatternViewWithIndicator = (PatternViewWithIndicator) stub.inflate();
        } else {
            mPatternViewWithIndicator.setVisibility(View.VISIBLE);
        }
        mPatternViewWithIndicator.setTheme((PatternTheme) currentTheme);

        ThemeUtils.setVisibility(GONE, mPasscodeViewWithIndicator, mDiyViewWithIndicator, mFingerPrintWithIndicator);
    }

    /**
     * The static listeners are registered again here because onDetachedFromWindow removes them;
     * the retry counter restarts at 0 with each auth start.
     */
    public void startAuthIfEnableFinger() {
        FingerPrintViewWithIndicator.setItfFingerPrintListener(this);
        FingerPrintViewWithIndicator.setOnPasswordCheckListener(mOnCheckAuthenUnlockListener);

        if (mFingerPrintWithIndicator != null) {
            mMaxTimeTryAuthFingerPrint = 0;
            mFingerPrintWithIndicator.startAuthFinger();
        }
    }

    /**
     * The retry counter is reset even when no fingerprint view exists.
     */
    public void stopAuthIfEnableFinger() {
        if (mFingerPrintWithIndicator != null) {
            mFingerPrintWithIndicator.stopAuthFinger();
        }
        mMaxTimeTryAuthFingerPrint = 0;
    }

    /**
     * Exposes the bottom ad container found in initView; it is null if the layout has no such id.
     */
    public ViewGroup viewAdBottom() {
        return mViewAdBottom;
    }

    /**
     * Two overloads: one for inflating a banner into the container, and one for placing an
     * existing AdView into it.
     */
    public interface InflaterAdsListener {
        void inflateBannerAds(FrameLayout viewGroup);

        void inflateBannerAds(AdView adView, FrameLayout viewGroup);
    }

    public interface OnAdsCloseListener {
        void onAdsClosed();
    }

    public interface OnGiftClickListener {
        void onGiftClick();
    }

    public interface OnRateClickListener {
        void onRateClick();
    }

    /**
     * Receives the held camera field and the lazily inflated surface view from
     * handleCaptureSelfieOnPasswordNotCorrect.
     */
    public interface OnSelfieCaptureRequest {
        void onSelfieCaptureRequest(Camera camera, SurfaceView surfaceView);
    }
}
