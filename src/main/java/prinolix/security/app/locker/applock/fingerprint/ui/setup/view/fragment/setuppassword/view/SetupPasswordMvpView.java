package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface SetupPasswordMvpView extends BaseMvpView {

    /**
     * Show pattern password view.
     */
    void showPatternUnlock();

    /**
     * Show passcode password view.
     */
    void showPasscodeUnlock();

    /**
     * Get the selected password type
     *
     * @return PASSWORD type value
     */
    int getPasswordType();

    /**
     * The flag means show, despite the method name: true makes the icons visible.
     */
    void hideFirstSetupIcons(boolean shouldShow);

    /**
     * Go to next step
     */
    void goToNextStep();

    /**
     * Go to home screen
     */
    void goToHomeScreen();

    /**
     * Finish this activity
     */
    void finishActivity();
}
