/*
 * Serves as the launch screen. Before setup is finished it sends the user to a welcome page or the
 * setup flow. After setup it starts the lock service checks, shows a splash and the unlock view,
 * and opens the main screen once a password or fingerprint is accepted. onCreate prepares ad
 * consent, the database, remote config and cached apps, then init() picks the branch; the receiver
 * and EventBus registered there are released in onDestroy. Lifecycle callbacks report pause and
 * resume to the fingerprint helper and stop fingerprint auth when the screen is hidden.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.ump.FormError;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.custom.fingerprint.AuthFingerprintHelper;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;
import com.prinolix.lock.themes.utils.ModuleEvent;
import com.prinolix.lock.themes.utils.ThemeUtils;
import com.utility.DebugLog;

import io.paperdb.Paper;

import java.io.IOException;

import prinolix.security.ads.AdsModule;
import prinolix.security.ads.ConsentListener;
import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.AppDbHelper;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqliteDataController;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.events.FirebaseEvents;
import prinolix.security.app.locker.applock.fingerprint.helper.MigrateThemeHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.GrantGDPRActivity;
import com.prinolix.lock.themes.custom.autolink_textview.AutoLinkMode;
import com.prinolix.lock.themes.custom.autolink_textview.AutoLinkTextView;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.SelfieHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdViewUnlockWrapper;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdsConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as both the check listener and the gift-click listener of its UnlockAppView, so
 * password, fingerprint, back and gift events from that view arrive in the callback methods below.
 */
public class StartupActivity extends BaseActivity implements CheckAuthUnlockListener, UnlockAppView.OnGiftClickListener {
    private static final String TAG = StartupActivity.class.getSimpleName();
    /**
     * Runs the delayed ad setup posted by setupLockView; onDestroy removes that runnable so it
     * cannot fire after teardown.
     */
    private final Handler mHandler = new Handler();
    private UnlockAppView mUnlockAppView;
    private ImageButton btnEnableBackgroundService;
    private View splashView;

    /**
     * Plays the click animation on the tapped view before opening the forgot-password screen;
     * forgotPassword() reaches the same screen without the animation.
     */
    public void OnClickForgotPassword(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        startActivityNow(ForgotPassActivity.class);
    }

    @Override
    protected ViewGroup getContainerView() {
        return null;
    }

    /**
     * Kept in a field so the exact instance posted in setupLockView can be removed again in
     * onDestroy.
     */
    private Runnable runnableLoadAds = this::initAds;

    /**
     * Turns the text under the gift icon into an underlined remove-ads link and shows the
     * promotion view on the gift image; does nothing if the layout has no unlock view.
     */
    private void initAds() {
        if (mUnlockAppView == null) return;
        mUnlockAppView.getTextViewBelowGift().setText(getString(R.string.action_remove_ads));
        mUnlockAppView.getTextViewBelowGift().setOnClickListener(v -> onClickRemoveAds());
        MyViewUtils.setUnderlineTextView(mUnlockAppView.getTextViewBelowGift());
        showPromotionView(mUnlockAppView.getImgGift(), null);
    }

    public void onClickRemoveAds() {
        MyViewUtils.openAppInStore(this, "prinolix.security.app.locker.applock.pro");
    }

    /**
     * Shared by onPasswordConfirmed and the delayed splash callback so only the first of them
     * navigates. Nothing in this class sets it back to false, so afterwards later confirmations
     * only run appUnlocked() and return.
     */
    boolean mIsNavigating = false;

    /**
     * A subclass may override this to change which activity openSetupScreen starts.
     */
    protected Class<? extends Activity> getSetupActivityClass() {
        return SetupActivity.class;
    }


    /**
     * 从后台回到前台,检查权限
     */
    private boolean mIsNeedCheckOverlayPermissionFlag;

    /**
     * In the gallery flavor it returns at once and leaves the flag untouched. Otherwise it
     * schedules the periodic service check, starts the check service, and clears the flag so
     * onResume does not repeat the work.
     */
    private void checkPermissionAndStartServiceAlarmReceiver() {
        if (FlavorHelper.isGalleryVaultFlavor())
            return;
        periodicCheckRunServiceLock();
        startAppCheckService();

        mIsNeedCheckOverlayPermissionFlag = false;
    }

    /**
     * True from onResume until onStop; onAuthenSuccess ignores fingerprint successes that arrive
     * while this is false.
     */
    boolean mIsInForeground;

