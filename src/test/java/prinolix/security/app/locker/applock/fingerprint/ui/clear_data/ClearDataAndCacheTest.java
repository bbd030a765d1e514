/*
 * Tests the storage-management screen that the system settings open for the app, under
 * Robolectric. The test seeds setup status, one locked package, a password, launcher shortcuts and
 * a 2048-byte cache file. It then opens the activity the manifest names as manageSpaceActivity and
 * checks the size labels. It also checks that clearing the cache deletes files, and that clearing
 * data asks first and on yes resets every seeded value. Last, the screen quits after a countdown.
 * click idles the main looper after each click, and text reads a label.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prinolix.lock.themes.ThemeModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;

/** The app's "manage space" screen of the system settings: sizes, clear cache, clear data after confirming. */
@RunWith(ProgramTestRunner.class)
public class ClearDataAndCacheTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsSizesClearsCacheThenDataAfterConfirmingAndQuits() throws Exception {
        DataManager.getInstance(app).setAppSetupStatus(true);
        // Each seeded value here is checked again below to show clearing data removed it.
        DataManager.getInstance(app).addLocked("com.whatsapp");
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
        AppShortcutHelper.addAppShortCuts(app);
        // A 2048-byte file in a cache subfolder, shown below as "Cache: 2 KB" (2048 / 1024 = 2).
        File cached = new File(app.getCacheDir(), "thumbs/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }

        // The system settings open the activity the manifest names as manageSpaceActivity.
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).manageSpaceActivityName;
        // The class is looked up by name from ApplicationInfo, so the test follows whatever
        // activity the manifest declares.
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().visible().get();
        assertEquals("Data: 196 KB", text(screen, R.id.tv_data));
        assertEquals("Cache: 2 KB", text(screen, R.id.tv_cache));

        click(screen, R.id.lnl_clear_cache);
        assertFalse(cached.exists());
        assertEquals("Cache: 0 Bytes", text(screen, R.id.tv_cache));
        // With the cache empty, the clear-cache row is disabled.
        assertFalse(screen.findViewById(R.id.lnl_clear_cache).isEnabled());

        // Clearing data asks first; "no" keeps everything.
        click(screen, R.id.lnl_clear_data);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.msg_delete_app_data),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Choosing no leaves the setup status, and so the stored data, in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(DataManager.getInstance(app).getAppSetupStatus());

        click(screen, R.id.lnl_clear_data);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before the stored values are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataManager.getInstance(app).getAppSetupStatus());
        assertTrue(DataManager.getInstance(app).getAppsLocked().isEmpty());
        assertEquals("", ThemeModules.getInstance().getLockedPassword(app));
        // The shortcuts added at the start are removed along with the data.
        assertTrue(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        assertEquals("Data: 0 Bytes", text(screen, R.id.tv_data));

        // A countdown tells when the app quits, then the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.mgs_app_lock_will_quit_after_1)));
        assertTrue(screen.isFinishing());
    }

    /** A click, then the main looper runs (ButterKnife takes one click per looper turn). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // The cast requires the id to name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
