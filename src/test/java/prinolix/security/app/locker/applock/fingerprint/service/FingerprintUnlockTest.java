/*
 * Tests that a fingerprint unlocks a locked app, under Robolectric. setUp fakes fingerprint
 * hardware with one enrolled finger, turns fingerprint use on and registers the test on the
 * default EventBus, so every posted ModuleEvent lands in events. Each test starts the app checker
 * and brings the locked package to the front through LockScreenOverLockedAppTest helpers. It then
 * waits for the prompt activity and its pending scan, and makes the shadow fingerprint manager
 * succeed, fail or report errors. tearDown unregisters the test and destroys the checker, so the
 * next test starts with no subscriber and no running checker.
 */
package prinolix.security.app.locker.applock.fingerprint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinolix.security.app.locker.applock.fingerprint.service.LockScreenOverLockedAppTest.LOCKED;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.utils.ModuleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.AuthFingerPrintActivity;

/** With a fingerprint enrolled and "use fingerprint" on, the finger unlocks a locked app. */
@RunWith(ProgramTestRunner.class)
public class FingerprintUnlockTest {
    private Application app;
    /**
     * Shadow of the application's FingerprintManager; calling its success or failure methods
     * simulates a finger and reaches whatever scan callback the prompt registered.
     */
    private ShadowFingerprintManager fingerprints;
    /**
     * Kept in a field so tearDown can destroy it even when an assertion fails midway; null until
     * lockScreenWithFingerprintPrompt runs.
     */
    private ServiceController<AppCheckServices> checker;
    /**
     * Each test instance gets a new list, so events from one test never show up in another.
     */
    private final List<ModuleEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ThemeModules.getInstance().saveIsUseFingerPrint(app, true);
        // Registered before any service starts, so a FINGER_AUTH_SUCCESS posted during the scan is
        // not missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (checker != null) checker.destroy();
    }

    @Subscribe
    public void onModuleEvent(ModuleEvent event) {
        events.add(event);
    }

    @Test
    public void recognisedFingerUnlocksTheLockedApp() throws Exception {
        ServiceController<LockViewService> lock = lockScreenWithFingerprintPrompt();
        LockViewService service = lock.get();
        assertTrue(service.unlockAppView.findViewById(R.id.finger_print_view).isShown());
        AuthFingerPrintActivity prompt = startedPrompt();

        fingerprints.authenticationSucceeds();
        // Runs everything the success path posted to the main looper, so the assertions below see
        // the finished state.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains(ModuleEvent.FINGER_AUTH_SUCCESS));
        assertTrue(prompt.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(DataManager.getInstance(app).isCurrentAppUnlocked());
        lock.destroy();
    }

    @Test
    public void unrecognisedFingerShowsItsMessageAndRepeatedScanErrorsFallBackToPasscode() throws Exception {
        ServiceController<LockViewService> lock = lockScreenWithFingerprintPrompt();
        LockViewService service = lock.get();
        startedPrompt();

        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // A finger that doesn't match only shows a toast; the service keeps running, so the lock
        // stays up for another try.
        assertEquals(app.getString(R.string.finger_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Code 566 (the scan stopped): the scan starts again after 500 ms, four times; the fifth
        // gives up and shows the passcode.
        for (int attempt = 1; attempt <= 5; attempt++) {
            // A different callback object after each error shows the scan was started again, not
            // left on the old one.
            FingerprintManager.AuthenticationCallback scan = pendingScan();
            assertNotNull(scan);
            scan.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "unavailable");
            // Advancing 500 ms of fake time lets the delayed restart run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (attempt < 5) assertNotSame(scan, pendingScan());
        }
        // After the fifth error no scan is waiting any more and the passcode view is shown
        // instead.
        assertNull(pendingScan());
        assertTrue(service.unlockAppView.findViewById(R.id.passcode_view_passcode_view_with_indicator).isShown());
        // Ends through the shared helper, so the lock service is left in the same state as in the
        // other tests.
        LockScreenOverLockedAppTest.unlock(lock);
    }

    private ServiceController<LockViewService> lockScreenWithFingerprintPrompt() throws Exception {
        // Stored in the field rather than a local so tearDown can destroy it.
        checker = LockScreenOverLockedAppTest.startCheckerFromStartup(0, LOCKED);
        return LockScreenOverLockedAppTest.front(LOCKED);
    }

    /** The lock service starts the fingerprint prompt 150 ms after it came up; the prompt starts the scan. */
    private AuthFingerPrintActivity startedPrompt() throws Exception {
        // 200 ms covers the 150 ms delay with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities can be in the started queue ahead of the prompt, so the loop skips
        // until it finds the prompt's intent.
        while (!AuthFingerPrintActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        // setup() runs create, start and resume, which lets the prompt begin its scan; waitFor
        // then polls until the shadow holds a callback.
        AuthFingerPrintActivity prompt = Robolectric.buildActivity(AuthFingerPrintActivity.class, started).setup().get();
        LockScreenOverLockedAppTest.waitFor(() -> pendingScan() != null);
        return prompt;
    }

    private static FingerprintManager.AuthenticationCallback pendingScan() {
        // Reads the shadow's private static field by name; null means no scan is waiting.
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }
}
