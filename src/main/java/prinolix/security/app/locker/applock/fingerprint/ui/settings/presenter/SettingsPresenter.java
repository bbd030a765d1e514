/*
 * Routes settings actions from the screen. Screen-only actions (password, security mail dialog,
 * share, rate, more apps) are forwarded to the attached view. The new security email goes through
 * the injected helper, and the app lock switch goes to the DataManager singleton, both using the
 * view's context.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.settings.presenter;

import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.view.SettingsMvpView;

/**
 * Settings actions: the view does the screen work, the helper and DataManager store.
 */
public class SettingsPresenter extends BasePresenter<SettingsMvpView> {
    private SettingsHelper mSettingsHelper;

    /**
     * Must be called before saveNewSecurityEmail, since the field starts null and that method
     * calls the helper directly.
     */
    public void setSettingsHelper(SettingsHelper settingsHelper) {
        mSettingsHelper = settingsHelper;
    }

    public void changePassword() {
        getMvpView().changePassword();
    }

    public void changeSecurityMail() {
        getMvpView().changeSecurityMail();
    }

    public void saveNewSecurityEmail(String email) {
        mSettingsHelper.saveSecurityEmail(getMvpView().getContext(), email);
    }

    /**
     * Writes the switch straight to storage; the view is used here only for its context.
     */
    public void setEnableAppLock(boolean enable) {
        DataManager.getInstance(getMvpView().getContext()).setAppLockEnable(enable);
    }

    public void shareApp() {
        getMvpView().shareApp();
    }

    public void rateApp() {
        getMvpView().rateApp();
    }

    public void moreApps() {
        getMvpView().moreApp();
    }
}
