/*
 * Robolectric test that a bottom banner which fails to load reports the error code to its listener
 * and puts no view into the container it was given to show in.
 */
package prinolix.security.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinolix.security.ads.wrapper.AdViewWrapper;
import prinolix.security.ads.wrapper.AdWrapperListener;

@RunWith(ProgramTestRunner.class)
public class BannerFailedLoadTest {

    @Test
    public void failedBottomBannerLoadReachesListenerAndLeavesContainerEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // The libraries and ad modules are set up with this test's application before any banner
        // is requested.
        Utils.init(app);
        AdsConfig.getInstance().init(app);
        AdsModule.getInstance().initInApplication(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleConsentManager.getInstance(app).gatherConsent(activity, error -> { }); // banners wait for consent
        FrameLayout container = new FrameLayout(activity);
        // The one-element array lets the anonymous listener store a value the test can read. The
        // -1 stays there if the failure callback never runs.
        int[] failedCode = {-1};

        AdViewWrapper banner = AdsModule.getInstance().getBannerBottom(activity);
        banner.addListener(new AdWrapperListener() {
            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                failedCode[0] = errorCode;
            }
        });
        banner.showBottomBanner(container);
        // Idling the main looper runs the tasks the load posted, so the failure callback has fired
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, failedCode[0]);
        // A failed load must leave the container untouched.
        assertEquals(0, container.getChildCount());
    }
}
