/*
 * View contract through which SetupPresenter hides the first-setup icons and sets a background
 * from an image id.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface SetupMvpView extends BaseMvpView {
	void hideFirstSetupIcons();

	void setBackgroundImage(int imgBgId);
}
