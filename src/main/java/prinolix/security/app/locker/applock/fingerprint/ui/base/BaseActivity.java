package prinolix.security.app.locker.applock.fingerprint.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.utility.files.FileUtils;

import io.reactivex.disposables.CompositeDisposable;

import prinolix.security.ads.AdsModule;
import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.ads.wrapper.AdViewWrapper;
import prinolix.security.ads.wrapper.AdWrapperListener;
import prinolix.security.ads.wrapper.InterstitialAdWrapper;
import prinolix.security.ads.wrapper.InterstitialOPAHelper;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.AskGetProversionDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.GrantGDPRActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.InputYouSecurityMailDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.MainHomeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.Constants;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdViewUnlockWrapper;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdsConstants;
import prinolix.security.app.locker.applock.fingerprint.work_manager.MyWorkManager;

/**
 * Base of the app's screens: data and theme access, navigation, the app's own lock, ads, storage
 * access and the dialogs several screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The id under which TimeOutUtils is asked whether this app was just unlocked.
     */
    private static final String APP_ID = "prinolix.security.app.locker.applock";
    /**
     * The SD card folder grant (ACTION_OPEN_DOCUMENT_TREE) returns with this code.
     */
    private static final int REQUEST_CODE_SDCARD_PERMISSION = 113;

    protected final String simpleClassName = getClass().getSimpleName();
    /**
     * A finish-app broadcast carrying this hash closes every screen but this one.
     */
    protected final int instanceHash = hashCode();
    /**
     * Disposed in onDestroy; anything added after that is disposed at once.
     */
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * At most one notice dialog: each builder dismisses the previous one first.
     */
    protected AlertDialog noticeDialog;
    /**
     * Whether refusing the storage permission closes the screen.
     */
    public boolean finishWhenStoragePermissionDenied = true;
    /**
     * Set by screens restored from saved state: back then closes the screen instead of running
     * its own back steps.
     */
    protected boolean finishOnBackPressed;
    /**
     * Created by the first showPromotionView call and destroyed with the screen.
     */
    private InterstitialAdWrapper mGiftAds;

    /**
     * Closes this screen when another one asks all others to close, closes or recreates it on
     * KILL_ALL_ACTIVITY, and hands every intent to handleOnReceiver.
     */
    protected final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.INTENT_ACTION_REQUEST_FINISH_APP.equals(intent.getAction())) {
                // Without EXTRA_HASH_CODE the hash reads as 0, so every screen whose hash is not 0
                // closes.
                if (intent.getIntExtra("EXTRA_HASH_CODE", 0) != instanceHash) finish();
            } else if (Constants.KILL_ALL_ACTIVITY.equals(intent.getAction())) {
                if (intent.getBooleanExtra(Constants.RE_CREATE_ACTIVITY, false)) recreate();
                else finish();
            }
            // Runs for every received intent, also after finish or recreate was asked.
            handleOnReceiver(intent);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale goes into the base context so resources load in the chosen language from the
        // start.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Constants.INTENT_ACTION_REQUEST_FINISH_APP);
        filter.addAction(Constants.KILL_ALL_ACTIVITY);
        // Kept from onCreate to onDestroy, so a stopped screen still receives these broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The bottom banner goes in once the screen's own onCreate has laid out its views.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup container = getBottomBannerContainer();
        if (container != null) showBannerBottom(container);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        mCompositeDisposable.dispose();
        dismissNoticeDialog();
        // Only this screen's gift ad is destroyed; the interstitials shared through AdsModule
        // stay.
        if (mGiftAds != null) mGiftAds.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && finishOnBackPressed) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SDCARD_PERMISSION) {
            // FileUtils gets the code and result as they are, including a cancelled folder pick.
            FileUtils.processRequestTreeUriPermissionResult(this, requestCode, resultCode, data);
        } else if (requestCode == Constants.WRITE_EXST) {
            // From Android R the all-files-access settings screen answers here; before R the
            // runtime dialog answers in onRequestPermissionsResult.
            onStoragePermissionResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.WRITE_EXST) {
            onStoragePermissionResult();
        }
    }

    /**
     * Receives every broadcast of broadcastReceiver; screens register it for their own actions.
     */
    public void handleOnReceiver(Intent intent) {
    }

    // DATA

    public DataManager getDataManager() {
        // this is a non-null context, so a missing DataManager is built here rather than left
        // null.
        return ApplicationModules.getInstant().getDataManagerWithCheck(this);
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    public Context getContext() {
        return this;
    }

    public BaseApplication getBaseApplication() {
        // Throws ClassCastException if the application is not a BaseApplication.
        return (BaseApplication) getApplication();
    }

    /**
     * The main screen of the flavor: MainActivity here, MainHomeActivity in the app lock and vault
     * flavor.
     */
    public Class<? extends Activity> mainActivity() {
        return FlavorHelper.isAppLockAndVaultFlavor() ? MainHomeActivity.class : MainActivity.class;
    }

    /**
     * Restarts the app in a new process, e.g. so a new language reaches every screen.
     */
    public void killOnRestartApp() {
        // The start request goes out before the kill, so the new screen opens in a fresh process.
        startActivityClearTask(StartupActivity.class);
        finishAffinity();
        Process.killProcess(Process.myPid());
    }

    // NAVIGATION

    public void startActivityNow(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void startActivityClearTask(Class<? extends Activity> activityClass) {
        startActivityClearTask(new Intent(this, activityClass));
    }

    public void startActivityClearTask(Intent intent) {
        // NEW_TASK with CLEAR_TASK removes every screen of the task before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        // finish comes after the start, so the new screen opens while this one closes.
        finish();
    }

    // UI

    public void showToastResource(int stringRes) {
        ToastUtils.show(stringRes);
    }

    public void showLoading() {
        Utils.showProgress(this);
    }

    public void showLoading(String message) {
        Utils.showProgress(this, message);
    }

    public void hideLoading() {
        Utils.dismissProgress();
    }

    /**
     * Keeps a full-screen background clear of the system bars when the window is drawn under them.
     */
    public void setBackgroundMargin(View view) {
        // Margins need MarginLayoutParams; any other view is left alone.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Example: a 24 px status bar and a 48 px navigation bar give a top margin of 24 and a
            // bottom margin of 48.
            MyViewUtils.setMargins(v, bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so children still receive them.
            return windowInsets;
        });
    }

    /**
     * Refreshes the lock view's warnings (consent, network) and its banner.
     */
    public void updateUnlockView(UnlockAppView unlockAppView) {
        if (unlockAppView == null) return;
        // Without consent no ad can be requested, so the lock view warns and links to
        // GrantGDPRActivity.
        if (GoogleConsentManager.getInstance(this).canRequestAds()) {
            unlockAppView.showWarningGDPR(false, null);
        } else {
            unlockAppView.showWarningGDPR(true, v -> startActivityNow(GrantGDPRActivity.class));
        }
        unlockAppView.showWarningNoNetworkConnect();
        showBannerBottom(null);
    }

    // ADS

    /**
     * The screen's bottom banner container, or null for none. Screens give it under any of the
     * names below; the first non-null one is used.
     */
    protected ViewGroup getBottomBannerContainer() {
        // Order decides: a screen overriding several getters gets the first one in this list, e.g.
        // getBottomAdsContainer over getRootContainer.
        ViewGroup[] containers = {getBottomAdsContainer(), getBottomBanner(), getBannerContainer(), getBannerAdContainer(),
                getAdsBottom(), getBottomBannerLayout(), getRootContainer(), getToolbarContainer(), getContainerView()};
        for (ViewGroup container : containers) {
            if (container != null) return container;
        }
        return null;
    }

    /**
     * Each returns null here; a screen overrides one to place its banner.
     */
    protected ViewGroup getBottomAdsContainer() { return null; }

    protected ViewGroup getBottomBanner() { return null; }

    protected ViewGroup getBannerContainer() { return null; }

    protected ViewGroup getBannerAdContainer() { return null; }

    protected ViewGroup getAdsBottom() { return null; }

    protected ViewGroup getBottomBannerLayout() { return null; }

    protected ViewGroup getRootContainer() { return null; }

    protected ViewGroup getToolbarContainer() { return null; }

    protected ViewGroup getContainerView() { return null; }

    protected void showBannerBottom(ViewGroup container) {
        // No container means no banner.
        if (container == null) return;
        AdViewWrapper banner = AdsModule.getInstance().getBannerBottom(this);
        if (banner != null) banner.showBottomBanner(container);
    }

    /**
     * The medium banner in the middle of an empty list.
     */
    public void showBannerEmptyScreen(ViewGroup container) {
        if (container == null) return;
        AdViewWrapper banner = AdsModule.getInstance().getBannerEmptyScreen(this);
        if (banner != null) banner.showMediumBanner(container);
    }

    public void showInterstitialAds() {
        InterstitialAdWrapper interstitial = AdsModule.getInstance().mInterstitialAds;
        // Without a shared interstitial nothing shows and nothing is reported.
        if (interstitial != null) interstitial.show(this);
    }

    public void initInterstitialAds(AdWrapperListener listener) {
        InterstitialAdWrapper interstitial = AdsModule.getInstance().mInterstitialAds;
        if (interstitial != null) {
            // The interstitial is shared through AdsModule, so the listener of the last screen to
            // call this is the one the wrapper gets.
            interstitial.setAdListener(listener);
            interstitial.initAds();
        }
    }

    /**
     * The open-app interstitial; a screen that is an InterstitialOPAListener hears when it is
     * over (at once when there is none).
     */
    public void showInterstitialOpa(Activity activity) {
        // A screen that is not a listener still gets the ad, but nobody hears when it ends.
        InterstitialOPAHelper.InterstitialOPAListener listener = activity instanceof InterstitialOPAHelper.InterstitialOPAListener
                ? (InterstitialOPAHelper.InterstitialOPAListener) activity : null;
        InterstitialOPAHelper opa = AdsModule.getInstance().mInterstitialOPA;
        if (opa != null) {
            // show reports completion at once when ads may not show or the cap is hit, and ignores
            // the call while a flow runs.
            opa.show(activity, listener);
        } else if (listener != null) {
            // Without the helper there is no ad, and the screen goes on at once.
            listener.onAdOPACompleted();
        }
    }

    /**
     * Loads the banner of the lock screen shown over other apps, so it is ready there.
     */
    public void initBannerLockScreenOtherApps() {
        if (AdsConstants.bannerLockScreenOtherApps == null) {
            // Built once with the application context, so the shared banner does not hold this
            // screen.
            AdsConstants.bannerLockScreenOtherApps = new AdViewUnlockWrapper(getApplicationContext(), null);
        }
        // Runs on every call, also when the banner already existed.
        AdsConstants.bannerLockScreenOtherApps.initBannerUnlockOtherApp(this, null);
    }

    /**
     * Loads the gift interstitial; the gift view shows once it is ready and showPromotionAds
     * shows the ad.
     */
    public void showPromotionView(View giftView, @Nullable AdWrapperListener listener) {
        if (mGiftAds == null) mGiftAds = AdsModule.getInstance().getNewInterstitialAds(this);
        // AdsModule may give no ad; then no gift view is shown.
        if (mGiftAds == null) return;
        mGiftAds.setAdListener(listener);
        mGiftAds.initGiftAds(giftView);
    }

    public void showPromotionAds() {
        // Does nothing before showPromotionView has created the ad.
        if (mGiftAds != null) mGiftAds.show(this);
    }

    /**
     * Offers the pro version on every fifth call while remote config allows it and the user has
     * not declined.
     */
    public void showGetProVersionIfNeeded() {
        // While any of these conditions fails the count does not grow.
        if (FlavorHelper.isAppLockAndVaultFlavor() || !FirebaseRemoteConfigHelper.getInstance().enableGetProVersion()
                || !getDataManager().isSuggessGetProversionLater()) return;
        // Example: the 5th, 10th and 15th counted calls show the dialog.
        int count = getDataManager().getTimeCountAskGetProversion() + 1;
        getDataManager().setTimeCountAskGetProversion(count);
        if (count % 5 == 0) {
            MyViewUtils.showDialogFragment(this, AskGetProversionDialog.newInstance(), AskGetProversionDialog.TAG);
        }
    }

    // LOCK

    /**
     * Starts the lock service while app lock is on.
     */
    public void startAppCheckService() {
        if (getDataManager().isAppLockEnabled()) {
            // With app lock off nothing starts; a running service is not stopped here.
            AppCheckServices.startMy(this);
        }
    }

    /**
     * Schedules the periodic work that restarts the lock service if the system stopped it.
     */
    public void periodicCheckRunServiceLock() {
        MyWorkManager.schedulePeriodicWork(getApplicationContext());
    }

    /**
     * The app asks its own password when it comes back from the background (or starts), unless
     * it was unlocked less than the relock timeout ago.
     */
    public boolean shouldShowUnlockScreen2() {
        // Both must hold: the application wants the lock shown, and TimeOutUtils, asked with
        // APP_ID and the current launcher's package, finds no recent unlock.
        return getBaseApplication().shouldShowUnlockScreen()
                && !TimeOutUtils.isAppHasJustBeenUnlocked(APP_ID, AppUtil.getCurrentLauncherPkgName(this));
    }

    public boolean isAppLocked() {
        return shouldShowUnlockScreen2();
    }

    public void unLockApp() {
        appUnlocked();
    }

    public void appUnlocked() {
        // The unlock is recorded in BaseApplication, so every screen sees it.
        getBaseApplication().appUnlocked();
    }

    /**
     * Lock view callback (CheckAuthUnlockListener): the app's own lock view offers no theme
     * shortcut.
     */
    public void openManageThemes() {
    }

    /**
     * Lock view callback (CheckAuthUnlockListener): only password setup has a confirming step.
     */
    public void switchToConfirmingState() {
    }

    public boolean isFingerprintReady() {
        return Utils.isFingerPrintEnabled(this);
    }

    /**
     * true while this app sends the user to a system Settings screen, so the lock service does
     * not lock Settings meanwhile.
     */
    public void setIsAppAlive(boolean isAlive) {
        // A static field of AppCheckServices, so it holds across screens until it is set to false
        // again.
        AppCheckServices.ignoreLockSettings = isAlive;
    }

    // DIALOGS

    /**
     * Asks to turn on the question to lock each newly installed app (and app lock with it).
     */
    public void showDialogConfirmEnableAskLockNewApp(DialogInterface.OnDismissListener onDismissListener) {
        // Dismissed first, so noticeDialog always points at the one open notice.
        dismissNoticeDialog();
        noticeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_ask_lock_new_app)
                .setMessage(R.string.msg_confirm_ask_lock_new_app)
                .setPositiveButton(R.string.action_enable, (dialog, which) -> {
                    // Saved before the receiver is registered; the receiver reads the setting on
                    // each broadcast.
                    getDataManager().setIsAskLockingNewApp(true);
                    Utils.checkAndRegisterReceiverNewAppInstalled(this);
                    // The receiver asks only while app lock is on, so app lock is turned on as
                    // well.
                    if (!getDataManager().isAppLockEnabled()) {
                        getDataManager().setAppLockEnable(true);
                        startAppCheckService();
                    }
                })
                .setNegativeButton(R.string.action_not_now, (dialog, which) -> disableAskLockNewApp())
                .setOnDismissListener(onDismissListener)
                .show();
    }

    public void disableAskLockNewApp() {
        // The receiver stays registered; with this setting off it asks nothing.
        getDataManager().setIsAskLockingNewApp(false);
    }

    /**
     * Without a restore email the password cannot be reset, so one is asked for.
     */
    public void recommendRecoveryEmailInput() {
        // An email already set means nothing is asked.
        if (!TextUtils.isEmpty(getThemeModules().getRestoreEmail(this))) return;
        InputYouSecurityMailDialog dialog = InputYouSecurityMailDialog.newInstance();
        dialog.setItfYourSecurityMailListener(email -> {
            new SettingsHelper(this).saveSecurityEmail(this, email);
            showToastResource(R.string.msg_success);
        });
        MyViewUtils.showDialogFragment(this, dialog, InputYouSecurityMailDialog.TAG);
    }

    public void dismissNoticeDialog() {
        // A dialog that is no longer showing is not dismissed; noticeDialog is cleared either way.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }

    // STORAGE

    /**
     * @return true when the vault's storage access is granted; otherwise it is requested and the
     * answer arrives in onEmptyHook (granted) or closes the screen (refused, see
     * finishWhenStoragePermissionDenied)
     */
    public boolean checkStoragePermission() {
        // Already granted: true, and nothing is requested.
        if (CheckPermissions.getInstant().checkAccessStoragePermission(this)) return true;
        // From Android R full file access is granted on a settings screen. Before R it is a
        // runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())), Constants.WRITE_EXST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXST);
        }
        return false;
    }

    /**
     * Both answer paths come here. The permission is checked again because the settings screen
     * returns no grant result.
     */
    private void onStoragePermissionResult() {
        if (CheckPermissions.getInstant().checkAccessStoragePermission(this)) {
            onEmptyHook();
        } else if (finishWhenStoragePermissionDenied) {
            // With finishWhenStoragePermissionDenied false the screen stays open and nothing else
            // happens.
            finish();
        }
    }

    /**
     * Files on an SD card are moved through a folder the user grants; skipping keeps to internal
     * storage (onSdcardPermissionSkipped).
     */
    public void grantSdcardPermission() {
        dismissNoticeDialog();
        // The folder picker answers in onActivityResult under REQUEST_CODE_SDCARD_PERMISSION,
        // where FileUtils processes it.
        noticeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_notice)
                .setMessage(R.string.message_need_sdcard_access_permission)
                .setPositiveButton(R.string.action_allow, (dialog, which) ->
                        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_SDCARD_PERMISSION))
                .setNegativeButton(R.string.action_not_now, (dialog, which) -> onSdcardPermissionSkipped())
                .show();
    }

    /**
     * Called when storage access was just granted, so an empty list can load.
     */
    protected void onEmptyHook() {
    }

    protected void onSdcardPermissionSkipped() {
    }
}
