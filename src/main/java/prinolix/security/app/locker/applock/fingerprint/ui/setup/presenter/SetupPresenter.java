/*
 * Presenter for the setup screen: only when setup is recorded as finished does it tell the
 * attached view to hide its first-setup icons and show the selected theme's background image.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.presenter;

import android.content.Context;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.SetupMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;

public class SetupPresenter extends BasePresenter<SetupMvpView> {
	public void initData( Context context) {
		if (AppUtils.isAppSetupFinished(context)) {
			getMvpView().hideFirstSetupIcons();
			// The theme is looked up through the view's context; the context argument is used only
			// for the finished check, and when setup is unfinished the view is left untouched.
			BaseTheme theme = ThemeHelper.getInstance(getMvpView().getContext()).getSelectedTheme(getMvpView().getContext());
			getMvpView().setBackgroundImage(theme.getImgBgId());
		}
	}
}
