/*
 * Drives the app-lock flow end to end under Robolectric. Each test stores the setup data and opens
 * the startup screen, so the program itself asks for the checker service. The test then builds
 * that service from the intent it captured. Foreground moves are faked as events in the
 * usage-stats shadow. The helpers then wait for one of two outcomes: the checker asks for a lock
 * view service, which the test builds and starts by hand, or it records a use time in Paper
 * storage. The running checker is kept in a field so tearDown can destroy it. Because the checker
 * works on its own timer, the helpers alternate real sleeps with idling the main looper.
 */
package prinolix.security.app.locker.applock.fingerprint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.UnlockAppView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.LockAppActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils;

/** The lock screen over a locked app, from the service the app starts to the unlock. */
@RunWith(ProgramTestRunner.class)
public class LockScreenOverLockedAppTest {
    /**
     * Added as locked by most tests. OTHER is installed but never locked, so moving it to the
     * front lets it through and takes the locked app out of the front.
     */
    static final String LOCKED = "com.whatsapp";
    static final String OTHER = "com.example.notes";
    /**
     * Index is the digit, so KEYS[3] is the "3" button; type can therefore press only digits 0 to
     * 4.
     */
    static final int[] KEYS = {R.id.img_passcode_view_number_0, R.id.img_passcode_view_number_1,
            R.id.img_passcode_view_number_2, R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4};