    /**
     * Must run after setContentView, because every lookup here reads the startup layout;
     * btnEnableBackgroundService is used without a null check, so that layout must contain it.
     */
    public void init() {
        btnEnableBackgroundService = findViewById(R.id.btn_enable_backgroud_service);

        mUnlockAppView = findViewById(R.id.view_unlock_app);
        splashView = findViewById(R.id.splash_view);
        if (mUnlockAppView != null) {
            mUnlockAppView.isShowMsgNoNetworkConnectEnable = FirebaseRemoteConfigHelper.getInstance().isMsgNoNetworkConnectEnable();
        }

        // Starts hidden; onResume may reveal it on some devices, and tapping it runs the
        // restart-service check and hides it again.
        btnEnableBackgroundService.setVisibility(View.GONE);
        btnEnableBackgroundService.setOnClickListener(v -> {
            ChinaDeviceUtils.checkEnableRestartService(StartupActivity.this);
            btnEnableBackgroundService.setVisibility(View.GONE);
        });
        Paper.init(this);

        // Shortcuts are cleared while setup is unfinished and added back on each launch once setup
        // is done.
        if (!AppUtils.isAppSetupFinished(this)) {
            setupWelcomeView();
            AppShortcutHelper.clearAllAppShortcuts(getApplicationContext());
        } else {
            ViewGroup welcomeView = findViewById(R.id.welcome_view);
            welcomeView.setVisibility(View.GONE);

            FirebaseEvents.openScreen("unlock_applock");

            // Add app shortcuts
            AppShortcutHelper.addAppShortCuts(getApplicationContext());

            checkPermissionAndStartServiceAlarmReceiver();

            // Three outcomes: show the lock view; go straight to the main screen as if the
            // password were confirmed; or, when the GDPR action is present and no lock screen is
            // needed, stay here so only the GDPR screen below opens.
            if(shouldShowUnlockScreen2()) {
                setupLockView();
            } else if (!mustShowGDPRActivity()) {
                onPasswordConfirmed("from init()");
            }

            // Runs after the lock decision, so the GDPR screen is started on top whichever branch
            // ran.
            checkShowGDPRActivity();

            initBannerLockScreenOtherApps();
        }
    }

    /**
     * True only when the launching intent's action equals action_show_gdpr exactly; a null intent
     * or null action gives false.
     */
    private boolean mustShowGDPRActivity() {
        return getIntent() != null && getIntent().getAction() != null
                && getIntent().getAction().equals("action_show_gdpr");
    }

