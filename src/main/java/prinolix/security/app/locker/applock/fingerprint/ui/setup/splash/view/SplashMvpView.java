/*
 * View contract for the splash screen: the presenter calls processToSetupPassword when the splash
 * delay ends.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.splash.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.MvpView;

public interface SplashMvpView extends MvpView {
    void processToSetupPassword();
}
