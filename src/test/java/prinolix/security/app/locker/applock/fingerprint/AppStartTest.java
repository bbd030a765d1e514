package prinolix.security.app.locker.applock.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;

/** The program's start as the manifest joins it: first run and a later run. */
@RunWith(ProgramTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsWelcomeAndContinueOpensSetup() throws Exception {
        Activity startup = StartApp.launch();

        assertTrue(startup.findViewById(R.id.welcome_view).isShown());
        assertTrue(StartApp.shownTexts(startup.getWindow().getDecorView())
                .contains(startup.getString(R.string.action_continue)));
        startup.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunAsksForThePassword() throws Exception {
        ApplicationModules.getInstant().getDataManagerWithCheck(RuntimeEnvironment.getApplication())
                .setAppSetupStatus(true);

        Activity startup = StartApp.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(startup.findViewById(R.id.welcome_view).isShown());
        assertTrue(startup.findViewById(R.id.view_unlock_app).isShown());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }
}
