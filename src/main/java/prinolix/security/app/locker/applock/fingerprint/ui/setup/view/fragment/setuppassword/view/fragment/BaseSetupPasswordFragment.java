/*
 * Common contract for setup fragments: hosts register a CheckAuthUnlockListener for confirmed
 * passwords, toggle the default icon, and read the current setup state.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;

public abstract class BaseSetupPasswordFragment extends BaseFragment {

    public abstract void setPasswordCheckListener(CheckAuthUnlockListener listener);

    public abstract void setDefaultIconVisibility(boolean isShow);

    public abstract int getCurrentState();
}