    private Application app;
    /**
     * Set by each test. Tests that destroy it themselves must set it back to null so tearDown does
     * not destroy it twice.
     */
    private ServiceController<AppCheckServices> checker;
    /**
     * Filled by the receiver registered in setUp; the first test reads its first entry.
     */
    private final List<Intent> unlockedBroadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any service starts, so no "action_app_unlocked" broadcast is missed.
        // Local broadcasts arrive through the main looper, so entries appear only after it is
        // idled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlockedBroadcasts.add(intent);
            }
        }, new IntentFilter("action_app_unlocked"));
    }

    @After
    public void tearDown() {
        // Null when the test never started a checker or already destroyed it.
        if (checker != null) checker.destroy();
    }

    @Test
    public void lockedAppInFrontShowsLockViewRightPasscodeUnlocksWrongKeepsBackGoesHome() throws Exception {
        checker = startCheckerFromStartup(0, LOCKED);
        ServiceController<LockViewService> lock = front(LOCKED);
        LockViewService service = lock.get();
        // The data manager holds the package the lock service was started for.
        assertEquals(LOCKED, DataManager.getInstance(app).getAppIdAppNeedLock());
        assertTrue(windows().contains(service.lockView));
        assertTrue(service.unlockAppView.findViewById(R.id.passcode_view_passcode_view_with_indicator).isShown());

        // The stored passcode is [1, 2, 3, 4], so this reversed order is wrong.
        type(service.unlockAppView, 4, 3, 2, 1);
        // The error message is added as a window of its own, so it is found among the window
        // texts, not in the lock view.
        assertTrue(windowTexts().contains(app.getString(R.string.please_try_again)));
        assertTrue(windows().contains(service.lockView));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Back on the overlay starts the home screen but leaves the lock in place.
        service.lockView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Held before unlock so the check after destroy looks for this exact view.
        View overlay = service.lockView;
        unlock(lock);
        assertFalse(windows().contains(overlay));
        assertTrue(DataManager.getInstance(app).isCurrentAppUnlocked());
        assertEquals(LOCKED, unlockedBroadcasts.get(0).getStringExtra("package_name"));
        // The unlock time is written off the main thread, so it is polled rather than read once.
        waitFor(() -> lastUnlockTimes().containsKey(LOCKED));
    }

    @Test
    public void appLockItselfInFrontClosesTheLockEvenWhenStoredAsLocked() throws Exception {
        checker = startCheckerFromStartup(0, LOCKED);
        DataManager.getInstance(app).addLocked(app.getPackageName()); // as the app list once allowed
        List<Intent> stops = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter("prinolix.security.app.locker.applock.ACTION_STOP_LOCK_SERVICE"));
        // Only posts the foreground event. With no lock service to wait for, the outcome is read
        // from the stop broadcast.
        show(app.getPackageName());
        waitFor(() -> !stops.isEmpty());
        // Drains every service request made so far; none may be the lock view service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(LockViewService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void relockTimeoutDecidesWhetherTheSameAppAsksAgain() throws Exception {
        checker = startCheckerFromStartup(0, LOCKED);
        // The timeout given at start is 0, so every return to the locked app asks again.
        unlock(front(LOCKED));
        // Bringing OTHER to the front makes the next LOCKED event a return from another app.
        assertNull(front(OTHER));
        unlock(front(LOCKED)); // immediate: asks again each time

        // Paper holds the timeout in milliseconds, so 5000 is 5 s.
        Paper.book().write("KEY_AUTO_LOCK_TIME_OUT ", 5000);
        assertNull(front(OTHER));
        assertNull(front(LOCKED)); // back within 5 s

        assertNull(front(OTHER));
        // -1 keeps the app unlocked until the screen goes off.
        Paper.book().write("KEY_AUTO_LOCK_TIME_OUT ", -1);
        unlock(front(LOCKED));
        assertNull(front(OTHER));
        assertNull(front(LOCKED)); // until the screen goes off
        // Sent as a system broadcast, so it reaches the checker's own receiver rather than the
        // local broadcast manager.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // No new foreground event is posted: LOCKED is still in front, and the checker locks it on
        // a later tick now that the screen-off cleared the unlock.
        ServiceController<LockViewService> relocked = awaitDecision(LOCKED, System.currentTimeMillis());
        assertNotNull(relocked);
        relocked.destroy();
        checker.destroy();
        checker = null;
        Thread.sleep(200); // the checker's last writes of unlock times run off the main thread

        // The stored unlock time against the timeout: just inside and just outside the window.
        Paper.book().write("KEY_AUTO_LOCK_TIME_OUT ", 30000);
        // With a 30000 ms timeout, an unlock 29000 ms ago is inside the window and 31000 ms ago is
        // outside.
        assertTrue(unlockedAgo(29000));
        assertFalse(unlockedAgo(31000));
    }

    @Test
    public void settingsOnAndroidQAndLaterIsLockedByLockAppActivity() throws Exception {
        checker = startCheckerFromStartup(0, "com.android.settings");
        ServiceController<LockViewService> lock = front("com.android.settings");
        LockViewService service = lock.get();
        // Advances the main looper clock by one second so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Skips the other activities the service asked for until it finds LockAppActivity.
        while (!LockAppActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        LockAppActivity activity = Robolectric.buildActivity(LockAppActivity.class, started).setup().get();
        View overlay = service.lockView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the activity takes over, the overlay window is removed.
        assertFalse(windows().contains(overlay));

        type(activity.findViewById(R.id.view_unlock_app), 1, 2, 3, 4);
        // On this path the lock service stops itself when the activity accepts the passcode.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        assertTrue(DataManager.getInstance(app).isCurrentAppUnlocked());
        lock.destroy();
    }

    @Test
    public void twoRecentsPressesASecondApartDoNotHoldBackTheNextLock() throws Exception {
        PreferencesHelper.setLockRecentAppEnable(app, true);
        checker = startCheckerFromStartup(0, LOCKED);
        for (int press = 0; press < 2; press++) {
            // The "recentapps" reason marks this close-dialogs broadcast as a press of the recents
            // key.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
            shadowOf(Looper.getMainLooper()).idle();
            // Real sleep, so the two presses are about a second apart in wall-clock time.
            Thread.sleep(1000);
        }
        // Discards the services requested for the lock over recents, so awaitDecision sees only
        // what follows.
        while (shadowOf(app).getNextStartedService() != null) {
            // the lock over recents
        }
        long shownAt = System.currentTimeMillis();
        assertNotNull(front(LOCKED));
        // Held back after a multiple click, it would come only once the app has been in front 1.5 s.
        assertTrue(System.currentTimeMillis() - shownAt < 1000);
    }

    /**
     * Stores a one-entry map whose unlock time lies millis in the past, then asks TimeOutUtils
     * whether that is still within the stored timeout.
     */
    private static boolean unlockedAgo(long millis) {
        HashMap<String, Long> times = new HashMap<>();
        times.put(LOCKED, System.currentTimeMillis() - millis);
        Paper.book().write("KEY_HASHMAP_LAST_TIME_UNLOCKED_APP", times);
        return TimeOutUtils.isAppHasJustBeenUnlocked(LOCKED, "");
    }

    /** Stores what setup stores (passcode, the locked app), then starts the program as the launcher does. */
    static ServiceController<AppCheckServices> startCheckerFromStartup(int timeOut, String lockedApp) {
        // Installs all three packages. The locked one may repeat LOCKED, and it is then simply
        // installed again.
        Application app = RuntimeEnvironment.getApplication();
        for (String packageName : new String[]{LOCKED, OTHER, lockedApp}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        DataManager data = ApplicationModules.getInstant().getDataManagerWithCheck(app);
        ThemeModules.getInstance().setCurrentThemeIndex(app, 4);
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        // Stored in the list form that unlock's digits 1, 2, 3, 4 must match.
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
        data.addLocked(lockedApp);
        data.setAppSetupStatus(true);
        // Without overlay permission the lock view could not be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        Paper.book().write("KEY_AUTO_LOCK_TIME_OUT ", timeOut);

        // The user opens the app, then leaves it.
        Robolectric.buildActivity(StartupActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        // Other services started on the way are skipped. If the checker is never requested, intent
        // becomes null and the test fails.
        while (!AppCheckServices.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return Robolectric.buildService(AppCheckServices.class, intent).create().startCommand(0, 1);
    }

    /**
     * The device reports the app in front; the checker's timer looks every 200 ms. Returns the lock
     * service the checker started for it, or null when it let the app through.
     */
    static ServiceController<LockViewService> front(String packageName) throws InterruptedException {
        return awaitDecision(packageName, show(packageName));
    }

    /**
     * Posts one MOVE_TO_FOREGROUND event for the package and returns its time stamp.
     */
    private static long show(String packageName) throws InterruptedException {
        UsageStatsManager usm = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        // The 5 ms sleep makes this time stamp later than any use time already stored, so
        // awaitDecision's used > since only matches a record made after this event.
        Thread.sleep(5);
        long shownAt = System.currentTimeMillis();
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(shownAt)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        return shownAt;
    }

    /** Either a lock service is started, or the app is let through (the checker records its time of use). */
    static ServiceController<LockViewService> awaitDecision(String packageName, long since) throws InterruptedException {
        // Up to 200 rounds of about 25 ms, so about 5 s before the test fails.
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            // Read before the sleep and idle. A use time written in this round is noticed only
            // next round, after this round's service requests have been drained, so a lock request
            // made in the same round wins.
            Long used = lastUnlockTimes().get(packageName);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drains every service request; the last lock view request seen is kept.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (LockViewService.class.getName().equals(next.getComponent().getClassName())) started = next;
            }
            // No lock was requested and a use time newer than the event exists, so the app was let
            // through.
            if (started == null && used != null && used > since) return null;
        }
        assertNotNull(started);
        ServiceController<LockViewService> lock = Robolectric.buildService(LockViewService.class, started)
                .create().startCommand(0, 1);
        // Idles so the views the service posted during start are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /** Types the right passcode; the service stops itself and the system then destroys it. */
    static void unlock(ServiceController<LockViewService> lock) {
        type(lock.get().unlockAppView, 1, 2, 3, 4);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        // Destroyed by hand, as the system would after the service stops itself.
        lock.destroy();
    }

    static void type(UnlockAppView view, int... digits) {
        for (int digit : digits) {
            view.findViewById(KEYS[digit]).performClick();
        }
        // Idles once after all clicks so the passcode check posted by the keys runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Views added to the window manager: the overlay, and messages (shown as overlays with that permission). */
    static List<View> windows() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Texts are gathered recursively from every window, whether visible or not.
     */
    static List<String> windowTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) collectTexts(window, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Falls back to an empty map when nothing has been stored yet.
     */
    static HashMap<String, Long> lastUnlockTimes() {
        return Paper.book().read("KEY_HASHMAP_LAST_TIME_UNLOCKED_APP", new HashMap<>());
    }

    /**
     * Polls up to 100 times about 30 ms apart, roughly 3 s, idling the main looper each time, then
     * asserts the condition.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
