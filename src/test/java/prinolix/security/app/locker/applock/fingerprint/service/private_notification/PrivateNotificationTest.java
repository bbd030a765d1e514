/*
 * Tests private notifications end to end under Robolectric. setUp resets the database singletons,
 * makes RxJava's io scheduler run work inline, and installs two packages. It also grants lock
 * permissions, marks setup done with app lock on, locks one package and stores a four-digit
 * password. The first test turns the feature on from the app list and feeds notifications to
 * NotificationService through post. It then checks storage, the summary notification, the home
 * count, the password-guarded list and the clearing on the unlock broadcast. The second test
 * checks which notifications pass through untouched and the drawer switch for summaries.
 * freshDatabase is shared with other test classes.
 */
package prinolix.security.app.locker.applock.fingerprint.service.private_notification;

import prinolix.security.app.locker.applock.fingerprint.StartApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.main.AppListTest;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.AppDbHelper;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqliteDataController;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqliteInstalledAppController;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqlitePrivateNotificationController;
import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.MainHomeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.NotificationDeliverActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/** Private notifications: the app list turns them on, NotificationService hides those of locked apps. */
@RunWith(ProgramTestRunner.class)
public class PrivateNotificationTest {
    /**
     * Locked in setUp; its notifications are the ones expected to be hidden.
     */
    private static final String CHAT = "com.facebook.orca";
    /**
     * Installed but never locked, so its notifications must stay visible.
     */
    private static final String NOTES = "com.example.notes";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDatabase(app);
        // trampoline runs io work on the calling thread, so database writes are finished when idle
        // returns; tearDown puts the default handler back so other test classes are not affected.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        AppListTest.install(CHAT, "Messenger", false, null);
        AppListTest.install(NOTES, "Notes", false, null);
        ShadowEnvironment.addExternalDir("sdcard");
        AppListTest.grantLockPermissions(app);
        DataManager dataManager = DataManager.getInstance(app);
        dataManager.setAppSetupStatus(true);
        dataManager.setAppLockEnable(true);
        dataManager.addLocked(CHAT);
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        // The password is stored as this list text; typing keys 1 to 4 matches it.
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Test
    public void lockedAppNotificationsAreHiddenListedAndClearedOnUnlock() throws Exception {
        // The app list's private-notification row asks for notification access, then locks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        // rowWithText returns the label's TextView; the loop climbs its parents up to the card
        // container, so the lock icon clicked belongs to that same row.
        View row = rowWithText(main.getWindow().getDecorView(), main.getString(R.string.lbl_private_notification));
        while (row.getId() != R.id.cv_container) row = (View) row.getParent();
        row.findViewById(R.id.img_lock).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.intent.getAction());
        // The test expects request code 201 for the notification-access settings screen.
        assertEquals(201, settings.requestCode);
        // Robolectric records a for-result start in both queues; draining the plain one here keeps
        // later getNextStartedActivity calls from returning this settings intent.
        shadowOf(main).getNextStartedActivity(); // the same start, also listed among plain ones
        // Writing the listener component into the secure setting stands for the user granting
        // access; the result delivered next then finds access on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(PrivateNotificationHelper.isPrivateNotificationEnable(app));

