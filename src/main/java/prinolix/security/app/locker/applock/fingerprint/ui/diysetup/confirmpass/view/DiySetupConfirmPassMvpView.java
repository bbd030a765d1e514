/*
 * Callbacks the DIY confirm-passcode presenter makes into its screen as the two-entry check moves
 * forward.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface DiySetupConfirmPassMvpView extends BaseMvpView {

    void switchToConfirmingState();

    void onPasscodeConfirmed(String password);

    void onPasscodeNotMatched();

    void refreshLayout();
}
