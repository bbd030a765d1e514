package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import androidx.lifecycle.ViewModel;

import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;

/**
 * Keeps the two one-way flags across configuration changes, since a ViewModel outlives the
 * activity instance; the helpers are kept only while the same activity instance asks for them.
 */
public class MainViewModel extends ViewModel {
    private AppLockPermissionsHelper mAppLockPermissionsHelper;
    private BaseActivity mPermissionsHelperActivity;

    private AppShortcutHelper mAppShortcutHelper;
    private BaseActivity mShortcutHelperActivity;

    /**
     * The helper is reused while the same activity is passed and is recreated when a new activity
     * instance is passed, so it never keeps a destroyed activity.
     */
    public AppLockPermissionsHelper getAppLockPermissionsHelper(BaseActivity activity) {
        if (mAppLockPermissionsHelper == null || mPermissionsHelperActivity != activity) {
            mAppLockPermissionsHelper = new AppLockPermissionsHelper(activity);
            mPermissionsHelperActivity = activity;
        }

        return mAppLockPermissionsHelper;
    }

    public AppShortcutHelper getAppShortcutHelper(BaseActivity activity) {
        if (mAppShortcutHelper == null || mShortcutHelperActivity != activity) {
            mAppShortcutHelper = new AppShortcutHelper(activity);
            mShortcutHelperActivity = activity;
        }

        return mAppShortcutHelper;
    }

    /**
     * Both flags only ever go from false to true here; nothing shown resets them.
     */
    public boolean overOnCreate;
    public void setOverOnCreate() {
        overOnCreate = true;
    }

    public boolean closeNecessaryPermissions;

    public void setCloseNecessaryPermissions() {
        closeNecessaryPermissions = true;
    }
}
