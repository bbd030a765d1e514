package prinolix.security.app.locker.applock.fingerprint.ui.settings.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

/**
 * The settings screen (the drawer of the main screen).
 */
public interface SettingsMvpView extends BaseMvpView {
    void changeSecurityMail();

    void changePassword();

    void shareApp();

    void rateApp();

    void moreApp();

    /**
     * Shows the lock as on or off. The presenter's setEnableAppLock stores the flag.
     */
    void enableAppLock(boolean enable);
}
