/*
 * Checks, under Robolectric, the periodic work that starting the app schedules: launching
 * StartupActivity must leave one unique work under RestartServiceWork.TAG that repeats every 15
 * minutes, and a run of RestartServiceWork must relabel the prevent-uninstall shortcut and start
 * AppCheckServices. The second test fills the shadow ActivityManager's running-services list and
 * turns app lock off, and expects doWork to start nothing in either case. Both tests build the
 * worker through work() and call doWork on the test thread. They then idle the main looper so
 * anything it posted has run before the shadow's started-service queue is read.
 */
package prinolix.security.app.locker.applock.fingerprint.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.prinolix.lock.themes.ThemeModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcut;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PreventUninstallAdminReceiver;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;

/** The periodic work that refreshes the shortcuts and restarts a stopped lock service. */
@RunWith(ProgramTestRunner.class)
public class RestartServiceWorkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Before each test, stores a finished setup, theme type 1 and a lock password in the app's
        // data, the state that the launch and the worker run against.
        DataManager.getInstance(app).setAppSetupStatus(true);
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
    }

    @Test
    public void laterStartSchedulesTheWorkWhichRefreshesShortcutsAndRestartsTheService() throws Exception {
        // Launching with the package's launch intent takes the activity through create, start and
        // resume, and the unique work must exist once that returns.
        Robolectric.buildActivity(StartupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // get waits up to 10 seconds on the future; exactly one WorkInfo with a repeat interval of
        // 900 000 ms (15 minutes) means a single periodic enqueue.
        List<WorkInfo> scheduled = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(RestartServiceWork.TAG).get(10, TimeUnit.SECONDS);
        assertEquals(1, scheduled.size());
        assertEquals(TimeUnit.MINUTES.toMillis(15), scheduled.get(0).getPeriodicityInfo().getRepeatIntervalMillis());

        // While no device admin is active, the shortcut left by the launch carries the
        // prevent-uninstall label.
        assertEquals(app.getString(R.string.prevent_uninstall), preventUninstallShortcut().getShortLabel().toString());

        // A run after uninstall protection was turned on: the shortcut now reads "how to uninstall",
        // and the lock service, which the system had stopped, starts again.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, PreventUninstallAdminReceiver.class));
        // Empties the started-service queue first, so the check below can only see a start made by
        // doWork and not one left over from the activity launch.
        drainStartedServices();
        assertEquals(ListenableWorker.Result.success(), work().doWork());
        // Runs whatever doWork posted to the main looper before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCheckServices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        String label = app.getString(R.string.action_how_to_uninstall);
        // Polls at most 100 times at 50 ms, about 5 seconds; contentEquals compares the
        // CharSequence label directly, and the assertion after the loop reports the last label if
        // it never changed.
        for (int i = 0; i < 100 && !label.contentEquals(preventUninstallShortcut().getShortLabel()); i++) {
            Thread.sleep(50); // the shortcut is refreshed off the main thread
        }
        assertEquals(label, preventUninstallShortcut().getShortLabel().toString());
    }

    @Test
    public void serviceIsLeftAloneWhenRunningOrWhenAppLockIsOff() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppCheckServices.class);
        // A running-services list that holds AppCheckServices makes the service look alive, so
        // doWork must start nothing.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        work().doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // With the list empty the service looks stopped, so the disabled app lock is what must
        // keep doWork from starting it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        DataManager.getInstance(app).setAppLockEnable(false);
        work().doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private RestartServiceWork work() {
        // Uses a random id, empty input, no tags and zero run attempts; Runnable::run makes the
        // background executor run tasks on the calling thread, and the remaining collaborators are
        // null because the tests call doWork directly rather than through WorkManager.
        return new RestartServiceWork(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run,
                null, null, null, null));
    }

    private ShortcutInfo preventUninstallShortcut() {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (info.getId().equals(AppShortcut.Id.PREVENT_UNINSTALL)) return info;
        }
        // Throwing AssertionError makes a missing shortcut fail the test with a message instead of
        // a NullPointerException at the caller.
        throw new AssertionError("no prevent-uninstall shortcut");
    }

    private void drainStartedServices() {
        Intent started;
        do {
            // getNextStartedService removes the intent it returns and gives null once the queue is
            // empty, which ends the loop.
            started = shadowOf(app).getNextStartedService();
        } while (started != null);
    }

}
