/*
 * Walks the first-run setup under Robolectric, from the welcome view through the setup pager. Page
 * 0 sets a pattern or passcode, page 1 takes usage access and the recovery email, page 2 picks
 * apps to lock and asks for overlay permission, and page 3 offers fingerprint when hardware is
 * detected. Each test starts StartupActivity and follows the intent it starts into SetupActivity.
 * It then checks the pager index, what ThemeModules and the data manager stored, and which
 * activity or service was started. The static helpers drive input at a low level: draw feeds touch
 * events through a pattern view's cells, type clicks passcode keys, and waitFor polls with sleeps
 * while idling the main looper.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.pattern.PatternView;
import com.prinolix.lock.themes.custom.pattern.Point;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.guide.UsageAccessTipActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;

@RunWith(ProgramTestRunner.class)
public class SetupJobTest {
    /**
     * Four cells: across the top row left to right, then one down in the right column; a
     * three-cell pattern is refused in the second test.
     */
    private static final Point[] PATTERN = {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(2, 1)};

    @Before
    public void freshState() throws Exception {
        // ButterKnife blocks clicks until a posted runnable runs; a test that ended before it ran leaves them blocked
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, hence setAccessible and a null target for setBoolean.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void firstRunSetsPatternEmailAndLockedAppThenOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A launcher app must exist so the apps page has a row to pick.
        installLauncherApp("com.whatsapp", "WhatsApp");
        SetupActivity setup = continueFromWelcome();
        ViewPager pager = setup.findViewById(R.id.vp_setup);

        PatternView patternView = setup.findViewById(R.id.pv_setup_pattern);
        draw(patternView, PATTERN);
        // The first draw sets the pattern and the second confirms it, after which the pager moves
        // to page 1.
        draw(patternView, PATTERN);
        assertEquals(1, pager.getCurrentItem());
        ThemeModules themes = ThemeModules.getInstance();
        // The stored password is the Gson JSON of the point list, and a pattern setup stores theme
        // type 0 where the passcode setup in the next test stores 1.
        assertEquals(new Gson().toJson(Arrays.asList(PATTERN)), themes.getLockedPassword(app));
        assertEquals(0, themes.getCurrentTypeTheme(app));
        assertEquals(4, themes.getCurrentThemeIndex(app));

        // The button first opens the usage access settings, then after a short delay the tip
        // screen; the 500 ms idle lets that delayed start happen.
        setup.findViewById(R.id.btn_turn_on_use_access).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(setup).getNextStartedActivity();
        assertEquals(UsageAccessTipActivity.class.getName(), tip.getComponent().getClassName());
        Activity tipScreen = Robolectric.buildActivity(UsageAccessTipActivity.class, tip).setup().get();
        tipScreen.findViewById(R.id.btn_ok).performClick();
        assertTrue(tipScreen.isFinishing());
        // Usage access is granted before the email submit that advances to page 2.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        ((EditText) setup.findViewById(R.id.edt_email)).setText("owner@example.com");
        setup.findViewById(R.id.layout_submit).performClick();
        assertEquals("owner@example.com", themes.getRestoreEmail(app));
        assertEquals(2, pager.getCurrentItem());

        RecyclerView apps = setup.findViewById(R.id.rv_apps);
        // The apps list fills from a background scan, so waitFor polls until the adapter exists
        // and a row is attached.
        waitFor(() -> apps.getAdapter() != null && apps.getChildCount() > 0);
        clickRow(apps, "WhatsApp");
        // Without overlay permission this submit shows a dialog whose positive button opens the
        // overlay settings; once canDrawOverlays is true the second submit finishes setup.
        setup.findViewById(R.id.btn_submit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(setup).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        setup.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing stores the picked package as locked, marks setup finished, starts the lock
        // service and opens MainActivity.
        assertTrue(ApplicationModules.getInstant().getDataManager().getAppsLocked().contains("com.whatsapp"));
        assertTrue(AppUtils.isAppSetupFinished(app));
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unacceptableOrDifferingPasswordsAndMalformedEmailAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SetupActivity setup = continueFromWelcome();
        ViewPager pager = setup.findViewById(R.id.vp_setup);
        PatternView patternView = setup.findViewById(R.id.pv_setup_pattern);
        TextView patternState = setup.findViewById(R.id.tv_state_setup_pattern);

        // Three cells are too few: the state text reports the pattern as not acceptable and
        // nothing advances.
        draw(patternView, new Point(0, 0), new Point(1, 0), new Point(2, 0));
        assertEquals(app.getString(R.string.warning_pattern_not_acceptable), patternState.getText().toString());
        draw(patternView, PATTERN);
        // A valid first pattern followed by a different second one reports a mismatch, and the
        // pager stays on page 0.
        draw(patternView, new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2));
        assertEquals(app.getString(R.string.pattern_not_matched), patternState.getText().toString());
        assertEquals(0, pager.getCurrentItem());

        setup.findViewById(R.id.layout_change_pass_type).performClick(); // reset while confirming
        setup.findViewById(R.id.layout_change_pass_type).performClick(); // switch to passcode
        View passcodeView = setup.findViewById(R.id.pv_setup_passcode);
        TextView passcodeState = setup.findViewById(R.id.tv_passcode_status_view_state);
        // The first passcode entry needs the confirm key; the re-entry below is checked as soon as
        // four digits are typed.
        type(passcodeView, 1, 2, 3, 4);
        passcodeView.findViewById(R.id.img_passcode_view_confirm).performClick();
        assertEquals(app.getString(R.string.enter_passcode_again), passcodeState.getText().toString());
        type(passcodeView, 5, 6, 7, 8);
        assertEquals(app.getString(R.string.passcode_not_match), passcodeState.getText().toString());
        assertEquals(0, pager.getCurrentItem());
        // Nothing is stored until the two entries match.
        assertEquals("", ThemeModules.getInstance().getLockedPassword(app));
        // Typing the first code again after the mismatch matches and advances, so the mismatch
        // keeps the first entry rather than starting over.
        type(passcodeView, 1, 2, 3, 4);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[1, 2, 3, 4]", ThemeModules.getInstance().getLockedPassword(app));
        assertEquals(1, ThemeModules.getInstance().getCurrentTypeTheme(app));

        ((EditText) setup.findViewById(R.id.edt_email)).setText("owner@example");
        // The address typed above fails the format check: a toast, and neither the stored email
        // nor the page changes.
        setup.findViewById(R.id.layout_submit).performClick();
        assertEquals(app.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertEquals("", ThemeModules.getInstance().getRestoreEmail(app));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void fingerprintStepShowsWhenNoFingerprintIsEnrolledYet() {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        SetupHelper.saveCurrentStep(app, 2); // setup left on the apps step
        // StartupActivity resumes setup at the saved step, so the pager opens on page 2 without
        // passing pages 0 and 1.
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(startup).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = setup.findViewById(R.id.vp_setup);
        assertEquals(2, pager.getCurrentItem());

        // With fingerprint hardware detected, submitting the apps page goes to page 3 instead of
        // finishing setup.
        setup.findViewById(R.id.btn_submit).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(AppUtils.isAppSetupFinished(app));
        assertEquals(app.getString(R.string.msg_unlock_with_fringerprint),
                ((TextView) setup.findViewById(R.id.tv_note)).getText().toString());
        // Not now skips fingerprint, finishes setup and opens MainActivity.
        setup.findViewById(R.id.btn_not_now).performClick();
        assertTrue(AppUtils.isAppSetupFinished(app));
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app as the launcher does and presses Continue on the welcome view. */
    static SetupActivity continueFromWelcome() {
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Continue on the welcome view starts SetupActivity with step 0 saved.
        startup.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, SetupHelper.getCurrentStep(startup));
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().visible().get();
        // Idling lets the activity's posted work run, including the notification permission
        // request checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so later getNextStartedActivity calls see only what the test triggers
        // afterwards.
        shadowOf(setup).clearNextStartedActivities();
        return setup;
    }

    /**
     * Registers <package>.Main with a MAIN/LAUNCHER filter, then sets the label on the package
     * info left in the package manager by adding the activity.
     */
    static void installLauncherApp(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.nonLocalizedLabel = label;
    }

    /**
     * Gives up after 100 tries of 20 ms, about two seconds, and then fails through the final
     * assertTrue if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Matches the title exactly, via contentEquals on the row's text, among attached rows only;
     * throws AssertionError when none matches.
     */
    static void clickRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_app_title)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.img_passcode_view_number_0, R.id.img_passcode_view_number_1,
            R.id.img_passcode_view_number_2, R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4,
            R.id.img_passcode_view_number_5, R.id.img_passcode_view_number_6, R.id.img_passcode_view_number_7,
            R.id.img_passcode_view_number_8, R.id.img_passcode_view_number_9};

    /**
     * Clicks each digit key in order and idles once at the end, so the view's checks run after the
     * whole entry; confirm is never pressed here.
     */
    public static void type(View passcodeView, int... digits) {
        for (int digit : digits) {
            passcodeView.findViewById(KEYS[digit]).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger through the centres of the given cells. */
    public static void draw(PatternView patternView, Point... cells) {
        // A view not yet laid out has width 0, so it gets a 300x300 layout first; the cell width
        // is then 100 and the cell centres fall at 50, 150 and 250.
        if (patternView.getWidth() == 0) {
            patternView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            patternView.layout(0, 0, 300, 300);
        }
        int cell = patternView.getWidth() / 3;
        // All events share one timestamp: a down at the first cell, then a move to each next cell.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // For PATTERN: down at (50,50), then moves to (150,50), (250,50) and (250,150).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.onTouchEvent(MotionEvent.obtain(time, time, action,
                    cells[i].x * cell + cell / 2f, cells[i].y * cell + cell / 2f, 0));
        }
        // The up event lifts at the last cell, ending the drag; the final idle runs whatever the
        // view posts in response.
        Point last = cells[cells.length - 1];
        patternView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                last.x * cell + cell / 2f, last.y * cell + cell / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
