/*
 * Home screen of the app-lock and vault build, linking to locked apps, private photos, private
 * videos, themes, settings and private notifications. onCreate binds the views with ButterKnife,
 * registers for EventBus events and takes its shortcut and permission helpers from a
 * MainViewModel, which also holds flags that outlive activity recreation. It counts unread private
 * notifications on an IO thread and starts the ads. The first-run prompts and the permission
 * dialog wait until the opening interstitial reports completion. Back presses pass through the
 * rate dialog, the exit dialog or a direct finish, and a 100 ms polling loop watches for the rate
 * dialog to close.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.DebugLog;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.AdsModule;
import prinolix.security.ads.wrapper.AdOpaCallbackHelper;
import prinolix.security.ads.wrapper.AdViewWrapper;
import prinolix.security.ads.wrapper.AdWrapperListener;
import prinolix.security.ads.wrapper.InterstitialAdWrapper;
import prinolix.security.ads.wrapper.InterstitialOPAHelper;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqlitePrivateNotificationController;
import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.SaveForgotEmailHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.PrivatePhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.PrivateVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.rate.AppSelfLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the opening interstitial (OPA) and the regular interstitial, and to the permission
 * helper so it learns when the user finishes granting permissions.
 */
public class MainHomeActivity extends BaseActivity implements InterstitialOPAHelper.InterstitialOPAListener, InterstitialAdWrapper.Listener, AppLockPermissionsHelper.Listener {

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.ll_toolbar_button)
    ViewGroup llToolbarButtons;

    @BindView(R.id.view_group_content)
    ViewGroup viewGroupContent;

    @BindView(R.id.img_logo)
    View imgLogo;
    @BindView(R.id.img_lock)
    View imgLock;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout adsBottom;

    @BindView(R.id.btn_enable_backgroud_service)
    ImageButton btnEnableBkgService;

    @BindView(R.id.rl_private_notification)
    ViewGroup rlPrivateNotification;

    @BindView(R.id.fr_lock_applications)
    ViewGroup frLockApplication;


    @BindView(R.id.tv_screen_title)
    View tvScreenTitle;

    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;

    @BindView(R.id.tv_lock_applications)
    TextView tvLockApplications;

    @BindView(R.id.btn_applications)
    Button btnApplications;

    @BindView(R.id.activity_main)
    RelativeLayout mainLayout;

    /**
     * Stays null until two seconds after initAds has run, or if the ad module returns no banner;
     * showExitDialog checks for null before using it.
     */
    @Nullable
    private AdViewWrapper mAdViewWrapperExitDialog;

    /**
     * Set in onCreate and again in onNewIntent from the ViewModel; onActivityResult and onDestroy
     * null-check it for calls made before onCreate assigns it.
     */
    private AppLockPermissionsHelper mAppLockPermissionsHelper;

    private AppShortcutHelper mAppShortcutHelper;
    /**
     * Kept so a second tap on the risk icon does not stack another dialog while this one is still
     * showing.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Any open instance is dismissed before a new exit dialog is built, so only one shows at a
     * time.
     */
    private AlertDialog mDialogExitApp;
    @BindView(R.id.iv_lock_risk)
    View ivLockRisk;

    /**
     * Created during field initialisation with no Looper argument, so it posts to the thread that
     * builds the activity, normally the main thread.
     */
    private Handler mRateHandler = new Handler();
    /**
     * Polls the rate library until its dialog has stopped, then decides whether to show the exit
     * dialog, finish, or stay open.
     */
    private Runnable mRateRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppSelfLib.isStopped()) {
                // Clears any copy still queued so the loop ends once a decision is made.
                mRateHandler.removeCallbacks(mRateRunnable);

                // If the library does not allow closing, nothing happens and the activity stays
                // open.
                if (AppSelfLib.canCloseApplication()) {
                    // A "no thanks" close leads to the exit dialog, unless the user has ticked
                    // never-show-again, in which case the app finishes at once.
                    if (AppSelfLib.isCloseWithNoThanks() && !getDataManager().isNeverShowAgainExitDialog()) {
                        showExitDialog();
                    } else {
                        finishApplication();
                    }
                }
            } else {
                // Reposts itself every 100 ms; a rate dialog left open for 3 seconds is checked
                // about 30 times.
                mRateHandler.postDelayed(this, 100);
            }
        }
    };
    private MainViewModel mMainViewModel;

    /**
     * Shows the ask-lock-new-app confirmation only while the first-time flag is set, then clears
     * the flag, so later calls skip the dialog.
     */
    private void checkAndShowConfirmEnableAskLockNewApp() {
        if (ApplicationModules.getInstant().getDataManager().isFirstTimeUseApp()) {
            showDialogConfirmEnableAskLockNewApp(dialogInterface -> {
            });
        }

        // Cleared whether or not the dialog appeared.
        ApplicationModules.getInstant().getDataManager().setFirstTimeUseApp(false);
    }

    private void checkRateDialogStopped() {
        mRateHandler.postDelayed(mRateRunnable, 100);
    }

    /**
     * Called after the opening interstitial completes. Calling equals on the constant keeps a
     * missing "action" extra (null) from throwing.
     */
    private void checkStartSettingAppIfNeed() {
        checkAndShowConfirmEnableAskLockNewApp();

        String action = getIntent().getStringExtra("action");
        if ("OPEN_NAVIGATION_SCREEN".equals(action)) {
            startActivityNow(AppSettingsActivity.class);
        }
    }

    /**
     * Safe to call when no dialog exists or it is already hidden.
     */
    private void dismissExitDialog() {
        if (mDialogExitApp != null && mDialogExitApp.isShowing()) {
            mDialogExitApp.dismiss();
        }
    }

    /**
     * Static ads are destroyed before finish so they are not left attached after the home screen
     * closes.
     */
    private void finishApplication() {
        AdsModule.getInstance().destroyStaticAds();
        finish();
    }

    @Override
    protected ViewGroup getAdsBottom() {
        return adsBottom;
    }

    /**
     * The exit-dialog banner is requested 2000 ms after this call, so a back press in the first
     * two seconds finds it null and the exit dialog shows without an ad.
     */
    private void initAds() {
        showInterstitialOpa(this);
        if (AdsModule.getInstance().mBannerBottom != null)
            AdsModule.getInstance().mBannerBottom.showBottomBanner(getAdsBottom());
        new Handler().postDelayed(() -> {
            mAdViewWrapperExitDialog = AdsModule.getInstance().getBannerExitDialog(MainHomeActivity.this);
            if (mAdViewWrapperExitDialog != null) {
                mAdViewWrapperExitDialog.showMediumBanner();
            }
        }, 2000);
    }

    /**
     * The neutral button unlocks every locked app; the positive button passes control to the
     * permission helper's own grant dialogs.
     */
    private void showDialogWhenMissingPermissions() {
        if (!(mMaterialDialog != null && mMaterialDialog.isShowing())) {
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .title(R.string.lbl_missing_permissions)
                    .content(R.string.description_missing_permissions)
                    .neutralText(R.string.action_unlock_all)
                    .onNeutral((dialog, which) -> {
                        // Unlocks every app and then refreshes the risk icon so it matches the new
                        // locked-app list.
                        new InstalledAppsHelper(this, null).unlockAllLockedApps();
                        ToastUtils.showLong(getString(R.string.msg_unlock_all_success));
                        updateLockRiskIcon();
                    }).negativeText(R.string.action_cancel).positiveText(R.string.action_allow)
                    .onPositive((dialog, which) -> {
                        mAppLockPermissionsHelper.showDialogGrantUnlockAppPermissionsIfNeeded();
                    }).build();
            try {
                // A failure to show is logged and swallowed, leaving the screen as it was.
                mMaterialDialog.show();
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Request codes: 110 settings, 111 apps, 112 photos, 113 videos, 114 themes; onActivityResult
     * matches all five.
     */
    @OnClick(R.id.btn_applications)
    void allApps() {
        startActivityForResult(new Intent(this, ApplockAndVaultActivity.class), 111);
    }

    @OnClick(R.id.btn_change_themes)
    void changeThemes() {
        startActivityForResult(new Intent(this, ThemeStoreActivity.class), 114);
    }

    /**
     * Hides the button at once; onResume computes its visibility again from the stored
     * screen-opened flag.
     */
    @OnClick(R.id.btn_enable_backgroud_service)
    void enableBackgroundService() {
        ChinaDeviceUtils.checkEnableRestartService(this);
        btnEnableBkgService.setVisibility(View.GONE);
    }

    /**
     * After the base setup, points the shared interstitial's listener back at this activity.
     */
    @Override
    public void initInterstitialAds(AdWrapperListener listener) {
        super.initInterstitialAds(listener);
        if (AdsModule.getInstance().mInterstitialAds != null)
            AdsModule.getInstance().mInterstitialAds.setListener(this);
    }

    /**
     * The shortcut and permission helpers see every result first. For codes 110 to 114 an
     * interstitial is shown on return; for example, coming back from photos (112) shows the ad and
     * then reaches super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAppShortcutHelper != null) {
            mAppShortcutHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (mAppLockPermissionsHelper != null) {
            mAppLockPermissionsHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 110 || requestCode == 111
                || requestCode == 112 || requestCode == 113
                || requestCode == 114) {
            if (AdsModule.getInstance().mInterstitialAds != null) {
                AdsModule.getInstance().mInterstitialAds.setListener(this);
                AdsModule.getInstance().mInterstitialAds.show(this);
            }
        }
        // Code 114, the theme store, is not passed to super. It resets the lock view and restarts
        // the checking service so a new theme takes effect, except in the gallery-vault flavor.
        if (requestCode == 114) {
            if (!FlavorHelper.isGalleryVaultFlavor()) {
                AppCheckServices.resetLockView();
                // ContextCompat uses startForegroundService on API 26 and later and falls back to
                // startService on older versions.
                ContextCompat.startForegroundService(getContext(), new Intent(getContext(), AppCheckServices.class));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs once the opening interstitial finishes, in a fixed order: settings redirect,
     * pro-version offer, recovery-email prompt, then the permission dialog.
     */
    @Override
    public void onAdOPACompleted() {
        checkStartSettingAppIfNeed();
        showGetProVersionIfNeeded();
        recommendRecoveryEmailInput();

        // The permission dialog is considered only when the shortcut helper exists and
        // checkAppShortcutAction returns false for the launching intent, and it is skipped after
        // the user has finished the grant flow.
        if (mAppShortcutHelper != null && !mAppShortcutHelper.checkAppShortcutAction(getIntent())) {
            if (!mMainViewModel.closeNecessaryPermissions) {
                mAppLockPermissionsHelper.showDialogGrantUnlockAppPermissionsIfNeeded();
            }
        }
    }

    @Override
    public void onAdOPALoaded() {
        AdOpaCallbackHelper.onAdOPALoaded(this);
    }

    @Override
    public void onAdOPAOpened() {
        AdOpaCallbackHelper.onAdOPAOpened(this);
    }

    /**
     * Back is ignored while the opening interstitial's countdown runs.
     */
    @Override
    public void onBackPressed() {
        InterstitialOPAHelper opaHelper = AdsModule.getInstance().mInterstitialOPA;
        if (opaHelper != null && opaHelper.isCounting()) {
            return;
        }

        boolean shown = false;
        // A rate dialog is tried first unless rating is suppressed. If it appears, any exit dialog
        // is closed and the polling loop decides what happens after the rate dialog closes.
        if (!Utils.ignoreRateMe(this)) {
            String appName = getString(R.string.app_name);
            shown = AppSelfLib.showRateActivityNewStyleHighScore(this, 1, "support@mail.example", appName);
        }
        if (!shown) {
            // Without a rate dialog, the never-show-again flag picks between the exit dialog and
            // finishing directly.
            if (!getDataManager().isNeverShowAgainExitDialog()) {
                showExitDialog();
            } else {
                finishApplication();
            }
        } else {
            dismissExitDialog();
            checkRateDialogStopped();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.loge("MainHomeActivity - onCreate - " + MainHomeActivity.this.hashCode());

        // Passes the current locale's language to the rate library before any of its dialogs can
        // be shown.
        AppSelfLib.language = LocaleManager.getLocale(getResources()).getLanguage();

        setContentView(R.layout.laz_activity_main_home);
        ButterKnife.bind(this);
        // Registration here is matched by unregister in onDestroy; onEvent receives the events.
        EventBus.getDefault().register(this);

        mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // The ViewModel survives configuration changes, so a rotation reuses it and the open time
        // is not saved again; setOverOnCreate at the end sets the flag.
        if (!mMainViewModel.overOnCreate) {
            getDataManager().saveAppOpenTime();
            AdsConfig.getInstance().saveAppOpenTimestamp();
        }
        mAppShortcutHelper = mMainViewModel.getAppShortcutHelper(this);
        mAppLockPermissionsHelper = mMainViewModel.getAppLockPermissionsHelper(this);
        mAppLockPermissionsHelper.setListener(this);

        AppShortcutHelper.addAppShortCuts(getApplicationContext());

        // Hidden until the asynchronous count arrives, so no stale number shows.
        tvNotificationCount.setVisibility(View.INVISIBLE);
        setupPrivateNotificationCount();
        initAds();

        String lockString = getString(R.string.lbl_lock);
        String appString = getString(R.string.home_applications);
        // Produces a two-line label, the lock word above the applications word.
        String homeString = "" + lockString + "\n" + "" + appString + "";

        tvLockApplications.setText(homeString);

        SaveForgotEmailHelper.getInstance().checkAndSaveForgotEmail(getApplicationContext());
        LogHelper.getInstance().checkAndSendLogToServer(getApplicationContext());
        mMainViewModel.setOverOnCreate();

    }

    /**
     * Releases both helpers and unregisters from EventBus before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (mAppShortcutHelper != null) {
            mAppShortcutHelper.onDestroy();
        }
        if (mAppLockPermissionsHelper != null) {
            mAppLockPermissionsHelper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it updates views; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event == Event.PRIVATE_NOTIFICATION_LIST_CHANGED) {
            setupPrivateNotificationCount();
        }
    }

    /**
     * The flag lives in the ViewModel, so onAdOPACompleted does not ask again for as long as the
     * ViewModel lives.
     */
    @Override
    public void onGrantPermissionCompleted() {
        if (mMainViewModel != null) {
            mMainViewModel.setCloseNecessaryPermissions();
        }
    }

    @OnClick(R.id.iv_lock_risk)
    void onLockRisk() {
        showDialogWhenMissingPermissions();
    }

    /**
     * The new intent goes straight to checkAppShortcutAction because getIntent() still returns the
     * first intent unless setIntent is called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.loge("MainHomeActivity - onNewIntent - " + MainHomeActivity.this.hashCode());
        mAppShortcutHelper = mMainViewModel.getAppShortcutHelper(this);
        mAppLockPermissionsHelper = mMainViewModel.getAppLockPermissionsHelper(this);
        mAppLockPermissionsHelper.setListener(this);
        mAppShortcutHelper.checkAppShortcutAction(intent);
    }

    @OnClick(R.id.rl_private_notification)
    void onOpenPrivateNotification() {
        startActivity(new Intent(this, PrivateNotificationActivity.class));
    }

    /**
     * Forwards pause and resume to the opening interstitial helper, which is skipped when absent.
     */
    @Override
    protected void onPause() {
        if (AdsModule.getInstance().mInterstitialOPA != null)
            AdsModule.getInstance().mInterstitialOPA.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (AdsModule.getInstance().mInterstitialOPA != null)
            AdsModule.getInstance().mInterstitialOPA.onResume();
        // Refreshed on each resume because permissions may have changed in system settings.
        updateLockRiskIcon();
        super.onResume();

        // The background-service button shows only on devices matched by ChinaDeviceUtils whose
        // background screen has not yet been opened.
        btnEnableBkgService.setVisibility(ChinaDeviceUtils.isChinaDevice()
                && !getDataManager().isScreenEnableBackgroundOpened() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_private_photo)
    void privatePhoto() {
        startActivityForResult(new Intent(this, PrivatePhotoActivity.class), 112);
    }

    @OnClick(R.id.btn_private_video)
    void privateVideo() {
        startActivityForResult(new Intent(this, PrivateVideoActivity.class), 113);
    }

    @Override
    public void hideSplash() {
    }

    @OnClick(R.id.btn_settings)
    void settings() {
        startActivityForResult(new Intent(this, AppSettingsActivity.class), 110);
    }

    /**
     * Holds the current count query; setupPrivateNotificationCount disposes it before starting
     * another, so an older result cannot overwrite a newer one.
     */
    private Disposable mDisposable;

    /**
     * Sums getCount over every stored private notification on an IO thread, and any exception
     * yields 0. For example, counts of 40 and 70 give 110, which shows as "99+" at 10 sp; 0 leaves
     * the badge invisible.
     */
    public void setupPrivateNotificationCount() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = Single.create((SingleOnSubscribe<Integer>) emitter -> {
            try {
                List<PrivateNotification> allData = SqlitePrivateNotificationController.getInstance(this).getPrivateNotificationList();
                int unreadCount = 0;
                for (PrivateNotification pn : allData) {
                    unreadCount += pn.getCount();
                }
                emitter.onSuccess(unreadCount);
            } catch (Exception e) {
                DebugLog.loge(e);
                emitter.onSuccess(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(unreadCount -> {
            // Checked before touching the badge.
            if (tvNotificationCount != null) {
                // Reset to 12 sp on every update because an earlier "99+" may have left it at 10
                // sp.
                tvNotificationCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (unreadCount > 0) {
                    tvNotificationCount.setVisibility(View.VISIBLE);
                } else {
                    tvNotificationCount.setVisibility(View.INVISIBLE);
                }
                tvNotificationCount.setText(String.valueOf(unreadCount));
                if (unreadCount > 99) {
                    tvNotificationCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    tvNotificationCount.setText("99+");
                }
            }
        }, throwable -> DebugLog.loge(throwable.getCause()));
    }

    /**
     * The checkbox writes the never-show-again flag as soon as it is toggled, so it stays set even
     * if the user then taps No.
     */
    @Override
    public void showExitDialog() {
        dismissExitDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_exit_app);
        View root = getLayoutInflater().inflate(R.layout.laz_dialog_exit_app, null);
        LinearLayout adsContainer = root.findViewById(R.id.ll_ads_container_exit);
        if (mAdViewWrapperExitDialog != null) {
            // The banner is placed only if the delayed load has produced one.
            mAdViewWrapperExitDialog.showMediumBanner(adsContainer);
        }

        ((CheckBox) root.findViewById(R.id.cb_never_show_again)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            getDataManager().setNeverShowAgainExitDialog(isChecked);
        });

        builder.setView(root);
        builder.setPositiveButton(R.string.msg_yes, (dialog, which) -> {
            finishApplication();
        });
        builder.setNegativeButton(R.string.msg_no, (dialog, which) -> {
            dialog.cancel();
        });
        mDialogExitApp = builder.create();
        mDialogExitApp.show();
    }

    /**
     * Shows the warning only when app lock is on, at least one app is locked, and not every
     * app-lock permission has been granted.
     */
    public void updateLockRiskIcon() {
        if (ivLockRisk != null) {
            if (getDataManager().isAppLockEnabled() && !getDataManager().getAppsLocked().isEmpty() && !AppLockPermissionsHelper.allAppLockPermissionsGranted(this)) {
                ivLockRisk.setVisibility(View.VISIBLE);
            } else {
                ivLockRisk.setVisibility(View.GONE);
            }
        }
    }
}
