/*
 * Callbacks the presenter uses to move the screen between entry, confirmation, success and
 * mismatch.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface DiySetupMvpView extends BaseMvpView {
    void switchToConfirmingState();


    void onPasscodeConfirmed(String p);

    void onPasscodeNotMatched();

}
