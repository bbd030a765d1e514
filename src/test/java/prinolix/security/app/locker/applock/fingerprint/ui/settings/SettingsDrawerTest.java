/*
 * Robolectric tests that work the settings items through real clicks and check what the app
 * stores, which dialogs and toasts appear, and which activities and services it starts. The tested
 * screens are the main screen's drawer, the intruder photo screen and the other flavor's settings
 * activity. setUp gives every test fresh Paper books, a local HTTP server behind the email API's
 * base URL, AsyncTask work run in place, and a finished app setup. startMain always enters through
 * StartupActivity, as a launch would. Every click idles the main looper so posted work has run
 * before the next assertion. Persistence is proven by destroying the controller and starting
 * again.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.settings;

import prinolix.security.app.locker.applock.fingerprint.StartApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.prinolix.lock.themes.ThemeModules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.paperdb.Paper;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.network.ApiLinkToAppHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.BaseDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer.NavigationItem;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.AppSettingsActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.intruder.IntruderManagerActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.PrivatePhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.PrivateVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PreventUninstallAdminReceiver;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.work_manager.RestartServiceWork;
import stubs.server.EmailApiServer;

/** Jobs 13 and 14: the settings drawer of the main screen, the intruder screen, the other flavor's settings. */
@RunWith(ProgramTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SettingsDrawerTest {
    /**
     * The valid security address; the tests store it and then expect it in the email item's
     * subtitle and in ThemeModules.
     */
    private static final String MAIL = "owner@mail.example";
    private Application app;
    /**
     * Captured when the test instance is built, before any test changes the JVM default, so
     * tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Each test has a new application; Paper's books would keep the first one's files.
        ReflectionHelpers.<Map<?, ?>>getStaticField(Paper.class, "mBookMap").clear();
        // Must be set before the dataManager() call at the end of setUp, which passes this
        // application in.
        app = RuntimeEnvironment.getApplication();
        // The more-apps link comes from the email API: its stand-in on this machine.
        System.setProperty(BaseApiHelper.PROPERTY_BASE_URL, "http://127.0.0.1:" + EmailApiServer.start(0) + "/");
        // Cleared here and again in tearDown, so this static field holds no helper from an earlier
        // test's server.
        ApiLinkToAppHelper.mApiHelper = null;
        // Gives the shadow environment an external storage directory; the intruder test creates
        // its folder beneath it.
        ShadowEnvironment.addExternalDir("storage");
        // AsyncTask bodies run at once on the calling thread, so their results are ready after the
        // click that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        // Theme type 0 is set for each test's new application before any screen is built.
        ThemeModules.getInstance().setCurrentTypeTheme(app, 0);
        // With setup marked done, StartupActivity forwards to MainActivity, which startMain
        // asserts.
        dataManager().setAppSetupStatus(true);
    }

    /**
     * Undoes the process-wide changes from setUp and the language item, so the next test starts
     * from the same state.
     */
    @After
    public void tearDown() {
        EmailApiServer.stop();
        System.clearProperty(BaseApiHelper.PROPERTY_BASE_URL);
        ApiLinkToAppHelper.mApiHelper = null;
        Locale.setDefault(locale); // the language item sets the JVM's default
    }

    @Test
    public void drawerItemsStoreTheirChoicesAcrossARestartAndOpenTheirScreens() {
        // Hardware present with one enrolled fingerprint; in togglesOtherJobsRestOn, without this,
        // the fingerprint item is GONE.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // Registers an activity that answers VIEW intents for https, so web links have something
        // to resolve to.
        install("com.android.browser", "Browser", new IntentFilter(Intent.ACTION_VIEW), "https");
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        openDrawer(main);
        // These are the 21 visible titles in drawer order. The hide-this-app item is absent
        // because it stays GONE until the app is hidden.
        assertEquals(List.of("Private photos", "Private videos", "Private notifications", "Theme store",
                "Enable AppLock", "Ask to lock new apps", "Recent apps", "Auto lock timeout", "Use fingerprint",
                "Change password", "Change security email", "Prevent uninstall", "Show pattern when drawing",
                "Enable private notifications", "Intruder selfie", "Select language", "Privacy Policy",
                "Report a problem", "Rate us", "Share", "More apps"), shownItems(main));

        // Each click flips a switch. The pattern and private-notification items start on, so one
        // click turns them off; the other two start off and turn on.
        click(item(main, R.id.item_lock_recent_apps));
        click(item(main, R.id.item_visible_pattern)); // on by default
        click(item(main, R.id.item_use_finger_print));
        click(item(main, R.id.item_enable_private_msg_notification)); // on by default
        click(item(main, R.id.item_auto_lock_time_out));
        // List position 3 must store 30000 ms (checked below) and show the 30s subtitle after the
        // restart.
        chooseTimeOut(3);
        click(item(main, R.id.item_change_email));
        typeMail(main, MAIL);
        assertEquals(List.of(MAIL), subtitle(main, R.id.item_change_email));
        assertEquals(MAIL, ThemeModules.getInstance().getRestoreEmail(app));
        assertTrue(PreferencesHelper.isLockRecentAppEnable(app));
        assertFalse(ThemeModules.getInstance().isPatternVisibleOnDrawing(app));
        assertTrue(ThemeModules.getInstance().isEnableUseFingerPrint(app));
        assertFalse(PrivateNotificationHelper.isPrivateMsgNotificationEnable(app));
        // Read with default 0, so a missing value fails the assertion rather than matching.
        assertEquals(30000, (int) Paper.book().read("KEY_AUTO_LOCK_TIME_OUT ", 0));

        // Asking to lock new apps: an app installed while it is off is not offered, after "Enable" it is.
        install("com.example.camera", "Camera", new IntentFilter(Intent.ACTION_MAIN), null);
        // A snapshot of the latest dialog; assertSame below shows that the install broadcast
        // opened none while asking is off.
        Dialog before = ShadowDialog.getLatestDialog();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera")));
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        click(item(main, R.id.item_ask_locking_new_app));
        // Turning asking on first shows a confirmation; its positive button is what sets the flag.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(dataManager().isAskLockingNewApp());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera")));
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's text is msg_lock_new_app formatted with the label given to install, here
        // "Camera".
        assertTrue(StartApp.shownTexts(offer.getWindow().getDecorView()).contains(app.getString(R.string.msg_lock_new_app, "Camera")));
        click(offer.findViewById(android.R.id.button1));
        // Accepting the offer locks exactly the new package, and the list held nothing before.
        assertEquals(List.of("com.example.camera"), dataManager().getAppsLocked());
        // Off and on again: the next install is still offered once.
        click(item(main, R.id.item_ask_locking_new_app));
        click(item(main, R.id.item_ask_locking_new_app));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        install("com.example.clock", "Clock", new IntentFilter(Intent.ACTION_MAIN), null);
        // Counting all shown dialogs, not only the latest one, proves the clock install is offered
        // exactly once.
        int shown = ShadowDialog.getShownDialogs().size();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // A new start shows the stored choices.
        controller.pause().stop().destroy();
        main = startMain().get();
        // AppLock itself was never clicked, so it must still be on by default next to the three
        // switches turned on above.
        for (int id : new int[]{R.id.item_lock_recent_apps, R.id.item_use_finger_print,
                R.id.item_ask_locking_new_app, R.id.item_enable_applock}) {
            assertTrue(item(main, id).isChecked());
        }
        assertFalse(item(main, R.id.item_visible_pattern).isChecked());
        assertFalse(item(main, R.id.item_enable_private_msg_notification).isChecked());
        assertEquals(List.of(main.getString(R.string._30s)), subtitle(main, R.id.item_auto_lock_time_out));
        assertEquals(List.of(MAIL), subtitle(main, R.id.item_change_email));

        // Items that open another screen or app.
        ShadowActivity shadow = shadowOf(main);
        click(item(main, R.id.item_change_pass));
        // Change password opens ThemeStoreActivity for a result with request code 173; the theme
        // item below uses the same code.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(ThemeStoreActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(173, forResult.requestCode);
        click(item(main, R.id.item_themes));
        assertEquals(173, shadow.getNextStartedActivityForResult().requestCode);
        // Drops anything else queued, so the next read returns the intent of the private photo
        // click.
        shadow.clearNextStartedActivities();
        click(item(main, R.id.item_private_photo));
        assertEquals(PrivatePhotoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(item(main, R.id.item_private_video));
        assertEquals(PrivateVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(item(main, R.id.item_private_notification));
        assertEquals(PrivateNotificationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(item(main, R.id.item_intruder_manager));
        assertEquals(IntruderManagerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(item(main, R.id.item_rate));
        assertEquals("market://details?id=prinolix.security.app.locker.applock", shadow.getNextStartedActivity().getDataString());
        click(item(main, R.id.item_share));
        // Share and report start a chooser, and the real intent is carried in EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=prinolix.security.app.locker.applock"));
        click(item(main, R.id.item_report));
        Intent report = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto:app@vendor.example", report.getDataString());
        assertEquals("Report a problem for AppLock v29", report.getStringExtra(Intent.EXTRA_SUBJECT));
        click(item(main, R.id.item_privacy));
        assertEquals("https://vendor.example/apps/applock/privacy-policy", shadow.getNextStartedActivity().getDataString());
        click(item(main, R.id.item_more_app));
        // The more-apps link arrives from the HTTP server on another thread; the loop polls for at
        // most 100 × 20 ms, and each sleep idles the looper so the posted start can run.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            sleep(20);
        }
        assertEquals("market://details?id=prinolix.security.app.locker.applock.private.photo.video.vault", shadow.getNextStartedActivity().getDataString());

        // Language: the choice is stored and the app restarts; the new start shows it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        click(item(main, R.id.item_language));
        MaterialDialog languages = null;
        // The language dialog appears only after background work, so this polls until the latest
        // dialog is a MaterialDialog, for about 2 s at most.
        for (int i = 0; i < 100 && languages == null; i++) {
            sleep(20);
            if (ShadowDialog.getLatestDialog() instanceof MaterialDialog) languages = (MaterialDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals(List.of("Auto", "English"), languages.getItems());
        // Index 1 is "English" in the list checked above; index 0 would be "Auto".
        languages.setSelectedIndex(1);
        click(languages.getActionButton(DialogAction.POSITIVE));
        // Advances the looper clock 3 s so delayed posts, among them the restart, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("en", LocaleManager.getLanguage(app));
        Intent restart = shadow.getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must clear the task, so the new start replaces the old screens.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart intent is replayed as a fresh StartupActivity, the way the system would
        // relaunch it.
        Activity restarted = Robolectric.buildActivity(StartupActivity.class, restart).setup().get();
        // The start reschedules the restart work; it runs at once in the background and, for the shortcuts'
        // labels, switches the shared resources to the device's locale for a moment: wait until it has run.
        for (int i = 0; i < 100 && !restartWorkRan(); i++) sleep(20);
        assertEquals(new Locale("en"), restarted.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void togglesOtherJobsRestOn() {
        // One locked app is needed; with none, hiding the app is refused with the toast checked
        // near the end.
        install("com.example.notes", "Notes", new IntentFilter(Intent.ACTION_MAIN), null);
        dataManager().addLocked("com.example.notes");
        // Saved before the screen starts, so the email subtitle already holds this address when
        // the malformed one is tried.
        ThemeModules.getInstance().saveRestoreEmail(app, MAIL);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        ComponentName admin = new ComponentName(app, PreventUninstallAdminReceiver.class);
        // The launcher alias is named by class string; hiding the app disables it, showing it
        // again enables it.
        ComponentName alias = new ComponentName(app, "prinolix.security.app.locker.applock.fingerprint.StartupActivityAlias");
        PackageManager pm = app.getPackageManager();
        // Without a fingerprint sensor its item is hidden, like the others the code hides.
        assertEquals(View.GONE, item(main, R.id.item_use_finger_print).getVisibility());

        // A malformed security email is refused; the dialog stays and the old address is kept.
        click(item(main, R.id.item_change_email));
        // "owner@" has no domain, so the dialog shows the format toast and stays open.
        typeMail(main, "owner@");
        assertEquals(app.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ChangeSecurityMailDialog").isVisible());
        assertEquals(MAIL, ThemeModules.getInstance().getRestoreEmail(app));
        assertEquals(List.of(MAIL), subtitle(main, R.id.item_change_email));
        // Its left button tells the dialog's listener once per tap.
        BaseDialog mailDialog = (BaseDialog) main.getSupportFragmentManager().findFragmentByTag("ChangeSecurityMailDialog");
        List<String> leftTaps = new ArrayList<>();
        mailDialog.setMrDialogListener(new BaseDialog.MrDialogListener() {
            @Override
            public void onCLickBtnRight(String content) {
            }

            @Override
            public void onClickBtnLeft() {
                leftTaps.add("left");
            }
        });
        click(mailDialog.getView().findViewById(R.id.btn_left));
        assertEquals(1, leftTaps.size());
        mailDialog.dismiss();

        // Hide this app (its item shows only while hidden): the guide's OK turns the launcher alias
        // off; after a restart the item is there to show it again.
        assertEquals(View.GONE, item(main, R.id.item_hide_myself).getVisibility());
        click(item(main, R.id.item_hide_myself));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.shownTexts(guide.getWindow().getDecorView()).contains(app.getString(R.string.msg_guide_hide_my_self)));
        // button1 is the guide's positive (OK) button.
        click(guide.findViewById(android.R.id.button1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        controller.pause().stop().destroy();
        controller = startMain();
        main = controller.get();
        // After the restart the code shows the item, checked, because the app is now hidden;
        // clicking it enables the alias again.
        assertEquals(View.VISIBLE, item(main, R.id.item_hide_myself).getVisibility());
        assertTrue(item(main, R.id.item_hide_myself).isChecked());
        click(item(main, R.id.item_hide_myself));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(dataManager().isHideAppInLauncherDevice());

        // Prevent uninstall: after the confirmation Settings is locked and device admin is asked for;
        // once granted the switch is on.
        click(item(main, R.id.item_prevent_uninstall));
        // Confirming locks the system Settings package and then asks for device admin for this
        // receiver, started for a result.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(dataManager().getAppsLocked().contains("com.android.settings"));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // The activity is paused, the admin granted and the result delivered, then it resumes; the
        // switch is checked after the resume.
        controller.pause();
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        assertTrue(item(main, R.id.item_prevent_uninstall).isChecked());
        assertTrue(Utils.isPreventUninstallApp());

        // App lock off: asked first ("Keep it" keeps it); then the lock service is stopped, no app
        // counts as locked and the uninstall protection goes too.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running(AppCheckServices.class)));
        click(item(main, R.id.item_enable_applock));
        // Here button1 is "Keep it", so AppLock stays enabled; button2 in the next dialog turns it
        // off.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(dataManager().isAppLockEnabled());
        click(item(main, R.id.item_enable_applock));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        assertFalse(dataManager().isAppLockEnabled());
        // Turning off empties the locked list that getAppsLocked returns; the last test line shows
        // the entries come back when AppLock is on again.
        assertTrue(dataManager().getAppsLocked().isEmpty());
        Intent stop = null;
        // All queued service starts are drained and only the last is kept, which must be the stop
        // action.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) stop = next;
        assertEquals(AppCheckServices.ACTION_STOP_FOREGROUND_SERVICE, stop.getAction());
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(Utils.isPreventUninstallApp());
        controller.pause().stop().destroy();
        main = startMain().get();
        assertFalse(item(main, R.id.item_enable_applock).isChecked());
        assertFalse(item(main, R.id.item_prevent_uninstall).isChecked());

        // While it is off, prevent uninstall and hiding the app are refused.
        shadowOf(main).clearNextStartedActivities();
        click(item(main, R.id.item_prevent_uninstall));
        assertEquals(app.getString(R.string.please_enable_applock_for_use_this_func), ShadowToast.getTextOfLatestToast());
        click(item(main, R.id.item_hide_myself));
        assertEquals(app.getString(R.string.lock_at_least_1_app_to_enable_hide_my_self), ShadowToast.getTextOfLatestToast());
        // Neither refused item started an activity, such as the device admin request.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // On again: the lock service starts and the locked apps count again.
        click(item(main, R.id.item_enable_applock));
        assertTrue(dataManager().isAppLockEnabled());
        assertEquals(AppCheckServices.ACTION_START_FOREGROUND_SERVICE, shadowOf(app).getNextStartedService().getAction());
        // Both earlier entries return in their original order, the notes app first and then the
        // Settings package locked by prevent uninstall.
        assertEquals(List.of("com.example.notes", "com.android.settings"), dataManager().getAppsLocked());
    }

    @Test
    public void intruderScreenListsThePhotosOfTheIntruderFolderOrSaysThereAreNone() throws Exception {
        MainActivity main = startMain().get();
        click(item(main, R.id.item_intruder_manager));
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(IntruderManagerActivity.class, open).setup().visible().get();
        // No intruder folder exists yet, so the empty text is shown.
        assertTrue(screen.findViewById(R.id.tv_empty).isShown());

        // The folder lies under the external directory added in setUp; two empty .jpg files are
        // enough to be listed.
        File folder = new File(Environment.getExternalStorageDirectory(), ".prinolix.security.app.locker.applock/dont_remove/.intruder");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "intruder_1.jpg").createNewFile());
        assertTrue(new File(folder, "intruder_2.jpg").createNewFile());
        // The same intent is used again on a fresh activity, because the first one read the folder
        // before the files existed.
        screen = Robolectric.buildActivity(IntruderManagerActivity.class, open).setup().visible().get();
        RecyclerView photos = screen.findViewById(R.id.rv_photos);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertTrue(photos.isShown());
        assertFalse(screen.findViewById(R.id.tv_empty).isShown());

        // "Open with" on a photo: a chooser of viewers for it, as a content URI of the app's FileProvider.
        idle();
        click(photos.getChildAt(0).findViewById(R.id.open_more));
        // The popup's content is a ListView of MenuItems; the loop clicks whichever row has the
        // open_with id.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.open_with) menu.performItemClick(null, i, i);
        }
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The pattern accepts either file, because the test does not fix which photo is in the
        // first row.
        assertTrue(view.getDataString(), view.getDataString().matches("content://prinolix\\.security\\.app\\.locker\\.applock\\.provider"
                + "/external/\\.prinolix\\.security\\.app\\.locker\\.applock/dont_remove/\\.intruder/intruder_[12]\\.jpg"));
    }

    @Test
    public void appSettingsScreenOfTheOtherFlavorOpensAndItsItemsWork() {
        // The activity is built without startMain, because it is reached without StartupActivity.
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup().visible();
        AppSettingsActivity settings = controller.get();
        idle();
        // This screen shows a "Settings" title item first and leaves out the vault, theme,
        // fingerprint, uninstall and privacy items.
        assertEquals(List.of("Settings", "Enable AppLock", "Ask to lock new apps", "Auto lock timeout", "Change password",
                "Change security email", "Show pattern when drawing", "Enable private notifications", "Intruder selfie",
                "Select language", "Report a problem", "Rate us", "Share", "More apps"), shownItems(settings));

        click(settings.findViewById(R.id.item_auto_lock_time_out));
        // Position 0 must store -1, which after the restart shows the only-lock-when-screen-off
        // subtitle.
        chooseTimeOut(0);
        click(settings.findViewById(R.id.item_change_email));
        typeMail(settings, MAIL);
        click(settings.findViewById(R.id.item_visible_pattern));
        click(settings.findViewById(R.id.item_enable_applock));
        // As on the main screen, button2 of the AppLock dialog turns it off.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        assertEquals(-1, (int) Paper.book().read("KEY_AUTO_LOCK_TIME_OUT ", 0));
        assertEquals(MAIL, ThemeModules.getInstance().getRestoreEmail(app));
        assertFalse(ThemeModules.getInstance().isPatternVisibleOnDrawing(app));
        assertFalse(dataManager().isAppLockEnabled());

        controller.pause().stop().destroy();
        settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().visible().get();
        assertEquals(List.of(settings.getString(R.string.only_lock_when_turn_off_screen)), subtitle(settings, R.id.item_auto_lock_time_out));
        assertEquals(List.of(MAIL), subtitle(settings, R.id.item_change_email));
        assertFalse(((NavigationItem) settings.findViewById(R.id.item_enable_applock)).isChecked());
        click(settings.findViewById(R.id.item_change_pass));
        assertEquals(173, shadowOf(settings).getNextStartedActivityForResult().requestCode);
        click(settings.findViewById(R.id.item_intruder_manager));
        assertEquals(IntruderManagerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the program at its launcher screen (the user already unlocked), which goes on to the main screen. */
    private ActivityController<MainActivity> startMain() {
        // Marking the app unlocked first lets StartupActivity forward to MainActivity, which the
        // next lines assert.
        BaseApplication.getInstance().appUnlocked();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window, so views get real sizes; openDrawer draws the window into
        // a bitmap of that size.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        idle();
        return controller;
    }

    /** The menu button slides the drawer open; the slide moves as the window is drawn. */
    private static void openDrawer(MainActivity main) {
        // Drawing the window each round steps the slide; the loop tries up to 50 frames of 20 ms
        // before the final assert.
        click(main.findViewById(R.id.btn_open_drawer));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View window = main.getWindow().getDecorView();
        // The bitmap needs the window's nonzero size, which only a visible activity has.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void chooseTimeOut(int position) {
        // Expects the timeout list dialog to be the latest dialog; the item click and idle let its
        // choice be stored.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        idle();
    }

    private static void typeMail(androidx.fragment.app.FragmentActivity activity, String mail) {
        // Takes a FragmentActivity so it works for both MainActivity and AppSettingsActivity. It
        // fills edt_content and presses btn_right, which submits the address.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("ChangeSecurityMailDialog").getView();
        ((TextView) dialog.findViewById(R.id.edt_content)).setText(mail);
        click(dialog.findViewById(R.id.btn_right));
    }

    private static NavigationItem item(MainActivity main, int id) {
        // Searches only inside navigation_view, so an id that is also used elsewhere on the main
        // screen is not found.
        return main.findViewById(R.id.navigation_view).findViewById(id);
    }

    /** The titles of the settings items the code leaves visible, in order. */
    private static List<String> shownItems(Activity activity) {
        // Titles are collected depth-first from the decor view, so their order is the layout
        // order.
        List<String> titles = new ArrayList<>();
        collectItems(activity.getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collectItems(View view, List<String> titles) {
        // A view that is not VISIBLE (GONE or INVISIBLE) stops the walk, so items inside hidden
        // containers are left out as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof NavigationItem) {
            // A NavigationItem is not searched further; its title is read from nav_text1.
            titles.add(((TextView) view.findViewById(R.id.nav_text1)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectItems(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    private static List<String> subtitle(Activity activity, int id) {
        TextView text2 = activity.findViewById(id).findViewById(R.id.nav_text2);
        // Returns an empty list when nav_text2 is not visible, so an assertion tells a hidden
        // subtitle from a shown one.
        return text2.getVisibility() == View.VISIBLE ? List.of(text2.getText().toString()) : List.of();
    }


    private static ActivityManager.RunningServiceInfo running(Class<?> service) {
        // Only the service component is filled, which is what the lock-off path needs to find the
        // running service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
        return info;
    }

    /** Installs an app whose activity answers the filter (a launcher entry, or a browser for the scheme). */
    private void install(String pkg, String label, IntentFilter filter, String scheme) {
        // A PackageInfo with a non-localized label, so the new-app offer can show the label, such
        // as "Camera".
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity);
        // With no scheme the activity becomes a launcher entry (MAIN with LAUNCHER); with a scheme
        // it gets DEFAULT plus that data scheme, like the https browser.
        filter.addCategory(scheme == null ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static void idle() {
        // Runs only the main-looper tasks due now; delayed tasks need idleFor, as in the language
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads (network, Rx io) and runs what it posts back. */
    private boolean restartWorkRan() {
        // Returns true once the first entry of the unique work is ENQUEUED with its next run more
        // than 60 s away, meaning the immediate run has happened and rescheduled it.
        try {
            WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(RestartServiceWork.TAG).get().get(0);
            return work.getState() == WorkInfo.State.ENQUEUED && work.getNextScheduleTimeMillis() > System.currentTimeMillis() + 60_000;
        } catch (Exception e) {
            // Any failure, including an empty work list from get(0), becomes an AssertionError and
            // fails the test.
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            // Sleeps real time for other threads, then idles so work they posted to the main
            // looper runs before the caller checks.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static void click(View view) {
        // performClick runs the listener even on a GONE view; the idle after it runs what the
        // listener posted.
        view.performClick();
        idle();
    }

    private DataManager dataManager() {
        // Resolves the DataManager through ApplicationModules for this test's application.
        return ApplicationModules.getInstant().getDataManagerWithCheck(app);
    }
}
