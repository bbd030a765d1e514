/*
 * Exercises the main screen's app list under Robolectric against a fixed set of installed apps:
 * setUp installs four packages into the shadow package manager, grants the lock permissions and
 * marks setup done, so each test reaches MainActivity through StartupActivity via startMain. The
 * helpers read the list back from the recycler views inside the view pager's fragments, as row
 * titles with group headers included and as the resource id of each row's lock icon. These are
 * compared with what the data manager stored. The click helper idles the main looper after each
 * tap so adapter updates and dialogs appear before the next assertion. install and
 * grantLockPermissions are public static so other tests can reuse them.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main;

import prinolix.security.app.locker.applock.fingerprint.StartApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcut;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ClickAppActionDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;

/** The main screen's app list: groups, lock and unlock, search, unlock all. */
@RunWith(ProgramTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppListTest {

    /**
     * Tab positions in the view pager: 0 holds every app, 1 only the locked ones; list() turns a
     * position into the fragment tag.
     */
    private static final int ALL_APPS = 0;
    private static final int LOCKED_APPS = 1;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Two system and two non-system packages, and the dialer also answers ACTION_DIAL; the
        // first test's expected rows show the dialer grouped as sensitive even though it is a
        // system app, Notes as third-party and Calculator as system.
        install("com.android.dialer", "Phone", true, Intent.ACTION_DIAL);
        install("com.whatsapp", "WhatsApp", false, null);
        install("com.example.notes", "Notes", false, null);
        install("com.android.calculator2", "Calculator", true, null);
        grantLockPermissions(app);
        // The device has a shared storage volume (the vault tab asks Environment about it).
        ShadowEnvironment.addExternalDir("storage");
        // The app scans run at once, their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Setup counts as finished, so StartupActivity forwards to the main screen rather than the
        // setup flow.
        dataManager().setAppSetupStatus(true);
    }

    @Test
    public void appsShowInGroupsAndALockTapIsStoredAcrossRestart() {
        ActivityController<MainActivity> controller = startMain(null);
        MainActivity main = controller.get();
        // Groups in the order the list builds them; AppLock itself is left out.
        assertEquals(List.of("Sensitive apps (2)", "WhatsApp", "Phone", "Private notifications",
                "Third-party apps (1)", "Notes", "System apps (1)", "Calculator"), rows(main, ALL_APPS));
        // A locked row shows laz_ic_lock and an unlocked one laz_ic_unlock; lockIcon returns the
        // resource id the icon's drawable was created from.
        assertEquals(R.drawable.laz_ic_unlock, lockIcon(main, "Notes"));
        assertTrue(rows(main, LOCKED_APPS).isEmpty());

        // Only the lock icon toggles the lock; tapping the row itself opens the action dialog, as
        // further down.
        click(row(main, ALL_APPS, "Notes").findViewById(R.id.img_lock));
        assertEquals(List.of("com.example.notes"), dataManager().getAppsLocked());
        assertEquals(R.drawable.laz_ic_lock, lockIcon(main, "Notes"));
        assertEquals(List.of("Third-party apps (1)", "Notes"), rows(main, LOCKED_APPS));
        // The locked tab's title carries the count of locked apps, here one.
        assertTrue(StartApp.shownTexts(main.findViewById(R.id.sliding_tabs)).contains("Locked (1)"));

        // A new start shows the stored state.
        controller.pause().stop().destroy();
        // A fresh StartupActivity and MainActivity read the lock list from storage, so the icon
        // and locked tab must match what was saved before the destroy.
        main = startMain(null).get();
        assertEquals(R.drawable.laz_ic_lock, lockIcon(main, "Notes"));
        assertEquals(List.of("Third-party apps (1)", "Notes"), rows(main, LOCKED_APPS));

        // Tapping the row opens the action dialog: Open starts the app, Unlock unlocks it.
        click(row(main, ALL_APPS, "Notes"));
        View dialog = actionDialog(main);
        // Notes is locked at this point, so the dialog's second button reads Unlock.
        assertEquals(main.getString(R.string.action_unlock), ((TextView) dialog.findViewById(R.id.btn_unlock)).getText());
        click(dialog.findViewById(R.id.btn_open));
        // Open starts the launcher activity install() registered for the package.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(main).getNextStartedActivity().getComponent());
        click(row(main, ALL_APPS, "Notes"));
        click(actionDialog(main).findViewById(R.id.btn_unlock));
        // Unlock from the dialog clears the stored list, flips the icon back and empties the
        // locked tab.
        assertTrue(dataManager().getAppsLocked().isEmpty());
        assertEquals(R.drawable.laz_ic_unlock, lockIcon(main, "Notes"));
        assertTrue(rows(main, LOCKED_APPS).isEmpty());
    }

    @Test
    public void searchFiltersByNameAndShowsNoResultForNoMatch() {
        MainActivity main = startMain(null).get();
        // The search button reveals the search box; typing filters the list once the looper idles,
        // without pressing enter.
        click(main.findViewById(R.id.btn_search));
        TextView box = main.findViewById(R.id.edt_search);

        // Matching ignores case: CALC finds Calculator, and its group header stays with it.
        box.setText("CALC");
        idle();
        assertEquals(List.of("System apps (1)", "Calculator"), rows(main, ALL_APPS));
        // Only Notes contains these letters, so it is the only app left under its header.
        box.setText("not");
        idle();
        assertEquals(List.of("Third-party apps (1)", "Notes"), rows(main, ALL_APPS));

        box.setText("zzz");
        idle();
        // With no match rows() comes back empty, whether the list is hidden or has no children;
        // the no-result text in the empty view is checked separately.
        assertTrue(rows(main, ALL_APPS).isEmpty());
        View empty = list(main, ALL_APPS).getRootView().findViewById(R.id.empty_view);
        assertTrue(StartApp.shownTexts(empty).contains(main.getString(R.string.msg_no_result_search)));

        // The clear icon empties the box, a second tap closes the search and every app is back.
        click(main.findViewById(R.id.img_dimmis));
        // The first tap on the clear icon empties the box, the second closes the search.
        click(main.findViewById(R.id.img_dimmis));
        assertFalse(main.findViewById(R.id.search_view).isShown());
        // The same eight rows as the unfiltered list in the first test.
        assertEquals(8, rows(main, ALL_APPS).size());
    }

    @Test
    public void unlockAllCancelKeepsTheLocksAndConfirmEmptiesTheLockedTab() {
        // The unlock-all shortcut intent makes the main screen open the unlock-all dialog; the
        // first start cancels it and the lock must survive.
        dataManager().addLocked("com.example.notes");
        Intent unlockAll = new Intent(AppShortcut.Action.UNLOCK_ALL);
        ActivityController<MainActivity> controller = startMain(unlockAll);
        // NEGATIVE cancels: the stored list still holds the package afterwards.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        assertEquals(List.of("com.example.notes"), dataManager().getAppsLocked());
        controller.pause().stop().destroy();

        // A second start with the same intent shows the dialog again; POSITIVE unlocks every app
        // and the locked tab empties.
        MainActivity main = startMain(unlockAll).get();
        assertEquals(List.of("Third-party apps (1)", "Notes"), rows(main, LOCKED_APPS));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(rows(main, LOCKED_APPS).isEmpty());
    }

    @Test
    public void withAppLockOffTheLockedListReadsEmptyAndALockTapAsksToTurnItOn() {
        dataManager().addLocked("com.example.notes");
        // With app lock disabled getAppsLocked reads as empty even though a package was added, so
        // the list shows that app unlocked.
        dataManager().setAppLockEnable(false);
        assertTrue(dataManager().getAppsLocked().isEmpty());
        MainActivity main = startMain(null).get();
        assertEquals(R.drawable.laz_ic_unlock, lockIcon(main, "Notes"));
        assertTrue(rows(main, LOCKED_APPS).isEmpty());

        // "No" leaves app lock off; "Enable" turns it on, locks the app and starts the lock service.
        click(row(main, ALL_APPS, "Notes").findViewById(R.id.img_lock));
        // A lock tap while app lock is off opens a question to enable it rather than locking.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_enable_app_lock_for_use),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // No keeps the feature off.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dataManager().isAppLockEnabled());
        click(row(main, ALL_APPS, "Notes").findViewById(R.id.img_lock));
        // Enable turns the feature on; the result holds the package once, though it was stored
        // before and tapped again, and the lock service is started.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dataManager().isAppLockEnabled());
        assertEquals(List.of("com.example.notes"), dataManager().getAppsLocked());
        assertEquals(R.drawable.laz_ic_lock, lockIcon(main, "Notes"));
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withTheIconHiddenTheLastLockedAppStaysLockedAndOtherAppsStillLock() {
        dataManager().addLocked("com.example.notes");
        // With the launcher icon flagged hidden, a tap on the only locked app leaves it locked.
        dataManager().saveBoolean("KEY_APP_ICON_IS_HIDED", true);
        MainActivity main = startMain(null).get();
        click(row(main, ALL_APPS, "Notes").findViewById(R.id.img_lock));
        assertEquals(List.of("com.example.notes"), dataManager().getAppsLocked());
        assertEquals(R.drawable.laz_ic_lock, lockIcon(main, "Notes"));

        // Locking another app still works and appends it after the first.
        click(row(main, ALL_APPS, "Calculator").findViewById(R.id.img_lock));
        assertEquals(List.of("com.example.notes", "com.android.calculator2"), dataManager().getAppsLocked());
    }

    /**
     * Starts the program at its launcher screen while the user is already unlocked, so
     * StartupActivity (which creates the app-cache database) goes straight on to the main screen;
     * launch is the intent that opens StartupActivity (null: the launcher's).
     */
    private ActivityController<MainActivity> startMain(Intent launch) {
        // The user counts as unlocked, so StartupActivity skips its lock screen and starts
        // MainActivity directly.
        BaseApplication.getInstance().appUnlocked();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the very intent StartupActivity started, so whatever
        // StartupActivity put in it reaches the main screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        // Idles so the app-scan results posted to the main looper fill the lists before the
        // controller is returned.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static RecyclerView list(MainActivity main, int tab) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which is
        // how a tab position finds its fragment.
        String tag = "android:switcher:" + R.id.viewpager + ":" + tab;
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv_all_apps);
    }

    /** The names on the shown rows of a tab, group headers included. */
    private static List<String> rows(MainActivity main, int tab) {
        RecyclerView list = list(main, tab);
        List<String> names = new ArrayList<>();
        // A hidden list yields an empty result, and rows that exist but are not shown are skipped,
        // so filtered-out rows don't count.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown()) names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static View row(MainActivity main, int tab, String name) {
        RecyclerView list = list(main, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        // Failing with an AssertionError reports the missing row by name instead of a
        // NullPointerException further on.
        throw new AssertionError("no row " + name);
    }

    private static View actionDialog(MainActivity main) {
        // The action dialog is a fragment found by its tag; its view holds the Open and Unlock
        // buttons.
        return ((ClickAppActionDialog) main.getSupportFragmentManager().findFragmentByTag("ClickAppActionDialog")).getView();
    }

    private static int lockIcon(MainActivity main, String name) {
        ImageView lock = row(main, ALL_APPS, name).findViewById(R.id.img_lock);
        // The shadow drawable keeps the resource id it was created from, which lets tests compare
        // icons by id.
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }


    private DataManager dataManager() {
        return ApplicationModules.getInstant().getDataManagerWithCheck(app);
    }

    /** The lock permissions a user grants in setup: overlay, usage access, no battery limits. */
    public static void grantLockPermissions(Application app) {
        // Each permission is set through a Robolectric shadow, so no system dialog is involved.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        // The battery exemption is set for this exact package name.
        shadowOf(app.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations("prinolix.security.app.locker.applock", true);
    }

    /** An app with a launcher activity (and one more action when given), as the device's package manager lists it. */
    public static void install(String pkg, String label, boolean system, String extraAction) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM or zero, which decides whether the app lands in the system-apps group.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        // The launcher activity is named <package>.Main, the component the Open action test
        // expects.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(activity, filter);
        if (extraAction != null) {
            IntentFilter extra = new IntentFilter(extraAction);
            // CATEGORY_DEFAULT is what lets an implicit intent with this action, such as
            // ACTION_DIAL, resolve to the activity.
            extra.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(activity, extra);
        }
    }
}
