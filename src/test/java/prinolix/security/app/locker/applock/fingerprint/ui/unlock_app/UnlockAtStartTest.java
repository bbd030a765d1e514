/*
 * Tests the lock shown at app start. startWithStoredLock writes the stored lock type, password and
 * theme index as a finished setup would, starts StartupActivity, waits out the splash and clears
 * the recorded starts. A wrong pattern is refused with a toast, a vibration and a cleared pattern,
 * and the right one opens MainActivity with a cleared task. For a passcode, the test checks that
 * no typed digit is logged, and that starting the app again after leaving it asks for the code
 * again.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.Gson;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.pattern.PatternView;
import com.prinolix.lock.themes.custom.pattern.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupJobTest;

@RunWith(ProgramTestRunner.class)
public class UnlockAtStartTest {
    /**
     * Stored as the Gson JSON of this list, the same form the pattern setup saves.
     */
    private static final Point[] PATTERN = {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(2, 1)};

    @Test
    public void rightPatternOpensMainScreenWrongOneIsRefusedAndStays() {
        Application app = RuntimeEnvironment.getApplication();
        StartupActivity startup = startWithStoredLock(0, new Gson().toJson(Arrays.asList(PATTERN))).get();
        PatternView patternView = startup.findViewById(R.id.pv_pattern_view);
        assertTrue(patternView.isShown());

        SetupJobTest.draw(patternView, new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2));
        assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        // A refused pattern vibrates for 100 ms.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertNull(shadowOf(startup).getNextStartedActivity());
        assertFalse(startup.isFinishing());
        // Reads the pattern view's private field to check that the drawn points were dropped.
        assertTrue(ReflectionHelpers.<List<?>>getField(patternView, "practicePattern").isEmpty()); // the wrong pattern is cleared

        SetupJobTest.draw(patternView, PATTERN);
        Intent main = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so the start screen does not stay beneath the
        // main screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void storedPasscodeIsAskedAndTheRightCodeOpensMainScreenUntilTheAppIsLeft() {
        ActivityController<StartupActivity> controller = startWithStoredLock(1, "[1, 2, 3, 4]");
        StartupActivity startup = controller.get();
        // With type 1 the pattern view stays hidden and the passcode view shows.
        assertFalse(startup.findViewById(R.id.pv_pattern_view).isShown());
        View passcodeView = startup.findViewById(R.id.passcode_view_passcode_view_with_indicator);
        assertTrue(passcodeView.isShown());

        SetupJobTest.type(passcodeView, 1, 2, 3, 4);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PasscodeView")) {
            // Any 1, 2 or 3 anywhere in a message fails the test. For example, "entered 12"
            // matches.
            assertFalse(item.msg, item.msg.matches(".*[123].*")); // no typed digit reaches the log
        }
        Intent opened = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Home sends the whole process to the background; the notification's "Open app" asks again.
        ShadowEnvironment.addExternalDir("storage"); // the vault tab asks Environment about it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        // Destroying the start screen and stopping the main screen leaves no activity in the
        // foreground. The one-second idle lets the app react to being left.
        controller.pause().stop().destroy();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)).setup().visible().get();
        // After two seconds the lock is still shown and nothing has been started, so the code must
        // be entered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.findViewById(R.id.view_unlock_app).isShown());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Stores what the setup leaves behind, then starts the app as the launcher does and waits out the splash. */
    private static ActivityController<StartupActivity> startWithStoredLock(int lockType, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Index 4 picks the stored theme; the pattern test reads the view pv_pattern_view under
        // it.
        ThemeModules.getInstance().setCurrentThemeIndex(app, 4);
        ThemeModules.getInstance().setCurrentTypeTheme(app, lockType);
        ThemeModules.getInstance().setLockedPassword(app, password);
        ApplicationModules.getInstant().getDataManager().setAppSetupStatus(true);

        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup().visible();
        StartupActivity startup = controller.get();
        // Two seconds lets the welcome and splash views go, which the next assertions check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, startup.findViewById(R.id.welcome_view).getVisibility());
        assertEquals(View.GONE, startup.findViewById(R.id.splash_view).getVisibility());
        assertTrue(startup.findViewById(R.id.view_unlock_app).isShown());
        // Clears what start-up recorded, so a test sees only the starts that its own unlocking
        // causes.
        shadowOf(startup).clearNextStartedActivities();
        return controller;
    }
}
