package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

/**
 * Screen of the forgot-password flow: where to go once the reset code is right.
 */
public interface ForgotPassMvpView extends BaseMvpView {
    void gotoDiySetupActivity();

    /**
     * Called when no restore email is set. No code is sent then.
     */
    void inputYourMail();

    void processToResetPass();

    void processToReset2ndPassword();
}