    private void checkShowGDPRActivity() {
        if (mustShowGDPRActivity()) {
            // Clearing the action makes mustShowGDPRActivity false from now on, so this intent
            // opens the GDPR screen at most once. setupLockView runs before this, so
            // showSplashView has already seen the action and skipped its timed navigation.
            getIntent().setAction("");
            Intent intentGdpr = new Intent(this, GrantGDPRActivity.class);
            intentGdpr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentGdpr.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentGdpr);
        }
    }

    /**
     * Starts the ads SDK at once when consent already allows requests; otherwise it waits for the
     * consent flow and starts it only if consent then allows it.
     */
    private void initAdModule() {
        // If there is no consent or the status is unknown, pause ad requests until consent is obtained.
        if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            DebugLog.loge("initializeMobileAdsSdk immediate");
            // Google Mobile Ads SDK can be initialised as soon as app launches.
            initializeMobileAdsSdk();
        } else {
            initConsentForm();
        }
    }


    private void initConsentForm() {

        GoogleConsentManager.getInstance(getApplication()).loadStatusAndLoadFormIfNeeded(StartupActivity.this, new ConsentListener() {
            @Override
            public void consentGatheringComplete(@Nullable FormError formError) {
                consentCompleted();
            }
        });
    }

    /**
     * Called when consent gathering ends, with or without a form error; the error is ignored, and
     * ads start only if requests are now allowed.
     */
    private void consentCompleted() {
        // Enabled ads requests
        if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds())
            initializeMobileAdsSdk();
    }

    private void initializeMobileAdsSdk() {
        AdsModule.getInstance().init(getApplication());
    }


    /**
     * When launched from a shortcut, meaning an action beginning with app_shortcut, that action is
     * copied unchanged into the shortcut_action extra of the main-screen intent.
     */
    private Intent getMainIntent() {
        Intent intent = new Intent(this, mainActivity());
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().startsWith("app_shortcut")) {
            LogUtils.d("APP_SHORTCUT ACTION: " + getIntent().getAction());
            intent.putExtra("shortcut_action", getIntent().getAction());
        }
        return intent;
    }

    /**
     * In the gallery flavor, turns off locking of new apps, incoming-call locking and the app lock
     * itself in saved settings before the lock view is set up.
     */
    private void hideAppLockFeatureInGalleryFlavor() {
        if (FlavorHelper.isGalleryVaultFlavor()) {
            getDataManager().setIsAskLockingNewApp(false);
            getDataManager().saveIsLockIncommingCall(false);
            getDataManager().setAppLockEnable(false);
        }
    }

    private Animation animShake;

    /**
     * Loaded on first use and reused for every later wrong-password shake.
     */
    public Animation getAnimShake() {
        if (animShake == null)
            animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        return animShake;
    }


    @Override
    public void forgotPassword() {
        startActivityNow(ForgotPassActivity.class);
    }

    /**
     * Shows the given message, or the retry text when it is null or empty. It vibrates with a
     * duration argument of 100 and shakes the locked-app icon. Any exception from the shake is
     * swallowed, including one from a null unlock view.
     */
    @Override
    public void onPasswordNotCorrect(String message) {

        ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.please_try_again) : message);

        ThemeUtils.vibrate(this, 100);

        try {
            if (mUnlockAppView.getIconAppLocked() != null)
                mUnlockAppView.getIconAppLocked().startAnimation(getAnimShake());
        } catch (Exception e) {
            //NOOP
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes every activity of the app after the default back handling, so back from here
        // closes the app instead of revealing screens underneath.
        ActivityUtils.finishAllActivities();
    }


    /**
     * Handles two local broadcasts. A successful password setup reloads the unlock view's data and
     * finishes this task's affinity stack; a return from another lock shows the bottom banner
     * again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_setup_pass_success")) {
                if (mUnlockAppView != null)
                    mUnlockAppView.initData();
                finishAffinity();
            } else if (TextUtils.equals(intent.getAction(), "ACTION_BACK_TO_OTHER_LOCK")) {
                showBannerBottom(null);
            }
        }
    };

    /**
     * Registration failures are ignored silently, while unregistration failures in the method
     * below are logged.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_setup_pass_success");
            intentFilter.addAction("ACTION_BACK_TO_OTHER_LOCK");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            //NOOP
        }
    }

    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logi(TAG + " - onCreate");
        // The theme module receives the application context, and selfie capture on a wrong
        // password is switched off, before the layout is inflated.
        ThemeModules.getInstance().setContext(this.getApplicationContext());
        PreferencesThemeHelper.getInstance(getContext()).saveBoolean("ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD", false);
        setContentView(R.layout.laz_activity_startup);
        // Asks other activities to finish, passing this instance's hash along with the request.
        AppUtil.sendBroadcastFinishAllOtherActivities(this, this.instanceHash);
        initAdModule();
        createDbIfNotExist();

        // A non-null saved state means the activity is being recreated; setupLockView then skips
        // the splash.
        finishOnBackPressed = (savedInstanceState != null);

        FirebaseRemoteConfigHelper.getInstance().fetchRemoteData(this.getApplicationContext(), false);
        AppDbHelper.getInstance(this).runGetCacheAppsTask();
        // init() reads the remote-config no-network flag and may navigate, so it runs after the
        // fetch and cached-app loading have been started.
        init();
        EventBus.getDefault().register(this);
        registerReceiver();

        MigrateThemeHelper.INSTANCE.startMigrateCurrentAppliedTheme(getApplicationContext());
    }

    /**
     * Errors while checking or creating the database are logged and swallowed, so startup
     * continues either way.
     */
    public void createDbIfNotExist() {
        try {
            SqliteDataController.getInstance(this).isCreatedDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            AppLogger.d("IOException ecetion");
        } catch (Exception e) {
            AppLogger.d("createDbIfNotExist ecetion");
        }

    }

    @Subscribe
    public void onModuleEvent(ModuleEvent event) {
    }

    @Override
    protected void onDestroy() {
        DebugLog.logi(TAG + " - onDestroy");
        // Asks the shared static banner wrapper to drop this activity's unlock view before the
        // activity goes away.
        if (AdsConstants.bannerLockScreenApplock != null)
            AdsConstants.bannerLockScreenApplock.deleteUnlockAppView(mUnlockAppView);
        if (mHandler != null)
            mHandler.removeCallbacks(runnableLoadAds);
        if (mUnlockAppView != null)
            mUnlockAppView.stopAuthIfEnableFinger();
        Utils.dismissProgress();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the fingerprint helper under this activity's hash; onResume reports
        // the reverse with the same hash.
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(true, this.hashCode());
        if (mUnlockAppView != null)
            if (mUnlockAppView.getStdBannerContainer() != null)
                mUnlockAppView.getStdBannerContainer().removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(false, this.hashCode());

        if (mIsNeedCheckOverlayPermissionFlag) {
            checkPermissionAndStartServiceAlarmReceiver();
        }

        mIsInForeground = true;

        // Re-attaches this activity as the check listener and shows the finger guide on every
        // resume while fingerprint is ready.
        if (isFingerprintReady() && mUnlockAppView != null) {
            mUnlockAppView.setOnPasswordCheckListener(StartupActivity.this);
            mUnlockAppView.setFingerGuideVisible(true);
        }

        // The background-service button applies only to devices the helper flags, after setup. It
        // appears when the check service is not running or the background-enable screen has never
        // been opened.
        if (!ChinaDeviceUtils.isChinaDevice() || !AppUtils.isAppSetupFinished(this))
            return;
        if (!AppCheckServices.isAmRunning(this) || !getDataManager().isScreenEnableBackgroundOpened()) {
            if (btnEnableBackgroundService != null)
                btnEnableBackgroundService.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsInForeground = false;
        if (mUnlockAppView != null) mUnlockAppView.stopAuthIfEnableFinger();
        if (AdsConstants.bannerLockScreenApplock != null)
            AdsConstants.bannerLockScreenApplock.checkAndDeleteContainer();
    }

    boolean finishOnBackPressed = false;


    @Override
    public void onAuthenSuccess() {
        DebugLog.loge("onAuthenSuccess");
        // A fingerprint success counts as a confirmed password only while the activity is visible.
        if (mIsInForeground) {
            onPasswordConfirmed("from onAuthenSuccess()");
        }
    }

    private void sendBroadcastAppOpened() {
        Intent intent = new Intent("action_app_opened");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The argument here is a caller label such as "from init()", which is only logged. With a
     * non-empty action extra, the main intent gets a timestamp action and that extra, the task is
     * cleared, the affinity stack is finished and the app-opened broadcast is sent. Otherwise the
     * main intent just clears the task.
     */
    @Override
    public void onPasswordConfirmed(String password) {
        DebugLog.loge("onPasswordConfirmed, password = " + password);

        appUnlocked();

        String actionParam = getIntent().getStringExtra("action");

        if (mIsNavigating)
            return;

        mIsNavigating = true;
        if (!TextUtils.isEmpty(actionParam)) {
            DebugLog.loge("ACTION_PARAM = " + actionParam);
            Intent intent = getMainIntent();
            // The timestamp overwrites the intent's action, but getMainIntent has already copied
            // any shortcut action into its extra.
            intent.setAction(String.valueOf(System.currentTimeMillis()));
            intent.putExtra("action", actionParam);
            startActivityClearTask(intent);
            finishAffinity();

            sendBroadcastAppOpened();
        } else {
            startActivityClearTask(getMainIntent());
        }
    }

    @Override
    public void onGiftClick() {
        showPromotionAds();
    }

    @Override
    public void onBackToPrevious() {
        // Re-applies the current unlock view state when the view reports a step back.
        updateUnlockView(mUnlockAppView);
    }

    /**
     * A null image view is ignored. In the app-lock-and-vault flavor a fixed splash drawable
     * replaces drawableRes; either way the margin adjustment follows.
     */
    public void setBackgroundImage(ImageView imageView, int drawableRes) {
        if (imageView == null)
            return;
        if (FlavorHelper.isAppLockAndVaultFlavor()) {
            imageView.setImageResource(R.drawable.laz_splash_2);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, drawableRes));
        }
        setBackgroundMargin(imageView);
    }

    /**
     * Needs the unlock view from the layout. The splash is shown only on a fresh start, not on
     * recreation. A non-default theme or landscape screen uses the generic lock icon. The gift
     * button and its text start invisible, and 2000 ms later runnableLoadAds fills in the
     * remove-ads link.
     */
    public void setupLockView() {
        // reset moreurl
        getDataManager().saveLinkToMoreApps("");
        hideAppLockFeatureInGalleryFlavor();

        if (!finishOnBackPressed)
            showSplashView();

        getBaseApplication().getCacheApps();

        if (!Utils.isDefaultTheme(this, mUnlockAppView) || ScreenUtils.isLandscape()) {
            mUnlockAppView.setLockedAppIconCenter(ContextCompat.getDrawable(this, R.drawable.laz_ic_lock_default));
        }

        AuthFingerprintHelper.getInstance().resetTryInit();


        mUnlockAppView.setOnPasswordCheckListener(StartupActivity.this);
        mUnlockAppView.setOnGiftClickListener(StartupActivity.this);
        mUnlockAppView.setOnSelfieCaptureRequest(new SelfieHelper.CaptureRequestHandler(StartupActivity.this));
        mUnlockAppView.setVisibilityPromotionAdsBtn(View.INVISIBLE);

        mUnlockAppView.getTextViewBelowGift().setVisibility(View.INVISIBLE);

        updateUnlockView(mUnlockAppView);

        mHandler.postDelayed(runnableLoadAds, 2000);

        mIsNeedCheckOverlayPermissionFlag = false;
        setBackgroundMargin(splashView);
    }

    /**
     * A saved step of 0 or more means setup has already begun, so the flow resumes there and this
     * activity closes. Tapping Continue saves step 0, so the next launch goes straight to setup
     * instead of showing this page again.
     */
    public void setupWelcomeView() {

        // Start the setup process from the Current Setup Step
        if (SetupHelper.getCurrentStep(this) >= 0) {
            openSetupScreen();
            return;
        }

        ViewGroup welcomeView = findViewById(R.id.welcome_view);
        ImageView iv_background = findViewById(R.id.iv_background);
        TextView tv_welcome = findViewById(R.id.tv_welcome);
        AutoLinkTextView tv_privacy = findViewById(R.id.tv_privacy);
        Button btn_next = findViewById(R.id.btn_next);

        String strPrivacyPolicy = getString(R.string.lbl_privacy_policy);
        String privay_content = getString(R.string.format_agree_privacy);
        // The agree-privacy format is filled with the privacy-policy label, and that same label is
        // added as the custom link pattern, so only that phrase becomes the bold, underlined,
        // clickable link.
        String strPrivacy = String.format(privay_content, strPrivacyPolicy);

        AutoLinkMode mode = AutoLinkMode.MODE_CUSTOM;
        tv_privacy.addAutoLinkMode(mode);
        tv_privacy.setBoldAutoLinkModes(mode);
        tv_privacy.enableUnderLine();
        tv_privacy.setCustomModeColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tv_privacy.addCustomRegex(strPrivacyPolicy);
        tv_privacy.setAutoLinkOnClickListener((autoLinkMode, originalText) -> {
            if (originalText.equalsIgnoreCase(strPrivacyPolicy))
                AppUtil.openWebPage(getContext(), "https://vendor.example/apps/applock/privacy-policy");
        });
        tv_privacy.setText(strPrivacy);

        btn_next.setText(getString(R.string.action_continue));

        // Show the welcome view
        welcomeView.setVisibility(View.VISIBLE);
        mUnlockAppView.setVisibility(View.GONE);
        btnEnableBackgroundService.setVisibility(View.GONE);

        tv_welcome.setText(getString(R.string.lbl_welcome_to) + " \"" + getString(R.string.app_name_en) + "\"");

        // Set background image
        setBackgroundImage(iv_background, FlavorHelper.getFirstSetupImageBackground());

        btn_next.setOnClickListener(v -> {
            SetupHelper.saveCurrentStep(this, 0);
            openSetupScreen();
        });
    }

    /**
     * Progress is shown before the setup screen starts; onDestroy of this finished activity
     * dismisses it. Passing 0, 0 disables the transition animation.
     */
    private void openSetupScreen() {
        Utils.showProgress(this);
        overridePendingTransition(0, 0);
        startActivityNow(getSetupActivityClass());
        finish();
    }

    /**
     * The banner wrapper is a shared static. It is created on first use and otherwise pointed at
     * this unlock view, so each instance reuses one wrapper; onStop and onDestroy release its
     * container and view.
     */
    @Override
    protected void showBannerBottom(ViewGroup container) {
        super.showBannerBottom(container);

        if (AdsConstants.bannerLockScreenApplock == null)
            AdsConstants.bannerLockScreenApplock = new AdViewUnlockWrapper(this.getApplicationContext(), mUnlockAppView);
        else
            AdsConstants.bannerLockScreenApplock.setUnlockAppView(mUnlockAppView);

        AdsConstants.bannerLockScreenApplock.setUnlockAppLock(true);
        AdsConstants.bannerLockScreenApplock.initBanner(StartupActivity.this);
    }

    /**
     * The splash shows at once. While the GDPR action is pending it stays up with no timer.
     * Otherwise, 2000 ms later, it either opens the main screen or hides itself to reveal the lock
     * view.
     */
    public void showSplashView() {
        splashView.setVisibility(View.VISIBLE);
        if (mustShowGDPRActivity()) {
            return;
        }
        splashView.postDelayed(() -> {
            // Navigates only when no unlock screen is needed and nothing has navigated yet; if a
            // password confirmation got there first, the splash is simply hidden.
            if (!shouldShowUnlockScreen2() && !mIsNavigating) {
                mIsNavigating = true;
                startActivityAndFinish(getMainIntent());
                sendBroadcastAppOpened();
            } else {
                splashView.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
