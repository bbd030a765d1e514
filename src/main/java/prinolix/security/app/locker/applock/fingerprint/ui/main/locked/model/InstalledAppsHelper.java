/*
 * Loads the installed apps on a background task, scores them against a stored priority list, marks
 * which ones are locked and hands the sorted list to the OnGetInstalledAppResult given at
 * construction, then writes it to the database cache. getCacheApps serves the same callback from
 * that cache, flagged as cached, and can leave out apps that are already locked. Both load paths
 * refill the one shared mAllApps list and pass that same instance to the callback. handleLockApp
 * and unlockAllLockedApps write lock changes through the DataManager, and the latter also posts
 * APPS_LOCKED_CHANGED on the EventBus.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.GetInstalledAppTask;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.db.DbListener;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.AppDbHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;

public class InstalledAppsHelper {

    private static final String TAG = InstalledAppsHelper.class.getSimpleName();
    /**
     * The running fetch task; getAppsInstalled replaces it and onCancelTask nulls it.
     */
    private GetInstalledAppTask mGetInstalledAppTask;
    private DataManager mDataManager;
    private ArrayList<AppEntity> mAllApps;
    private OnGetInstalledAppResult mGetAppResult;
    private Context mContext;

    public InstalledAppsHelper(Context context, OnGetInstalledAppResult getAppResult) {
        mContext = context;
        mGetAppResult = getAppResult;
        mDataManager = ApplicationModules.getInstant().getDataManager();
        mAllApps = new ArrayList<>();
    }

    public void getAppsInstalled() {
        // Without a result listener there is nowhere to deliver the list, so no task is started.
        if (mGetAppResult == null) return;

        // Cancels any fetch still in flight before a new one is started.
        onCancelTask();

        mGetInstalledAppTask = new GetInstalledAppTask(mContext, this::notifyOnGetInstallAppSuccess);

        // Runs on the shared thread pool, so it doesn't wait behind other AsyncTasks on the
        // default serial executor.
        mGetInstalledAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs when an app is unlocked: unlocking the system Settings app while prevent-uninstall is
     * on posts an event to turn that feature off.
     */
    private void checkAndDisablePreventUninstall(String packageName) {
        if (packageName.equals("com.android.settings") && Utils.isPreventUninstallApp()) {
            EventBus.getDefault().post(Event.OFF_PREVENT_UNINSTALL_APP);
        }
    }

    public void checkForAddSettingsAppToLockDefault() {
        // Lock the Settings app by default, only once
        if (!mDataManager.isAlreadySettingAppsToLockDefault()) {
            mDataManager.addLocked("com.android.settings");
            mDataManager.setAlreadySettingAppsToLockDefault();
        }
    }

    /**
     * Clears the stored locked list and refreshes the app-wide locked set, then posts
     * APPS_LOCKED_CHANGED so subscribers such as the presenter reload the list.
     */
    public void unlockAllLockedApps() {
        mDataManager.saveAppsLocked(new ArrayList<>());
        BaseApplication.getInstance().updateLockedApp();
        EventBus.getDefault().post(Event.APPS_LOCKED_CHANGED);
    }

    private void notifyOnGetInstallAppSuccess(List<AppEntity> apps) {
        mAllApps.clear();

        for (AppEntity app : apps) {
            try {
                // Apps that aren't phone apps start at -1, and phone apps keep the priority they
                // came with.
                if (!PriorityAppsHelper.isPhoneApp(app.getPackageName())) {
                    app.setPriority(-1);
                }

                // The position in the priority list becomes a descending score: with three
                // entries, index 0 gets 3 and index 2 gets 1, so earlier entries outrank later
                // ones and all of them outrank the -1 default.
                for (int i = 0; i < mDataManager.getPriorityApps().size(); i++) {
                    if (mDataManager.getPriorityApps().get(i).equals(app.getPackageName())) {
                        app.setPriority(mDataManager.getPriorityApps().size() - i);
                        break;
                    }
                }

                // The add is inside the try, so an app whose lookup throws is dropped silently
                // instead of aborting the whole load.
                mAllApps.add(app);

            } catch (Exception e) {
            }
        }

        // The order comes from AppEntity's own compareTo.
        Collections.sort(mAllApps);

        // Lock flags are set after sorting and before delivery, so the listener sees the current
        // lock state.
        updateLockedApp();

        mGetAppResult.onGetInstalledAppsSuccess(mAllApps, false);

        // The cache is written after delivery, and getCacheApps reads it back later.
        AppDbHelper.getInstance(mContext).saveCacheApps(mAllApps);
    }

    /**
     * Reads the database cache and delivers it with isInCacheData true. If the read fails, nothing
     * is delivered.
     */
    public void getCacheApps() {
        if (mGetAppResult != null) {
            AppDbHelper.getInstance(mContext).getCacheApps(new DbListener<List<AppEntity>>() {
                @Override
                public void onSuccess(List<AppEntity> data) {
                    mAllApps.clear();

                    for (AppEntity app : data) {
                        if (isAddToAllAppList(app.getPackageName())) {
                            mAllApps.add(app);
                        }
                    }

                    updateLockedApp();

                    mGetAppResult.onGetInstalledAppsSuccess(mAllApps, true);
                }

                @Override
                public void onFailure(String error) {
                    // No data
                }
            });
        }
    }

    /**
     * Returns false only when the hide-locked-apps setting is on and the package is locked.
     * Otherwise the app is kept.
     */
    private boolean isAddToAllAppList(String packageName) {
        return !mDataManager.isHideAppAlreadyLocked() || !isThisAppAlreadyLocked(
                packageName);
    }

    /**
     * Linear scan with a case-insensitive package match.
     */
    private boolean isThisAppAlreadyLocked(String packageName) {
        List<String> lockedApps = mDataManager.getAppsLocked();
        for (String app : lockedApps) {
            if (packageName.equalsIgnoreCase(app)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each flag is reset before it is set, so an app unlocked since the last load loses a stale
     * true. The contains check here is case-sensitive, unlike isThisAppAlreadyLocked.
     */
    private void updateLockedApp() {
        final List<String> lockedApps = mDataManager.getAppsLocked();
        for (AppEntity app : mAllApps) {
            app.setNeedLock(false);
            if (lockedApps.contains(app.getPackageName())) {
                app.setNeedLock(true);
            }
        }
    }

    /**
     * Expects isNeedLock to already hold the desired state, because the presenter's changeLockApp
     * flips it before calling. The method then persists that state and saves a log entry.
     */
    public void handleLockApp(AppEntity app) {
        if (app.isNeedLock()) {
            mDataManager.addLocked(app.getPackageName());
            if (!PrivateNotificationHelper.isPrivateNotificationItem(app)) {
                LogHelper.getInstance().saveLogLockApps(mContext);
            }
        } else {
            mDataManager.removeLocked(app.getPackageName());
            checkAndDisablePreventUninstall(app.getPackageName());
            // The ignore-lock log is saved only once the last locked app has been removed.
            if (!PrivateNotificationHelper.isPrivateNotificationItem(app) && mDataManager.getAppsLocked()
                    .isEmpty()) {
                LogHelper.getInstance().saveLogIgnoreLockApps(mContext);
            }
        }
    }

    /**
     * cancel(true) may interrupt the worker thread. The field is cleared so the next
     * getAppsInstalled builds a fresh task.
     */
    public void onCancelTask() {
        if (mGetInstalledAppTask != null) {
            mGetInstalledAppTask.cancel(true);
            mGetInstalledAppTask = null;
        }
    }
}
