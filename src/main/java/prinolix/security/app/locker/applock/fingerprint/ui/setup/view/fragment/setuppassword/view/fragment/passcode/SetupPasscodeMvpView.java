package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.passcode;

import com.prinolix.lock.themes.data.entity.PasscodeTheme;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

/**
 * View contract for SetupPasscodePresenter; states are 1 while entering and 2 while confirming.
 */
public interface SetupPasscodeMvpView extends BaseMvpView {
    /**
     * Callback for passcode confirmed in {@link SetupPasscodePresenter#onPasscodeDetected(String)}
     */
    void onPasscodeConfirmed(String password);

    /**
     * Called when the confirming passcode does not match in {@link SetupPasscodePresenter#onPasscodeDetected(String)}
     */
    void onPasscodeNotMatched();

    /**
     * Refresh the layout of the passcode view
     */
    void refreshLayout();

    /**
     * Change the theme displaying on the passcode view
     */
    void setPassTheme(PasscodeTheme theme);

    /**
     * Switch to confirming password state with given password
     */
    void switchToConfirmingState(String password);

    /**
     * Update state text in status bar
     *
     * @param state 1 while entering a new passcode, 2 while confirming it
     */
    void updateStateText(int state);
}