        // The listener removes the locked app's notifications, keeps them and posts one summary.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        post(service, CHAT, 7, message("Anna", "See you at 8"));
        post(service, CHAT, 8, message("Anna", "Bring the keys"));
        idle();
        // Both posts were removed from the active list by the listener.
        assertEquals(0, service.getActiveNotifications().length);
        List<PrivateNotification> stored = SqlitePrivateNotificationController.getInstance(app).getPrivateNotificationList();
        assertEquals(1, stored.size());
        // Two notifications from one package are kept as one stored entry with a count of 2.
        assertEquals(2, stored.get(0).getCount());
        int summaryId = PrivateNotificationHelper.getNotificationId(app, CHAT);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification summary = shadowOf(nm).getNotification(summaryId);
        assertNotNull(summary);
        // The summary carries FLAG_AUTO_CANCEL, so tapping it also removes it.
        assertTrue((summary.flags & Notification.FLAG_AUTO_CANCEL) != 0); // a tap dismisses it
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        // The home screen shows the total number of hidden notifications, here 2.
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_notification_count)).getText().toString());

        // Opening the summary asks this app's password first, then lists the hidden notifications.
        Intent deliver = shadowOf(summary.contentIntent).getSavedIntent();
        Activity deliverActivity = Robolectric.buildActivity(NotificationDeliverActivity.class, deliver).setup().get();
        Activity startup = Robolectric.buildActivity(StartupActivity.class,
                shadowOf(deliverActivity).getNextStartedActivity()).setup().visible().get();
        // Three seconds of fake time let StartupActivity's delayed steps run until the unlock view
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(startup.findViewById(R.id.view_unlock_app).isShown());
        for (int key : new int[]{R.id.img_passcode_view_number_1, R.id.img_passcode_view_number_2,
                R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4}) {
            startup.findViewById(key).performClick();
        }
        idle();
        // After the right password StartupActivity opens MainActivity, which in turn starts the
        // list screen checked below.
        Activity main2 = Robolectric.buildActivity(MainActivity.class, shadowOf(startup).getNextStartedActivity()).setup().get();
        idle();
        Intent list = shadowOf(main2).getNextStartedActivity();
        assertEquals(PrivateNotificationActivity.class.getName(), list.getComponent().getClassName());
        Activity listActivity = Robolectric.buildActivity(PrivateNotificationActivity.class, list).setup().visible().get();
        idle();
        List<String> shown = StartApp.shownTexts(listActivity.getWindow().getDecorView());
        // The list shows the sender, the latest text, the count and the time formatted by
        // Utils.getTextHistoryTime from the stored timestamp.
        assertTrue(shown.containsAll(Arrays.asList("Anna", "Bring the keys", "2",
                Utils.getTextHistoryTime(app, stored.get(0).getTimeStamp()))));

        // Unlocking the app (the lock overlay's broadcast) drops its entries and its summary.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_app_unlocked").putExtra("package_name", CHAT));
        idle();
        assertTrue(SqlitePrivateNotificationController.getInstance(app).getPrivateNotificationList().isEmpty());
        assertNull(shadowOf(nm).getNotification(summaryId));
        assertTrue(listActivity.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void otherAppsOngoingOnesAndFeatureOffPassUntouched_summarySwitchInDrawer() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Posted before the feature is turned on, so this one stays visible.
        post(service, CHAT, 1, message("Anna", "Hi")); // the feature is off until the app list turns it on
        PrivateNotificationHelper.setPrivateNotificationEnable(app, true);
        post(service, NOTES, 2, message("List", "Milk"));
        Notification ongoing = message("Call", "00:42");
        // An ongoing notification from the locked package is expected to pass through as well.
        ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
        post(service, CHAT, 3, ongoing);
        // With app lock off, the fourth post also passes: four active, nothing stored, no summary.
        DataManager.getInstance(app).setAppLockEnable(false);
        post(service, CHAT, 4, message("Anna", "Hello?"));
        idle();
        assertEquals(4, service.getActiveNotifications().length);
        assertTrue(SqlitePrivateNotificationController.getInstance(app).getPrivateNotificationList().isEmpty());
        assertEquals(0, shadowOf(nm).size());

        // Turning app lock off also switched the feature off; with both on again, summaries can be
        // switched off in the drawer: notifications are still hidden and kept, with no summary.
        DataManager.getInstance(app).setAppLockEnable(true);
        // Turning app lock off also cleared the private-notification flag, and turning it on again
        // does not restore it.
        assertFalse(PrivateNotificationHelper.isPrivateNotificationEnable(app));
        PrivateNotificationHelper.setPrivateNotificationEnable(app, true);
        post(service, CHAT, 5, message("Anna", "Late"));
        idle();
        // The hidden "Late" post produced exactly one summary.
        assertEquals(1, shadowOf(nm).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item turns summaries off, and the summary already posted is removed.
        main.findViewById(R.id.item_enable_private_msg_notification).performClick();
        idle();
        assertFalse(PrivateNotificationHelper.isPrivateMsgNotificationEnable(app));
        assertEquals(0, shadowOf(nm).size());
        post(service, CHAT, 6, message("Anna", "Later"));
        idle();
        // Posts 5 and 6 were both removed, so only the four earlier ones are active; the stored
        // count of 2 is "Late" plus "Later".
        assertEquals(4, service.getActiveNotifications().length);
        assertEquals(2, SqlitePrivateNotificationController.getInstance(app).getPrivateNotificationList().get(0).getCount());
        assertEquals(0, shadowOf(nm).size());
    }

    private Notification message(String title, String text) {
        // A plain message notification; the small icon is set because a notification needs one.
        return new NotificationCompat.Builder(app, "messages")
                .setSmallIcon(R.drawable.laz_ic_lock).setContentTitle(title).setContentText(text).build();
    }

    /** Posts as the system would: the notification becomes active, then the listener hears of it. */
    private static void post(NotificationService service, String pkg, int id, Notification notification) {
        // The shadow keeps the list of active notifications that the service reports.
        ShadowNotificationListenerService listener = Shadow.extract(service);
        String key = listener.addActiveNotification(pkg, id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            // Only the notification just added is delivered to onNotificationPosted, as the system
            // does, while the earlier ones stay in the active list.
            if (sbn.getKey().equals(key)) service.onNotificationPosted(sbn);
        }
    }


    private static void idle() throws InterruptedException {
        // Fifty rounds of idle with a 20 ms sleep, about one second, give work on other threads
        // time to post back to the main looper; a single idle could return before that.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View rowWithText(View view, String text) {
        // Depth-first search; contentEquals compares against any CharSequence, so styled text
        // still matches. Returns the first match, or null when none is found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The database singletons keep the first test's application and its file: they start afresh, as at a start. */
    public static void freshDatabase(Application app) throws Exception {
        // Closes the open database before the singletons are dropped, so the old connection is not
        // left open.
        SqliteDataController.getInstance(app).realCloseDatabase();
        // The field names must match the classes' static fields; if one is renamed,
        // ReflectionHelpers fails here.
        ReflectionHelpers.setStaticField(SqliteDataController.class, "instance", null);
        ReflectionHelpers.setStaticField(SqlitePrivateNotificationController.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SqliteInstalledAppController.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDbHelper.class, "instance", null);
        // Creates the database again for the current application.
        SqliteDataController.getInstance(app).isCreatedDatabase(); // as StartupActivity does
    }
}
