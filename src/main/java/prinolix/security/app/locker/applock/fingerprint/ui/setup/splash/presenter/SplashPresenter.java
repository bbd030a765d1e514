/*
 * Posts a one-second delayed task on a Handler bound to the calling thread's looper; the task asks
 * the view to move on to password setup. It also records in the data manager that the splash was
 * shown.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.splash.presenter;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.splash.view.SplashMvpView;

public class SplashPresenter extends BasePresenter<SplashMvpView> {
    /**
     * Delay in seconds; TimeUnit turns 1 into 1000 ms for postDelayed.
     */
    private static final int TIME_SPLASH = 1;

    private void processToNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMvpView().processToSetupPassword();
            }
        }, TimeUnit.SECONDS.toMillis(TIME_SPLASH));
    }

    public void initData() {
	    processToNextScreen();
	    // The flag is set at once, before the delayed step runs, so it is already true even if the
	    // screen closes within that second.
	    ApplicationModules.getInstant().getDataManager().setIsSplashScreenShown(true);
    }
    public void doSomething() {
    }


}
