/*
 * Runs the settings drawer of the main screen. Each row is a NavigationItem whose checked state or
 * subtitle mirrors a stored preference or a device state. Clicks reach onViewClicked, which sends
 * them to handlers that write the new setting, start or stop the lock service, change device admin
 * or open another screen. setupViews reads every setting back into the rows and runs again from
 * onActivityResume, so changes made elsewhere show up. The view relies on its MainActivity host
 * for theme modules, the data manager, dialogs and navigation, and a SettingsPresenter attached to
 * it calls back into the SettingsMvpView methods.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.multidots.fingerprintauth.FingerPrintUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.dialog.BaseDialogFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.base.MvpViewHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.BaseCustomView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ChangeSecurityMailDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.intruder.IntruderManagerActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.PrivatePhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.PrivateVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.presenter.SettingsPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PolicyManager;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.view.AutoLockTimeOutChooserDialogFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.view.HideMySelfGuideDialogFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.view.SettingsMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * The hosting context must be a MainActivity, because setupViews casts getContext() to it and
 * every handler goes through that reference.
 */
public class MyNavigationView extends BaseCustomView implements SettingsMvpView {
    @BindView(R.id.item_ask_locking_new_app) NavigationItem itemAskLockNewApp;
    @BindView(R.id.item_enable_applock) NavigationItem itemEnableApplock;
    @BindView(R.id.item_auto_lock_time_out) NavigationItem itemAutoLockTimeOut;
    @BindView(R.id.item_change_pass) NavigationItem itemChangePass;
    @BindView(R.id.item_lock_recent_apps) NavigationItem itemLockRecentApps;
    @BindView(R.id.item_use_finger_print) NavigationItem itemUseFingerPrint;
    @BindView(R.id.item_change_email) NavigationItem itemChangeEmail;
    @BindView(R.id.item_lock_incomming_call) NavigationItem itemLockIncomingCall;
    @BindView(R.id.item_hide_myself) NavigationItem itemHideMyself;
    @BindView(R.id.item_prevent_uninstall) NavigationItem itemPreventUninstall;
    @BindView(R.id.item_show_system_apps) NavigationItem itemShowSystemApps;
    @BindView(R.id.item_visible_pattern) NavigationItem itemVisiblePattern;
    @BindView(R.id.item_private_photo) NavigationItem itemPrivatePhoto;
    @BindView(R.id.item_private_video) NavigationItem itemPrivateVideo;
    @BindView(R.id.item_share) NavigationItem itemShare;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.item_rate) NavigationItem itemRate;
    @BindView(R.id.item_report) NavigationItem itemReport;
    @BindView(R.id.item_more_app) NavigationItem itemMoreApp;
    @BindView(R.id.item_get_pro_version) NavigationItem itemGetProVersion;
    @BindView(R.id.tv_version) TextView tvVersion;
    @BindView(R.id.item_ads) NavigationItem itemAds;
    @BindView(R.id.item_enable_private_msg_notification) NavigationItem itemEnablePrivateMsgNotification;
    @BindView(R.id.item_private_notification) NavigationItem itemPrivateNotification;
    @BindView(R.id.item_themes) NavigationItem itemThemes;
    @BindView(R.id.item_privacy) NavigationItem itemPrivacy;
    @BindView(R.id.item_intruder_manager) NavigationItem itemIntruderManager;
    @BindView(R.id.item_test_config) NavigationItem itemTestConfig;

    private SettingsHelper mSettingHelper;
    private DataManager mDataManager;
    private Disposable mDisposable;
    private SettingsPresenter mSettingPresenter;
    /**
     * Host activity, assigned in setupViews from the view's context; every handler below depends
     * on it being set first.
     */
    private MainActivity mainActivity;
    /**
     * The one confirmation dialog currently owned by the fingerprint or disable-lock flow, kept so
     * that a new flow can dismiss the old one instead of stacking dialogs.
     */
    private AlertDialog mConfirmActionDialog;

    public MyNavigationView(Context context) {
        super(context);
    }

    public MyNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        // With ButterKnife, the layout must contain a view for every @BindView id above, since a
        // required binding fails when its view is missing.
        return R.layout.laz_layout_navigation_view;
    }


    @Override
    protected void setupViews() {
        // The cast comes first because all later steps read settings through mainActivity.
        mainActivity = (MainActivity) getContext();
        scrollView.setVerticalScrollBarEnabled(false);
        // A fresh presenter is created and attached on every setup, including each
        // onActivityResume, so its callbacks always reach this view.
        mSettingPresenter = new SettingsPresenter();
        mSettingPresenter.attachView(this);
        mSettingHelper = new SettingsHelper(mainActivity);
        mSettingPresenter.setSettingsHelper(mSettingHelper);
        mSettingPresenter.setSettingsHelper(mSettingHelper);
        // mDataManager is only valid after this assignment, so methods that use it, such as
        // refreshAskLockNewAppState and enableAppLock, need setupViews to have run.
        mDataManager = ApplicationModules.getInstant().getDataManager();
        String email = mainActivity.getThemeModules().getRestoreEmail(mainActivity);
        itemChangeEmail.setText2(email);
        itemAutoLockTimeOut.setText2(Utils.getLockTimeoutText(getContext()));
        itemEnableApplock.setChecked(mDataManager.isAppLockEnabled());
        itemLockRecentApps.setChecked(PreferencesHelper.isLockRecentAppEnable(getContext()));
        // Gallery-flavor hiding runs before the state refreshes, and those refreshes still set the
        // checked state of the hidden rows.
        hideAppLockFeatureInGalleryFlavor();
        refreshAskLockNewAppState();
        itemUseFingerPrint.setChecked(mainActivity.getThemeModules().isEnableUseFingerPrint(mainActivity));
        itemLockIncomingCall.setChecked(mDataManager.isLockIncommingCall());
        // The incoming-call row is hidden right after its checked state is synced, so the click
        // case for it has no visible row.
        itemLockIncomingCall.setVisibility(GONE);
        refreshUiItemHideMySelf();
        // Each setup stores false for showing system apps and hides that toggle, so the flag is
        // reset every time the drawer is built or resumed.
        dataManager().saveBoolean("KEY_SHOW_SYSTEM_APP", false);
        itemShowSystemApps.setVisibility(GONE);
        updatePreventUninstallStatus();
        hideRateAppAction();
        initFingerPrintOption();
        initOptionVisiblePattern();
        // The upgrade row is shown only when remote config allows it; otherwise it is removed from
        // the layout.
        if (!FirebaseRemoteConfigHelper.getInstance().enableGetProVersion()) itemGetProVersion.setVisibility(GONE);
        tvVersion.setText(MyTextUtils.format(mainActivity.getString(R.string.mgs_version_app), "29"));
        itemEnablePrivateMsgNotification.setChecked(PrivateNotificationHelper.isPrivateMsgNotificationEnable(getContext()));
        itemThemes.setIconColor(ContextCompat.getColor(getContext(), R.color.blue_dark));
    }

    /**
     * Re-runs the whole setup, which recreates the presenter and re-reads every stored value. A
     * fingerprint enrolled or a device admin revoked in system settings is therefore picked up on
     * return.
     */
    public void onActivityResume() {
        setupViews();
    }

    /**
     * Flips the row and the stored flag together, then has the activity rebuild its app list so
     * the new flag takes effect at once.
     */
    private void handleShowHideSystemApp() {
        boolean isShow = itemShowSystemApps.isChecked();
        itemShowSystemApps.setChecked(!isShow);
        mainActivity.getDataManager().saveBoolean("KEY_SHOW_SYSTEM_APP", !isShow);
        mainActivity.reloadListApps();
    }

    private void initOptionVisiblePattern() {
        // Pattern visibility applies only to theme type 0, so the row is hidden for other types.
        // Its checked state is still synced either way.
        if (mainActivity.getThemeModules().getCurrentTypeTheme(mainActivity) == 0) {
            itemVisiblePattern.setVisibility(VISIBLE);
        } else {
            itemVisiblePattern.setVisibility(GONE);
        }
        itemVisiblePattern.setChecked(mainActivity.getThemeModules().isPatternVisibleOnDrawing(mainActivity));
    }

    /**
     * Two passes. First, if fingerprint use is switched on but the device status is not
     * READY_FOR_USE, the setting is forced off and saved. Then the row is hidden when the status
     * is NOT_SUPPORT, and otherwise shown with the stored value. For example, a device with any
     * other status keeps the row visible but unchecked.
     */
    private void initFingerPrintOption() {
        if (ThemeAndroidUtils.myFingerPrintStatus(mainActivity) != FingerPrintStatus.READY_FOR_USE
                && mainActivity.getThemeModules().isEnableUseFingerPrint(mainActivity)) {
            itemUseFingerPrint.setChecked(false);
            mainActivity.getThemeModules().saveIsUseFingerPrint(mainActivity, false);
        }

        if (ThemeAndroidUtils.myFingerPrintStatus(mainActivity) == FingerPrintStatus.NOT_SUPPORT) {
            itemUseFingerPrint.setVisibility(GONE);
        } else {
            itemUseFingerPrint.setVisibility(VISIBLE);
            itemUseFingerPrint.setChecked(mainActivity.getThemeModules().isEnableUseFingerPrint(mainActivity));
        }
    }

    private void hideRateAppAction() {
        // The rate row shows only while Utils.ignoreRateMe is false.
        if (Utils.ignoreRateMe(getContext())) {
            itemRate.setVisibility(GONE);
        } else {
            itemRate.setVisibility(VISIBLE);
        }
    }

    private void refreshUiItemHideMySelf() {
        // Reads the stored hidden-icon flag, which defaults to false when it was never saved.
        refreshUiItemHideMySelf(mainActivity.getDataManager().getBoolean("KEY_APP_ICON_IS_HIDED", false));
    }

    /**
     * The row is set to GONE when the icon is not hidden, and nothing in this class makes it
     * visible again. For the lifetime of this view it appears only while the icon is hidden.
     */
    private void refreshUiItemHideMySelf(boolean status) {
        itemHideMyself.setChecked(status);
        if (!status) {
            itemHideMyself.setVisibility(GONE);
        }
    }

    /**
     * The null checks let callers outside this class refresh the state before views are bound.
     * Both rows are re-read from the data manager rather than toggled.
     */
    public void refreshAskLockNewAppState() {
        if (itemAskLockNewApp != null) {
            itemAskLockNewApp.setChecked(mDataManager.isAskLockingNewApp());
        }

        if (itemEnableApplock != null) {
            itemEnableApplock.setChecked(mDataManager.isAppLockEnabled());
        }
    }

    @Override
    public void changeSecurityMail() {
        // The dialog starts with the restore mail currently stored; changeMailSuccess is the path
        // that saves and shows a new one.
        ChangeSecurityMailDialog dialog = ChangeSecurityMailDialog.newInstance(mainActivity.getThemeModules().getRestoreEmail(mainActivity));
        MyViewUtils.showDialogFragment(mainActivity, dialog, "ChangeSecurityMailDialog");
    }

    /**
     * Saves and shows the new Security Mail
     *
     * @param newMail new Security Mail
     */
    public void changeMailSuccess(String newMail) {
        // The mail is saved through the presenter before the toast and the row text update, so the
        // row shows what was saved.
        mSettingPresenter.saveNewSecurityEmail(newMail);
        Utils.showToast(mainActivity, mainActivity.getString(R.string.msg_success));
        itemChangeEmail.setText2(newMail);
    }

    @Override
    public void changePassword() {
        mainActivity.startChangeTypeLock();
    }

    @Override
    public void shareApp() {
        MainHelper.shareApp(mainActivity);
    }

    @Override
    public void rateApp() {
        MainHelper.rateApp(mainActivity);
    }

    @Override
    public void moreApp() {
        MainHelper.moreApp(mainActivity);
    }

    @Override
    public void showLoading() {
        MvpViewHelper.detachMvpView(this);
    }

    @Override
    public void showLoading(String msg) {
        MvpViewHelper.showMessage(this, msg);
    }

    @Override
    public void hideLoading() {
        MvpViewHelper.attachMvpView(this);
    }

    /**
     * Looks up the data manager on every call instead of using mDataManager, so it works even
     * before setupViews has assigned that field.
     */
    private DataManager dataManager() {
        return ApplicationModules.getInstant().getDataManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any subscription still held is disposed before the view leaves the window, so it cannot
        // touch unbound views afterwards.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        super.onDetachedFromWindow();
    }

    // Locking incoming calls is currently disabled, so this does nothing.
    @SuppressLint("CheckResult")
    private void onLockIncomingCall() {
    }

    /**
     * Acts only when the requested state differs from the stored one. Turning off saves false at
     * once. Turning on saves true only when the device is READY_FOR_USE; otherwise a dialog
     * decides. In both cases the row is set to the requested value, so it shows checked while that
     * dialog is open, and the dialog's cancel unchecks it again.
     */
    private void handleUseFingerPrint(boolean newStt) {
        boolean oldStt = mainActivity.getThemeModules().isEnableUseFingerPrint(mainActivity);
        if (newStt != oldStt) {
            if (!newStt) {
                mainActivity.getThemeModules().saveIsUseFingerPrint(mainActivity, false);
            } else {
                if (ThemeAndroidUtils.myFingerPrintStatus(mainActivity) == FingerPrintStatus.READY_FOR_USE) {
                    mainActivity.getThemeModules().saveIsUseFingerPrint(mainActivity, true);
                } else {
                    confirmOpenFingerPrintDialog();
                }
            }
            itemUseFingerPrint.setChecked(newStt);
        }
    }

    public void confirmOpenFingerPrintDialog() {
        // Any earlier confirmation dialog is closed first, so only one stays on screen.
        dismissConfirmActionDialog();
        // OK saves true before sending the user to the system security settings. On return,
        // initFingerPrintOption turns the setting back off if the device still is not
        // READY_FOR_USE. The dialog cannot be cancelled, so one of its two buttons decides the
        // outcome.
        mConfirmActionDialog = new AlertDialog.Builder(mainActivity).setTitle(mainActivity.getString(R.string.action_use_finger_print)).setMessage(mainActivity.getString(R.string.msg_at_least_one_fingerprint)).setPositiveButton(mainActivity.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mainActivity.getThemeModules().saveIsUseFingerPrint(mainActivity, true);
                        FingerPrintUtils.openSecuritySettings(mainActivity);
                    }
                }
        ).setNegativeButton(mainActivity.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                itemUseFingerPrint.setChecked(false);
                mainActivity.getThemeModules().saveIsUseFingerPrint(mainActivity, false);
            }
        }).setCancelable(false).show();
    }

    /**
     * The field is cleared only when a showing dialog is dismissed here. A dialog closed by its
     * own buttons stays referenced, but isShowing is then false, so the next call skips it.
     */
    protected void dismissConfirmActionDialog() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
    }

    @OnClick({R.id.item_enable_applock, R.id.item_lock_recent_apps, R.id.item_ask_locking_new_app,
            R.id.item_auto_lock_time_out, R.id.item_change_pass, R.id.item_change_email, R.id.item_use_finger_print, R.id.item_lock_incomming_call
            ,R.id.item_hide_myself, R.id.item_prevent_uninstall, R.id.item_show_system_apps, R.id.item_visible_pattern
            , R.id.item_private_photo, R.id.item_private_video, R.id.item_share, R.id.item_rate, R.id.item_report,
            R.id.item_more_app, R.id.item_get_pro_version, R.id.item_language, R.id.item_test_config,
            R.id.item_private_notification, R.id.item_ads, R.id.item_themes, R.id.item_intruder_manager, R.id.item_privacy,
            2131297342})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_ask_locking_new_app:
                handleSwitchAskingLockNewApp();
                break;
            case R.id.item_enable_applock:
                handleSwitchEnableApplock();
                break;
            case R.id.item_auto_lock_time_out:
                handleSetAutoLockTimeOut();
                break;
            case R.id.item_change_email:
                mSettingPresenter.changeSecurityMail();
                break;
            case R.id.item_change_pass:
                mSettingPresenter.changePassword();
                break;
            case R.id.item_lock_recent_apps:
                // Toggle rows pass the inverse of their current checked state. The handler then
                // decides whether to store it and updates the row itself.
                setLockRecentAppsEnabled(!itemLockRecentApps.isChecked());
                break;
            case R.id.item_use_finger_print:
                handleUseFingerPrint(!itemUseFingerPrint.isChecked());
                break;
            case R.id.item_lock_incomming_call:
                onLockIncomingCall();
                break;
            case R.id.item_hide_myself:
                handleClickHideMySelf();
                break;
            case R.id.item_prevent_uninstall:
                handleClickPreventUninstall();
                break;
            case R.id.item_show_system_apps:
                handleShowHideSystemApp();
                break;
            case R.id.item_visible_pattern:
                // The row is flipped first and its new checked value is then persisted, so the row
                // and the stored value match.
                itemVisiblePattern.setChecked(!itemVisiblePattern.isChecked());
                setVisiblePatternDrawing(itemVisiblePattern.isChecked());
                break;
            case R.id.item_private_photo:
                mainActivity.toActivityNow(PrivatePhotoActivity.class);
                break;
            case R.id.item_private_video:
                mainActivity.toActivityNow(PrivateVideoActivity.class);
                break;
            case R.id.item_share:
                mSettingPresenter.shareApp();
                break;
            case R.id.item_rate:
                mSettingPresenter.rateApp();
                break;
            case R.id.item_report:
                report();
                break;
            case R.id.item_more_app:
                mSettingPresenter.moreApps();
                break;
            case R.id.item_get_pro_version:
                MyViewUtils.openProAppUrl(getContext());
                break;
            case R.id.item_private_notification:
                mainActivity.toActivityNow(PrivateNotificationActivity.class);
                break;
            case R.id.item_ads:
                mainActivity.showPromotionAds();
                break;
            case R.id.item_themes:
                mainActivity.startChangeTypeLock();
                break;
            case R.id.item_language:
                handleChangeLanguage();
                break;
            case R.id.item_intruder_manager:
                handleClickIntruderManager();
                break;
            case R.id.item_privacy:
                // Opens the privacy policy page in a browser through AppUtil.
                AppUtil.openWebPage(getContext(), "https://vendor.example/apps/applock/privacy-policy");
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void handleChangeLanguage() {
        // concat subscribes to the SIM lookup first and moves to the IP lookup only if the SIM
        // source completes without a non-empty value, because first() stops at the first match.
        // With neither, "US" is used, and an error also shows the dialog with "US". For example,
        // SIM "" and IP "DE" shows the dialog for "DE". The lookups run on the io scheduler, and
        // the dialog opens on the main thread.
        Observable.concat(LocaleManager.getCountryBySim(getContext()),
                LocaleManager.getCountryByIp()).filter(s -> !TextUtils.isEmpty(s)).first("US")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> LocaleManager.showDialog(mainActivity, s, true), throwable -> LocaleManager.showDialog(mainActivity, "US", true));
    }

    private void setVisiblePatternDrawing(boolean newStt) {
        mainActivity.getThemeModules().setIsPatternVisibleOnDrawing(mainActivity, newStt);
    }


    /**
     * Revealing the icon happens at once. Hiding needs at least one locked app and goes through a
     * guide dialog, and only that dialog's confirm saves the flag and hides the launcher icon.
     */
    private void handleClickHideMySelf() {
        if (mainActivity.getDataManager().getBoolean("KEY_APP_ICON_IS_HIDED", false)) {
            refreshUiItemHideMySelf(false);
            mainActivity.getDataManager().saveBoolean("KEY_APP_ICON_IS_HIDED", false);
            ToastUtils.show(R.string.app_icon_will_be_shown);
            AppUtils.setAppIconVisibility(mainActivity, true);
        } else {
            if (mainActivity.getDataManager().getAppsLocked().size() == 0) {
                ToastUtils.show(R.string.lock_at_least_1_app_to_enable_hide_my_self);
            } else {
                HideMySelfGuideDialogFragment dialog = new HideMySelfGuideDialogFragment();
                dialog.setDialogListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onClickConfirm() {
                        refreshUiItemHideMySelf(true);
                        mainActivity.getDataManager().saveBoolean("KEY_APP_ICON_IS_HIDED", true);
                        ToastUtils.show(R.string.app_icon_will_be_hide_in_a_few_seconds);
                        AppUtils.setAppIconVisibility(mainActivity, false);
                    }
                });
                dialog.show(mainActivity.getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Only in the AppLock2 flavor, delivers a stop action to AppCheckServices through
     * startForegroundService; other flavors send nothing.
     */
    private void stopForgeGroundService() {
        if (FlavorHelper.isAppLock2Flavor()) {
            Intent intent = new Intent(mainActivity, AppCheckServices.class);
            intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            ContextCompat.startForegroundService(mainActivity, intent);
        }
    }

    private void handleClickPreventUninstall() {
        // The checks run in order. If the Settings app is already locked, or in the gallery
        // flavor, device admin is toggled directly. Otherwise app lock must be enabled, then usage
        // access must be granted, and finally a confirmation locks the Settings app before admin
        // is toggled.
        if (Utils.isSettingsAppLocked() || FlavorHelper.isGalleryVaultFlavor()) {
            handleSettingDeviceAdmin();
        } else if (!dataManager().isAppLockEnabled()) {
            ToastUtils.show(R.string.please_enable_applock_for_use_this_func);
        } else if (!Utils.isEnableUseDataAccess()) {
            actionWithNotYetUseDataAccess();
        } else {
            DialogUtils.showConfirmDialog(mainActivity, R.string.prevent_uninstall_request_lock_settings,
                    (dialog, id) -> {
                        Utils.lockSettingsApp();
                        handleSettingDeviceAdmin();
                    });
        }
    }

    private void handleClickIntruderManager() {
        mainActivity.startActivityNow(IntruderManagerActivity.class);
    }

    /**
     * Works as a toggle: an active admin is removed along with the prevent-uninstall flag, and an
     * inactive one is requested through the activity.
     */
    private void handleSettingDeviceAdmin() {
        if (PolicyManager.getInstance().isAdminActive(getContext())) {
            disableDeviceAdmin();
        } else {
            mainActivity.requestDeviceAdmin();
        }
    }

    /**
     * Allow opens the usage access settings, and Cancel only closes the dialog. Either way the
     * user must tap the row again afterwards.
     */
    private void actionWithNotYetUseDataAccess() {
        DialogUtils.getConfirmDialog(getContext()).setTitle(getContext().getString(R.string.title_notice))
                .setMessage(getContext().getString(R.string.msg_confirm_enable_use_access_data))
                .setPositiveButton(R.string.action_allow, (dialog, which) -> {
                    dialog.cancel();
                    MyViewUtils.startUsageAccessSettings(mainActivity);
                }).setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.cancel())
                .setCancelable(false).show();
    }

    @OnClick(R.id.item_enable_private_msg_notification)
    void handleClickPrivateMsgNotification() {
        // The stored flag is inverted, and the row is then set from a fresh read rather than from
        // the computed value.
        PrivateNotificationHelper.setPrivateMsgNotificationEnable(getContext(),
                !PrivateNotificationHelper.isPrivateMsgNotificationEnable(getContext()));
        itemEnablePrivateMsgNotification.setChecked(PrivateNotificationHelper.isPrivateMsgNotificationEnable(getContext()));
    }

    private void handleSetAutoLockTimeOut() {
        AutoLockTimeOutChooserDialogFragment dialog = AutoLockTimeOutChooserDialogFragment.getInstance();
        // Once a timeout is chosen, the subtitle is rebuilt from storage. The null check covers
        // the row being unbound by the time the dialog reports back.
        dialog.setListener(() -> {
            if (itemAutoLockTimeOut != null) {
                itemAutoLockTimeOut.setText2(Utils.getLockTimeoutText(getContext()));
            }
        });
        dialog.show(mainActivity.getSupportFragmentManager(), "AutoLockTimeOutChooserDialogFragment");
    }

    private void handleSwitchEnableApplock() {
        enableAppLock(!itemEnableApplock.isChecked());
    }

    private void handleSwitchAskingLockNewApp() {
        // Enabling goes through the activity's confirmation dialog, and the row is refreshed from
        // storage when that dialog closes, whatever the choice. Disabling saves false and
        // refreshes at once.
        if (!dataManager().isAskLockingNewApp()) {
            mainActivity.showDialogConfirmEnableAskLockNewApp(dialogInterface -> refreshAskLockNewAppState());
        } else {
            dataManager().setIsAskLockingNewApp(false);
            refreshAskLockNewAppState();
        }
    }

    public void setVisiblityItemAd(int v) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        itemAds.setVisibility(v);
    }

    @Override
    public void enableAppLock(boolean enable) {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        itemEnableApplock.setChecked(enable);
        // The warning gains a second line when the launcher icon is hidden, because disabling also
        // reveals it.
        String msg_text = mainActivity.getString(R.string.msg_disable_app_lock_2);
        if (enable) {
            mDataManager.setAppLockEnable(enable);
            AppCheckServices.startMy(mainActivity);
            new Handler().postDelayed(() -> mainActivity.reloadData(), 200);
        } else {
            if (mainActivity.getDataManager().getBoolean("KEY_APP_ICON_IS_HIDED")) {
                msg_text += "\n" + mainActivity.getString(R.string.confirm_disable_applock_hide_myself);
            }

            mConfirmActionDialog = new AlertDialog.Builder(mainActivity).setTitle(mainActivity.getString(R.string.title_warning)).setMessage(msg_text).setNegativeButton(mainActivity.getString(R.string.action_disable), (dialog, which) -> {
                        dialog.cancel();
                        mSettingPresenter.setEnableAppLock(false);
                        itemEnableApplock.setChecked(false);
                        ApplicationModules.getInstant().getDataManager()
                                .lockRecentApps(PreferencesHelper.isLockRecentAppEnable(getContext()));
                        if (AppCheckServices.isAmRunning(getContext()))
                            AppCheckServices.stopMy(getContext());
                        // Switching the lock off also drops device admin, so prevent-uninstall is
                        // turned off with it.
                        disableDeviceAdmin();
                        if (mainActivity.getDataManager().getBoolean("KEY_APP_ICON_IS_HIDED")) {
                            refreshUiItemHideMySelf(false);
                            mainActivity.getDataManager().saveBoolean("KEY_APP_ICON_IS_HIDED", false);
                            ToastUtils.show(R.string.app_icon_will_be_shown);
                            AppUtils.setAppIconVisibility(mainActivity, true);
                        }
                        mainActivity.reloadData();
                    }
            ).setPositiveButton(mainActivity.getString(R.string.action_keep_it), (dialog, which) -> {
                dialog.cancel();
                itemEnableApplock.setChecked(true);
                mainActivity.startAppCheckService();
            }).setCancelable(false).show();
        }
    }

    public void disableDeviceAdmin() {
        // Admin state, the stored prevent-uninstall flag and the row are changed together so that
        // all three agree.
        PolicyManager.getInstance().disableAdmin(getContext());
        Utils.setPreventUninstallApp(false);
        updatePreventUnInstallUi(false);
    }

    /**
     * update item prevent uninstall app from system
     */
    private void updatePreventUninstallStatus() {
        itemPreventUninstall.setVisibility(GONE);
        itemPreventUninstall.setVisibility(VISIBLE);
        // The stored flag is rebuilt from the real admin state on each setup, because admin can be
        // revoked outside the app.
        boolean active = PolicyManager.getInstance().isAdminActive(getContext());
        Utils.setPreventUninstallApp(active);
        updatePreventUnInstallUi(active);
    }

    /**
     * update UI share prevent uninstall system items
     *
     * @param b true or false
     */
    public void updatePreventUnInstallUi(boolean b) {
        itemPreventUninstall.setChecked(b);
    }

    void setLockRecentAppsEnabled(boolean enabled) {
        // Does nothing when the value is unchanged. Otherwise the preference, the data manager's
        // recent-apps lock and the row are updated together.
        if (enabled != PreferencesHelper.isLockRecentAppEnable(getContext())) {
            PreferencesHelper.setLockRecentAppEnable(getContext(), enabled);
            ApplicationModules.getInstant().getDataManager().lockRecentApps(enabled);
            itemLockRecentApps.setChecked(enabled);
        }
    }

    public void refreshPreventUnInstallApps() {
        // Drops device admin when the conditions for keeping it no longer hold: the Settings app
        // is not locked, the flavor is not gallery, and admin is still active. This matches the
        // first branch of handleClickPreventUninstall.
        if (!Utils.isSettingsAppLocked() && !FlavorHelper.isGalleryVaultFlavor()
                && PolicyManager.getInstance().isAdminActive(getContext())) {
            // disable device admin and turn off prevent uninstall status
            disableDeviceAdmin();
        }
    }

    private void report() {
        // The subject joins the localized report prefix, the English app name and a fixed version
        // suffix, and is sent to the fixed support address.
        String title = mainActivity.getString(R.string.report_problem_for) + " "
                + mainActivity.getString(R.string.app_name_en) + " v29";
        Utils.sendReport(mainActivity, "app@vendor.example", title);
    }

    private void hideAppLockFeatureInGalleryFlavor() {
        // In the gallery vault flavor the four lock-related rows are hidden; in every other flavor
        // they are shown.
        boolean visibility = !FlavorHelper.isGalleryVaultFlavor();
        MyViewUtils.setVisibility(visibility ? VISIBLE : GONE, itemAskLockNewApp, itemLockIncomingCall, itemEnableApplock, itemAutoLockTimeOut);
    }
}
