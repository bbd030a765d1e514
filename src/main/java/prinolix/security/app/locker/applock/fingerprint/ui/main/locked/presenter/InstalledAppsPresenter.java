/*
 * Presenter for the installed-apps lock screen: it asks InstalledAppsHelper for the app list,
 * passes the results to the view and turns a user's lock toggle into a stored lock change. A
 * toggle made before all app-lock permissions are granted is queued while the permission dialog is
 * shown. The queue is later replayed through the same path once permissions are granted, or
 * dropped if they aren't. The constructor registers with the EventBus and detachView unregisters
 * it, so between those calls an APPS_LOCKED_CHANGED event reloads the list. The context must be a
 * BaseActivity, because it is cast for the permissions helper.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.presenter;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PriorityAppMessage;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.AppLockPermissionsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.InstalledAppsMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InstalledAppsPresenter extends BasePresenter<InstalledAppsMvpView>
        implements OnGetInstalledAppResult, AppLockPermissionsHelper.Listener {

    private Context mContext;
    private final AppLockPermissionsHelper mAppLockPermissionsHelper;
    /**
     * Apps toggled while permissions were missing. The list is created lazily and emptied after
     * each replay attempt.
     */
    private List<AppEntity> mQueueLockApps;
    private InstalledAppsHelper mAppHelper;
    /**
     * Packages, besides message apps, whose locking triggers the lock-notifications suggestion.
     * setSensitiveAppsPackageName replaces the whole list.
     */
    private List<String> mSensitiveAppsPackageName = new ArrayList<>();

    public InstalledAppsPresenter(Context context) {
        this.mContext = context;

        mAppHelper = new InstalledAppsHelper(mContext, this);

        // The cast throws ClassCastException if the context is not a BaseActivity.
        mAppLockPermissionsHelper = new AppLockPermissionsHelper((BaseActivity) context);
        mAppLockPermissionsHelper.setListener(this);

        EventBus.getDefault().register(this);
    }

    public void createPrivateVaultFolder() {
        FileManager.createPrivateVaultFolder();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in the constructor. Without it the bus would keep a
        // reference to this presenter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entry point for a tap. The private-notification entry skips the permission check, so it
     * never gets queued.
     */
    public void changeCurStatusLockApp(AppEntity app) {
        if (!AppLockPermissionsHelper.allAppLockPermissionsGranted(mContext) && !PrivateNotificationHelper.isPrivateNotificationItem(
                app)) {
            addAppsToQueueLocks(app);
            mAppLockPermissionsHelper.showDialogGrantPermissionsWhenLockApp();
            return;
        }

        DataManager mDataManager = ApplicationModules.getInstant().getDataManager();
        // Here isNeedLock true means the tap will unlock the app. If the launcher icon is hidden
        // and exactly one app is locked, the view shows a warning instead of unlocking.
        if (app.isNeedLock()
                && mDataManager.getBoolean("KEY_APP_ICON_IS_HIDED", false)
                && mDataManager.getAppsLocked().size() == 1) {
            getMvpView().showWarningDisableHideMySelf(app);
        } else {
            changeLockApp(app);
        }
    }

    public void changeLockApp(AppEntity app) {
        // The flag is flipped first, so the checks below and handleLockApp all see the new state.
        app.setNeedLock(!app.isNeedLock());
        // For the private-notification entry, the toggle also switches that feature on or off.
        if (PrivateNotificationHelper.isPrivateNotificationItem(app)) {
            PrivateNotificationHelper.setPrivateNotificationEnable(mContext, app.isNeedLock());
        }
        if (app.isNeedLock()) {
            // Locking a message app or a listed sensitive app while private notifications are off
            // makes the view suggest turning them on. The lock still goes ahead.
            if (!PrivateNotificationHelper.isPrivateNotificationEnable(mContext) && (
                    PriorityAppMessage.messageAppLocked(app.getPackageName())
                            || mSensitiveAppsPackageName.contains(app.getPackageName()))) {
                getMvpView().showDialogSuggestLockNotification();
            }
        }
        mAppHelper.handleLockApp(app);
        getMvpView().showStatusLockApp(app);
    }

    @Subscribe
    public void onEvent(Event eventType) {
        // Posted, among other places, by InstalledAppsHelper.unlockAllLockedApps, and triggers a
        // full fresh scan.
        if (eventType == Event.APPS_LOCKED_CHANGED) {
            if (mAppHelper != null) mAppHelper.getAppsInstalled();
        }
    }

    @Override
    public void onGrantPermissionCompleted() {
        handleLockQueueAppsIfExist();
    }

    public void checkForAddSettingsAppToLockDefault() {
        //Not implement
    }

    @Override
    public void onGetInstalledAppsSuccess(List<AppEntity> allApps, boolean isInCacheData) {
        AppLogger.d("size allApps: " + allApps.size());

        getMvpView().displayAllApps(allApps, isInCacheData);
    }

    @Override
    public void onGetInstalledAppsError() {

    }

    public void getInstalledApps() {
        if (mAppHelper != null) mAppHelper.getAppsInstalled();
    }

    public void resetQueueLockApps() {
        // Clear queue lock apps, if any
        if (mQueueLockApps != null && !mQueueLockApps.isEmpty()) {
            mQueueLockApps.clear();
        }
    }

    public void handleLockQueueAppsIfExist() {
        // Handle lock apps when granted permissions needed, if any
        if (mQueueLockApps != null && !mQueueLockApps.isEmpty()) {
            // Each queued app goes back through changeCurStatusLockApp, so it gets the same
            // hide-icon and notification checks as a direct tap. The queue is emptied whether or
            // not permissions were granted.
            if (AppLockPermissionsHelper.allAppLockPermissionsGranted(mContext)) {
                for (AppEntity app : mQueueLockApps) {
                    changeCurStatusLockApp(app);
                }
                mQueueLockApps.clear();
            } else {
                // User did not grant all permission so we can remove queue lock apps
                mQueueLockApps.clear();
            }
        }
    }

    /**
     * Forwards the result to the permissions helper, which was created in the constructor.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAppLockPermissionsHelper != null) {
            mAppLockPermissionsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void cancelGetInstalledTasks() {
        if (mAppHelper != null) mAppHelper.onCancelTask();
    }

    /**
     * Duplicates are skipped according to AppEntity.equals, so tapping the same app twice queues
     * it once.
     */
    private void addAppsToQueueLocks(AppEntity app) {
        if (mQueueLockApps == null) {
            mQueueLockApps = new ArrayList<>();
        }

        if (!mQueueLockApps.contains(app)) {
            mQueueLockApps.add(app);
        }
    }

    /**
     * Shows the permission dialog without queueing any app.
     */
    public void showDialogGrantUnlockAppPermissionsIfNeeded() {
        mAppLockPermissionsHelper.showDialogGrantPermissionsWhenLockApp();
    }

    public void setSensitiveAppsPackageName(List<String> sensitiveAppsPackageName) {
        // The list is copied, so later changes to the caller's list don't reach this presenter.
        mSensitiveAppsPackageName = new ArrayList<>(sensitiveAppsPackageName);
    }
}
