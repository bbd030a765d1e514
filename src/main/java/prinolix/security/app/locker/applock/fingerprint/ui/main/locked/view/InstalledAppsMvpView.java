/*
 * Declares the view contract that the installed-apps screen implements, which a presenter calls to
 * show the app list, lock status and prompts about notification access, settings access and hiding
 * itself.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.base.MvpView;

public interface InstalledAppsMvpView extends BaseMvpView, MvpView {
    /**
     * The boolean tells the view whether it is showing the lock list or the full list of apps.
     */
    void displayAllApps(List<AppEntity> appEntityList, boolean displayListAppLock);

    void showDialogSuggestLockNotification();

    void showSettingEnableAccess();

    /**
     * Called with a single entry so the view can show that app's changed lock state.
     */
    void showStatusLockApp(AppEntity appEntity);
    void showWarningDisableHideMySelf(AppEntity appEntity);
}
