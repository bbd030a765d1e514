/*
 * Tests the dynamic launcher shortcuts under Robolectric. setUp resets the database, grants lock
 * permissions, marks setup done, locks two packages and stores a four-digit password. Each test
 * first opens the launcher intent, after which four dynamic shortcuts are expected. open is the
 * common path. It starts StartupActivity with an intent, types the password when the unlock view
 * shows, and builds the MainActivity it started, where the shortcut's action shows its dialog.
 * shortcut finds a published shortcut's intent by id.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.prinolix.lock.themes.ThemeModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.main.AppListTest;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationTest;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;

/** The launcher shortcuts the program adds once set up, each opened through StartupActivity. */
@RunWith(ProgramTestRunner.class)
public class AppShortcutsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrivateNotificationTest.freshDatabase(app);
        ShadowEnvironment.addExternalDir("sdcard");
        AppListTest.grantLockPermissions(app);
        DataManager dataManager = DataManager.getInstance(app);
        dataManager.setAppSetupStatus(true);
        // Two packages are locked, which is the count the unlock-all test checks before
        // confirming.
        dataManager.addLocked("com.whatsapp");
        dataManager.addLocked("com.example.notes");
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
    }

    @Test
    public void unlockAllShortcutAsksThenClearsTheLockedList() throws Exception {
        // The app's own launcher intent, run through StartupActivity like any launch.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(4, app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());

        Intent unlockAll = shortcut(AppShortcut.Id.UNLOCK_ALL);
        // Shortcut intents go through StartupActivity, so the password is asked before any action.
        assertEquals(StartupActivity.class.getName(), unlockAll.getComponent().getClassName());
        open(unlockAll);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_confirm_unlock_all), confirm.getContentView().getText().toString());
        // Nothing is unlocked until the dialog is confirmed.
        assertEquals(2, DataManager.getInstance(app).getAppsLocked().size());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(DataManager.getInstance(app).getAppsLocked().isEmpty());
        assertEquals(app.getString(R.string.msg_unlock_all_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherShortcutsOpenTheirPlaces() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        open(shortcut(AppShortcut.Id.BACKUP_PRIVATE_PHOTOS));
        assertEquals(app.getString(R.string.msg_backup_private_photos),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        Intent forgot = shortcut(AppShortcut.Id.FORGOT_PASSWORD);
        // Only the target class of this shortcut is checked; it is not opened.
        assertEquals(ForgotPassActivity.class.getName(), forgot.getComponent().getClassName());

        // Prevent uninstall: the device-admin settings.
        Activity main = open(shortcut(AppShortcut.Id.PREVENT_UNINSTALL));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button leads to a for-result start of the device-admin request.
        ShadowActivity.IntentForResult admin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());

        // With nothing locked, unlock all only says so.
        DataManager.getInstance(app).saveAppsLocked(new java.util.ArrayList<>());
        open(shortcut(AppShortcut.Id.UNLOCK_ALL));
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.content_all_app_unlocked_now), info.getContentView().getText().toString());
        // No negative button is shown, so the dialog only informs.
        assertFalse(info.getActionButton(DialogAction.NEGATIVE).isShown());
    }

    private Intent shortcut(String id) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            // Returns the first shortcut with that id; the AssertionError makes a missing shortcut
            // fail the test with its id.
            if (info.getId().equals(id)) return info.getIntent();
        }
        throw new AssertionError("no shortcut " + id);
    }

    /** Starts StartupActivity with the intent, types the password if it asks, and starts the screen it opens. */
    private Activity open(Intent intent) throws Exception {
        Activity startup = Robolectric.buildActivity(StartupActivity.class, intent).setup().visible().get();
        // Three seconds of fake time let StartupActivity's delayed steps decide whether to show
        // the unlock view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // When the unlock view is not shown, no keys are typed and the flow goes straight on.
        if (startup.findViewById(R.id.view_unlock_app).isShown()) {
            for (int key : new int[]{R.id.img_passcode_view_number_1, R.id.img_passcode_view_number_2,
                    R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4}) {
                startup.findViewById(key).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // StartupActivity can start other activities before MainActivity, so the loop skips them.
        do {
            next = shadowOf(startup).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(MainActivity.class.getName()));
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles so MainActivity handles the incoming shortcut intent before the caller inspects
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

}
