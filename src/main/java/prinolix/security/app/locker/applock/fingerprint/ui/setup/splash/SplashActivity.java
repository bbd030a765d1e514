/*
 * Splash screen that shows its layout and hands timing to a SplashPresenter. When the presenter's
 * delay ends, it opens SetupActivity with no transition animation and closes itself.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.splash;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utility.DebugLog;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.splash.presenter.SplashPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.splash.view.SplashMvpView;

public class SplashActivity extends BaseActivity implements SplashMvpView, View.OnClickListener {
	private SplashPresenter mSplashPresenter;
	private TextView mTvSplash;


	@Override
	protected ViewGroup getBottomBannerContainer() {
		// Null here means this screen offers no container for a bottom banner.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laz_activity_splash);
		mSplashPresenter = new SplashPresenter();
		// The view must be attached before initData, because the delayed callback posted there
		// reaches back through getMvpView().
		mSplashPresenter.attachView(this);
		mSplashPresenter.initData();
		DebugLog.loge("");
    }

	@Override
	public void processToSetupPassword() {
		// Passing 0 and 0 asks for no transition animation.
		overridePendingTransition(0, 0);
		startActivityNow(SetupActivity.class);
		// Finishing removes the splash so that Back from the setup screen does not return to it.
		finish();
	}

	@Override
	public void onClick(View v) {

	}
}
