/*
 * Runs the app lock settings screen. Each row is a NavigationItem bound by ButterKnife, and its
 * click handler writes a setting through getDataManager(), getThemeModules(), Utils or a helper,
 * then sets the row's checked state or text to match. onResume calls refreshData, which reloads
 * the rows from storage, hides rows not offered here, and re-syncs the fingerprint,
 * prevent-uninstall and visible-pattern state, so changes made in system settings show up on
 * return. Confirm dialogs are held in the shared noticeDialog field, and two flows come back
 * through onActivityResult by request code.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.multidots.fingerprintauth.FingerPrintUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcut;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ChangeSecurityMailDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer.NavigationItem;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.intruder.IntruderManagerActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PolicyManager;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.view.AutoLockTimeOutChooserDialogFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * The bound fields are filled by ButterKnife.bind in onCreate, so they are null until that call
 * and must not be used earlier.
 */
public class AppSettingsActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.item_setting)
    NavigationItem itemSettingsHolder;
    @BindView(R.id.item_change_pass)
    NavigationItem itemChangePass;
    @BindView(R.id.item_get_pro_version)
    NavigationItem itemGetProVersion;
    @BindView(R.id.item_change_email)
    NavigationItem itemChangeEmail;
    @BindView(R.id.item_auto_lock_time_out)
    NavigationItem itemAutoLockTimeout;
    @BindView(R.id.item_enable_applock)
    NavigationItem itemEnableApplock;
    @BindView(R.id.item_ask_locking_new_app)
    NavigationItem itemAskLockNewApp;
    @BindView(R.id.item_use_finger_print)
    NavigationItem itemUseFingerPrint;
    @BindView(R.id.item_lock_incomming_call)
    NavigationItem itemLockIncomingCall;
    @BindView(R.id.item_hide_myself)
    NavigationItem itemHideMyself;
    @BindView(R.id.item_prevent_uninstall)
    NavigationItem itemPreventUninstall;
    @BindView(R.id.item_visible_pattern)
    NavigationItem itemVisiblePattern;
    @BindView(R.id.item_show_system_apps)
    NavigationItem itemShowSystemApps;
    @BindView(R.id.item_language)
    NavigationItem itemLanguage;
    @BindView(R.id.item_intruder_manager)
    NavigationItem itemIntruderManager;

    @BindView(R.id.item_developer_option)
    NavigationItem itemDeveloperHolder;
    @BindView(R.id.item_enable_private_msg_notification)
    NavigationItem itemEnablePrivateMsgNotification;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout adsBottom;


    @BindView(R.id.item_more_app)
    NavigationItem itemMoreApps;
    @BindView(R.id.item_ads)
    NavigationItem itemPromotionAds;
    @BindView(R.id.item_rate)
    NavigationItem itemRate;
    @BindView(R.id.item_share)
    NavigationItem itemShare;
    @BindView(R.id.item_report)
    NavigationItem itemReport;
    @BindView(R.id.view_root)
    ViewGroup viewRoot;
    /**
     * Created in onCreate with this activity and used to show the prevent-uninstall dialog.
     */
    private AppShortcutHelper mAppShortcutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_app_settings);
        // Binding has to follow setContentView because ButterKnife looks the ids up in the
        // inflated layout; binding earlier would leave every field null.
        ButterKnife.bind(this);
        mAppShortcutHelper = new AppShortcutHelper(this);
        // Runs after binding because initViews writes to the toolbar and row fields.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Non-cancelable dialog: Allow closes it and opens the system usage access settings, Cancel
     * only closes it.
     */
    private void actionWithNotYetUseDataAccess() {
        DialogUtils.getConfirmDialog(getContext())
                .setTitle(getContext().getString(R.string.title_notice))
                .setMessage(getContext().getString(R.string.msg_confirm_enable_use_access_data))
                .setPositiveButton(R.string.action_allow, (di, i) -> {
                    di.cancel();
                    MyViewUtils.startUsageAccessSettings(this);
                })
                .setNegativeButton(R.string.action_cancel, (di, i) -> {
                    di.cancel();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Drops device admin first, then clears the stored flag and the row, so storage and UI agree
     * with the admin state.
     */
    private void disableDeviceAdmin() {
        policyManager().disableAdmin(getContext());
        Utils.setPreventUninstallApp(false);
        updatePreventUnInstallUi(false);
    }

    /**
     * Acts as a toggle: if admin is active it is turned off here; otherwise the helper's
     * prevent-uninstall dialog takes over.
     */
    private void handleSettingDeviceAdmin() {
        if (policyManager().isAdminActive(getContext())) {
            disableDeviceAdmin();
        } else {
            mAppShortcutHelper.showDialogPreventUninstall();
        }

    }

    /**
     * Unchecking always saves false. Checking saves true only when the status is READY_FOR_USE;
     * otherwise it opens the confirm dialog. The row shows the requested state either way, and the
     * dialog's Cancel button unchecks it again.
     */
    private void handleUseFingerPrint(final boolean isChecked) {
        if (!isChecked) {
            getThemeModules().saveIsUseFingerPrint(this, false);
        } else {
            FingerPrintStatus fingerPrintStatus = ThemeAndroidUtils.myFingerPrintStatus(this);
            if (fingerPrintStatus == FingerPrintStatus.READY_FOR_USE) {
                getThemeModules().saveIsUseFingerPrint(this, true);
            } else {
                confirmOpenFingerPrintDialog();
            }
        }
        itemUseFingerPrint.setChecked(isChecked);

    }

    private void initFingerPrintOption() {
        FingerPrintStatus status = ThemeAndroidUtils.myFingerPrintStatus(this);
        if (status != FingerPrintStatus.READY_FOR_USE && getThemeModules().isEnableUseFingerPrint(this)) {
            itemUseFingerPrint.setChecked(false);
            getThemeModules().saveIsUseFingerPrint(this, false);
        }

        if (status == FingerPrintStatus.NOT_SUPPORT) {
            itemUseFingerPrint.setVisibility(View.GONE);
        } else {
            itemUseFingerPrint.setVisibility(View.VISIBLE);
            itemUseFingerPrint.setChecked(getThemeModules().isEnableUseFingerPrint(this));
        }
    }

    /**
     * The row is shown only when the current theme type is 0, but its checked state is loaded in
     * both cases.
     */
    private void initOptionVisiblePattern() {
        if (getThemeModules().getCurrentTypeTheme(this) == 0) {
            itemVisiblePattern.setVisibility(View.VISIBLE);
        } else {
            itemVisiblePattern.setVisibility(View.GONE);
        }
        itemVisiblePattern.setChecked(getThemeModules().isPatternVisibleOnDrawing(this));
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        itemRate.setText2(getString(R.string.dialog_rate_title3));
        itemEnablePrivateMsgNotification.setIconColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setThemeForFlavors();
    }

    /**
     * Called from every onResume. The order matters: rows are hidden first and then re-shown or
     * re-checked by the helper calls at the end.
     */
    private void refreshData() {

        // This only hides the Pro row; nothing here makes it visible again, so otherwise it keeps
        // its layout visibility.
        if (FlavorHelper.isAppLockAndVaultFlavor() || !FirebaseRemoteConfigHelper.getInstance().enableGetProVersion()) {
            itemGetProVersion.setVisibility(View.GONE);
        }

        String restoreEmail = getThemeModules().getRestoreEmail(this);

        // Every refresh forces show-system-apps back to false and hides that row.
        getDataManager().saveBoolean("KEY_SHOW_SYSTEM_APP", false);

        itemShowSystemApps.setVisibility(View.GONE);

        itemChangeEmail.setText2(restoreEmail);
        itemAutoLockTimeout.setText2(Utils.getLockTimeoutText(getContext()));
        itemEnableApplock.setChecked(getDataManager().isAppLockEnabled());
        itemAskLockNewApp.setChecked(getDataManager().isAskLockingNewApp());
        itemUseFingerPrint.setChecked(getThemeModules().isEnableUseFingerPrint(this));
        itemLockIncomingCall.setChecked(getDataManager().isLockIncommingCall());
        itemEnablePrivateMsgNotification.setChecked(PrivateNotificationHelper.isPrivateMsgNotificationEnable(this));
        itemHideMyself.setVisibility(View.GONE);
        // Hidden here, but updatePreventUninstallStatus on the next lines shows it again in the
        // app lock and vault flavor.
        itemPreventUninstall.setVisibility(View.GONE);
        itemLockIncomingCall.setVisibility(View.GONE);
        updatePreventUninstallStatus();
        initFingerPrintOption();
        initOptionVisiblePattern();
        tvVersion.setText(MyTextUtils.format(getString(R.string.mgs_version_app), "29"));
    }

    private void setVisiblePatternDrawing(boolean isShow) {
        getThemeModules().setIsPatternVisibleOnDrawing(this, isShow);
    }

    /**
     * The live device-admin state is the source of truth. It is copied into Utils and the row, so
     * an admin revoked from system settings shows as off on the next resume.
     */
    private void updatePreventUninstallStatus() {
        itemPreventUninstall.setVisibility(View.GONE);
        if (FlavorHelper.isAppLockAndVaultFlavor()) {
            itemPreventUninstall.setVisibility(View.VISIBLE);
        }
        boolean isPreventUninstallApp = policyManager().isAdminActive(getContext());

        Utils.setPreventUninstallApp(isPreventUninstallApp);
        updatePreventUnInstallUi(isPreventUninstallApp);
    }

    private PolicyManager policyManager() {
        return PolicyManager.getInstance();
    }

    @Override
    protected ViewGroup getBottomAdsContainer() {
        return adsBottom;
    }

    @OnClick(R.id.item_change_pass)
    void changePassword() {
        // Only request code 173 triggers the lock-view reset and service restart in
        // onActivityResult.
        Intent intent = new Intent(this, ThemeStoreActivity.class);
        // 173: request code of the password change, handled in onActivityResult
        startActivityForResult(intent, 173);
    }

    @OnClick(R.id.item_change_email)
    void changeSecurityMail() {
        // The dialog is prefilled with the current restore email. The row text changes only when
        // the listener fires with a new address after it has been saved.
        ChangeSecurityMailDialog changeSecurityMailDialog = ChangeSecurityMailDialog.newInstance(getThemeModules().getRestoreEmail(this));
        changeSecurityMailDialog.setChangeSecurityMailListener(securityMail -> {
            new SettingsHelper(this).saveSecurityEmail(this, securityMail);
            itemChangeEmail.setText2(securityMail);
        });
        MyViewUtils.showDialogFragment(this, changeSecurityMailDialog, "ChangeSecurityMailDialog");
    }

    public void confirmOpenFingerPrintDialog() {
        // Any earlier notice dialog is dismissed first, so noticeDialog holds only this one.
        dismissNoticeDialog();
        noticeDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.action_use_finger_print)).setMessage(getString(R.string.msg_at_least_one_fingerprint)).setPositiveButton(getString(R.string.action_ok), (di, i) -> {
            di.cancel();
            // True is saved before opening security settings. When the user comes back, onResume
            // runs initFingerPrintOption, which sets it back to false if the device is still not
            // ready.
            getThemeModules().saveIsUseFingerPrint(this, true);
            FingerPrintUtils.openSecuritySettings(this);
        }).setNegativeButton(getString(R.string.action_cancel), (di, i) -> {
            di.cancel();
            itemUseFingerPrint.setChecked(false);
            getThemeModules().saveIsUseFingerPrint(this, false);
        }).setCancelable(false).show();
    }

    @Override
    public void disableAskLockNewApp() {
        super.disableAskLockNewApp();
        // Guarded because the rows may not be bound yet when this is called.
        if (itemEnableApplock != null && itemAskLockNewApp != null) {
            itemEnableApplock.setChecked(getDataManager().isAppLockEnabled());
            itemAskLockNewApp.setChecked(getDataManager().isAskLockingNewApp());
        }
    }

    public void enableAppLock(boolean isEnable) {
        // Closes and clears any open notice dialog so the warning below does not stack on top of
        // it.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        // The row shows the requested value at once. When disabling, it stays unchecked until the
        // user chooses in the warning.
        itemEnableApplock.setChecked(isEnable);
        String msg = getString(R.string.msg_disable_app_lock_2);
        if (isEnable) {
            getDataManager().setAppLockEnable(true);
            startAppCheckService();
        } else {
            // Non-cancelable warning. Disable saves false, drops device admin and stops the
            // checking service if it is running. Keep it re-checks the row and starts the service
            // again without touching storage.
            noticeDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_warning)).setMessage(msg).setNegativeButton(getString(R.string.action_disable), (di, which) -> {
                di.cancel();
                getDataManager().setAppLockEnable(false);
                itemEnableApplock.setChecked(false);
                disableDeviceAdmin();
                if (AppCheckServices.isAmRunning(getContext())) {
                    AppCheckServices.stopMy(getContext());
                }
            }).setPositiveButton(getString(R.string.action_keep_it), (di, which) -> {
                di.cancel();
                itemEnableApplock.setChecked(true);
                startAppCheckService();
            }).setCancelable(false).show();
        }
    }

    @OnClick(R.id.item_get_pro_version)
    void getProversion() {
        MyViewUtils.openProAppUrl(this);
    }

    @OnClick(R.id.item_language)
    @SuppressLint("CheckResult")
    void handleChangeLanguage() {
        // concat subscribes to the SIM source first and moves on to the IP lookup only when the
        // SIM source completes. The filter drops empty values, and first("US") takes the first
        // non-empty one or "US" if there is none. For example, SIM gives "" and IP gives "FR", so
        // the result is "FR". Lookups run on the io scheduler and the dialog opens on the main
        // thread; an error also falls back to "US".
        Observable<String> observable = Observable.concat(LocaleManager.getCountryBySim(getContext()), LocaleManager.getCountryByIp());
        observable.filter(key -> !TextUtils.isEmpty(key))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> LocaleManager.showDialog(this, key, true),
                        throwable -> LocaleManager.showDialog(this, "US", true));
    }

    @OnClick(R.id.item_use_finger_print)
    void handleClickFinger() {
        // Passes the opposite of the row's current state, so each click toggles it.
        handleUseFingerPrint(!itemUseFingerPrint.isChecked());
    }

    @OnClick(R.id.item_intruder_manager)
    void handleClickIntruderManager() {
        startActivityNow(IntruderManagerActivity.class);
    }

    @OnClick(R.id.item_prevent_uninstall)
    void handleClickPreventUninstall() {
        // Checked in order. If settings is already locked and all permissions are granted, the
        // device admin is toggled directly. If app lock is off, a toast is shown and the method
        // returns before the shortcut update. If permissions are missing, the helper dialog opens.
        // If the system Settings package is not in the locked list, a confirm dialog locks it and
        // then toggles. Otherwise it toggles.
        if (Utils.isSettingsAppLocked() && AppLockPermissionsHelper.allAppLockPermissionsGranted(this)) {
            handleSettingDeviceAdmin();
        } else if (!getDataManager().isAppLockEnabled()) {
            ToastUtils.show(R.string.please_enable_applock_for_use_this_func);
            return;
        } else if (!AppLockPermissionsHelper.allAppLockPermissionsGranted(this)) {
            mAppShortcutHelper.showDialogPreventUninstall();
        } else if (!getDataManager().getAppsLocked().contains("com.android.settings")) {
            DialogUtils.showConfirmDialog(this, R.string.prevent_uninstall_request_lock_settings, (di, i) -> {
                Utils.lockSettingsApp();
                handleSettingDeviceAdmin();
            });
        } else {
            handleSettingDeviceAdmin();
        }
        AppShortcutHelper.updateAppShortcut(getApplicationContext(), AppShortcut.Type.PREVENT_UNINSTALL);
    }

    @OnClick(R.id.item_enable_private_msg_notification)
    void handleClickPrivateMsgNotification() {
        // Flips the stored flag, then reads it back, so the row always shows what was actually
        // stored.
        PrivateNotificationHelper.setPrivateMsgNotificationEnable(getContext(), !PrivateNotificationHelper.isPrivateMsgNotificationEnable(getContext()));
        itemEnablePrivateMsgNotification.setChecked(PrivateNotificationHelper.isPrivateMsgNotificationEnable(getContext()));
    }

    @OnClick(R.id.item_auto_lock_time_out)
    void handleSetAutoLockTimeOut() {
        AutoLockTimeOutChooserDialogFragment autoLockTimeOutChooserDialog = AutoLockTimeOutChooserDialogFragment.getInstance();
        // Once a timeout is chosen, the row's text is reloaded from storage; the null check covers
        // views that are no longer bound.
        autoLockTimeOutChooserDialog.setListener(() -> {
            if (itemAutoLockTimeout != null)
                itemAutoLockTimeout.setText2(Utils.getLockTimeoutText(getContext()));
        });
        autoLockTimeOutChooserDialog.show(getSupportFragmentManager(), "AutoLockTimeOutChooserDialogFragment");
    }

    @OnClick(R.id.item_show_system_apps)
    void handleShowHideSystemApp() {
        // The row and the stored flag are flipped together from the row's current state.
        boolean isChecked = itemShowSystemApps.isChecked();
        itemShowSystemApps.setChecked(!isChecked);
        getDataManager().saveBoolean("KEY_SHOW_SYSTEM_APP", !isChecked);
    }

    @OnClick(R.id.item_ask_locking_new_app)
    void handleSwitchAskingLockNewApp() {
        // Turning the option on needs a confirm dialog, and the row is refreshed from storage in
        // its callback. Turning it off is saved directly.
        boolean isAskLockingNewApp = getDataManager().isAskLockingNewApp();
        if (!isAskLockingNewApp) {
            showDialogConfirmEnableAskLockNewApp(di -> refreshAskLockNewAppState());
        } else {
            getDataManager().setIsAskLockingNewApp(false);
            refreshAskLockNewAppState();
        }

    }

    @OnClick(R.id.item_enable_applock)
    void handleSwitchEnableApplock() {
        // Sends the opposite of the row state; enableAppLock handles both directions.
        enableAppLock(!itemEnableApplock.isChecked());
    }

    @OnClick(R.id.item_lock_incomming_call)
    @SuppressLint("CheckResult")
    void lockInCommingCall() {
    }

    @OnClick(R.id.item_more_app)
    void moreApp() {
        MainHelper.moreApp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 173 the result code is not checked. Unless this is the gallery vault flavor, the
        // lock view is reset and the checking service is started as a foreground service.
        if (requestCode == 173) {
            if (!FlavorHelper.isGalleryVaultFlavor()) {
                AppCheckServices.resetLockView();
                ContextCompat.startForegroundService(getContext(), new Intent(getContext(), AppCheckServices.class));
            }
        } else if (resultCode == -1 && requestCode == 100) {
            // prevent uninstall was granted
            Utils.setPreventUninstallApp(true);
            itemPreventUninstall.setChecked(true);
        } else {
            // Other request codes go to BaseActivity, which may handle results for its own flows.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes made in system screens opened from this activity, such
        // as fingerprint enrollment or device-admin changes.
        refreshData();
        AppShortcutHelper.updateAppShortcut(getApplicationContext(), AppShortcut.Type.PREVENT_UNINSTALL);
    }

    @OnClick(R.id.item_rate)
    void rateApp() {
        MainHelper.rateApp(this);
    }

    public void refreshAskLockNewAppState() {
        if (itemAskLockNewApp != null) {
            // Reads from storage instead of flipping the row, so the row matches whatever the
            // confirm dialog saved.
            itemAskLockNewApp.setChecked(getDataManager().isAskLockingNewApp());
        }
    }

    @OnClick(R.id.item_report)
    void report() {
        // The report subject is built from the localized "report problem for" string, the English
        // app name and the version tag.
        Utils.sendReport(this, "support@mail.example", getString(R.string.report_problem_for) + " " + getString(R.string.app_name_en) + " v29");
    }

    @OnClick(R.id.item_share)
    void shareApp() {
        MainHelper.shareApp(this);
    }

    /**
     * Updates the row only; callers store the flag through Utils themselves.
     */
    public void updatePreventUnInstallUi(boolean isActive) {
        itemPreventUninstall.setChecked(isActive);
    }

    @OnClick(R.id.item_visible_pattern)
    void visiblePattern() {
        // Flips the row first, then saves the row's new value, so the stored setting follows what
        // is shown.
        itemVisiblePattern.setChecked(
                !itemVisiblePattern.isChecked()
        );
        setVisiblePatternDrawing(itemVisiblePattern.isChecked());
    }

    private void setThemeForFlavors() {
    }
}
