package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import androidx.lifecycle.ViewModel;

import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;

/**
 * Keeps the helpers and the two one-way flags across configuration changes, since a ViewModel
 * outlives the activity instance.
 */
public class MainViewModel extends ViewModel {
    private AppLockPermissionsHelper mAppLockPermissionsHelper;

    private AppShortcutHelper mAppShortcutHelper;

    /**
     * The helper is created from the first activity passed and is then reused; later calls ignore
     * their argument, so the stored helper keeps that first activity.
     */
    public AppLockPermissionsHelper getAppLockPermissionsHelper(BaseActivity activity) {
        if (mAppLockPermissionsHelper == null) {
            mAppLockPermissionsHelper = new AppLockPermissionsHelper(activity);
        }

        return mAppLockPermissionsHelper;
    }

    public AppShortcutHelper getAppShortcutHelper(BaseActivity activity) {
        if (mAppShortcutHelper == null) {
            mAppShortcutHelper = new AppShortcutHelper(activity);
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
