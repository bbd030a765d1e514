/*
 * Runs the program's first start. It checks that the welcome screen and its continue label show,
 * then clicks next and expects SetupActivity to be the next activity started.
 */
package prinolix.security.app.locker.applock.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;

import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;

/** The program's start as the manifest joins it: the first run. */
@RunWith(ProgramTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsWelcomeAndContinueOpensSetup() throws Exception {
        Activity startup = StartApp.launch();

        assertTrue(startup.findViewById(R.id.welcome_view).isShown());
        assertTrue(StartApp.shownTexts(startup.getWindow().getDecorView())
                .contains(startup.getString(R.string.action_continue)));
        // The click may post its work, so the looper is idled before the started activity is read.
        startup.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow records the intents of started activities. This is null when none was
        // started, and then the next line throws.
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
    }
}
