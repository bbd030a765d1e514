/*
 * Robolectric tests that drive the lock-theme flow one screen at a time: unlock to the main
 * screen, open the theme store, pick a subject, pick a theme, set a new pattern or passcode, then
 * restart the lock screen and check what it shows. Robolectric only records the activities a
 * screen starts, so each test takes the recorded intent and builds the next activity itself with
 * start, and hands results back with receiveResult. The tests share the state that ThemeModules
 * keeps for the application and the files under the external files directory. Background downloads
 * and unzipping are waited out with waitFor.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.pattern.PatternView;
import com.prinolix.lock.themes.custom.pattern.Point;
import com.prinolix.lock.themes.data.theme.PatternThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.change_theme.ChangePassThemeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupJobTest;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.adapter.ThemeStorePagerAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import stubs.server.ThemeServer;

/** Lock themes: the theme store from the main screen, applying a built-in or a downloaded theme. */
@RunWith(ProgramTestRunner.class)
public class ThemeStoreTest {
    /**
     * Four grid points. A setup draws them twice, once to set and once to confirm, and the lock
     * screen draws them once more to unlock. They are stored as the Gson JSON of this list.
     */
    private static final Point[] PATTERN = {new Point(0, 0), new Point(1, 1), new Point(2, 2), new Point(2, 1)};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeModules themes = ThemeModules.getInstance();

    @Test
    public void builtInPatternThemeReplacesThePasscode() throws Exception {
        MainActivity main = unlockToMainScreen();
        main.findViewById(R.id.item_themes).performClick();
        IntentForResult toStore = shadowOf(main).getNextStartedActivityForResult();
        // Pins the request code under which the main screen starts the store.
        assertEquals(173, toStore.requestCode);
        ThemeStoreActivity store = start(ThemeStoreActivity.class, toStore.intent);

        // The built-in "Default" subject on page 0 starts the subject's theme list at once, with
        // no download dialog.
        clickSubject(store, 0, "Default");
        IntentForResult toThemes = shadowOf(store).getNextStartedActivityForResult();
        AllThemeInSubjectActivity subject = start(AllThemeInSubjectActivity.class, toThemes.intent);
        RecyclerView list = subject.findViewById(R.id.rv_themes);
        // The third row only exists once more than two rows are laid out. Its index 2 is later
        // checked as the current theme index.
        waitFor(() -> list.getChildCount() > 2);
        list.getChildAt(2).findViewById(R.id.cv_container).performClick();
        IntentForResult toChange = shadowOf(subject).getNextStartedActivityForResult();
        ChangePassThemeActivity change = start(ChangePassThemeActivity.class, toChange.intent);
        PatternView patternView = change.findViewById(R.id.pv_setup_pattern);
        SetupJobTest.draw(patternView, PATTERN);
        // The second draw confirms the first and completes the change.
        SetupJobTest.draw(patternView, PATTERN);

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());
        // Type 0 is the pattern lock; the passcode test expects 1.
        assertEquals(0, themes.getCurrentTypeTheme(app));
        assertTrue(themes.isUseThemeDefaults(app));
        assertEquals(2, themes.getCurrentThemeIndex(app));
        assertEquals(new Gson().toJson(Arrays.asList(PATTERN)), themes.getLockedPassword(app));
        // The results are handed back by hand. The subject screen finishes on OK, and the store,
        // given the subject's result code, starts AppCheckServices.
        shadowOf(subject).receiveResult(toChange.intent, Activity.RESULT_OK, null);
        assertTrue(subject.isFinishing());
        shadowOf(store).receiveResult(toThemes.intent, shadowOf(subject).getResultCode(), null);
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        StartupActivity lock = start(StartupActivity.class, null);
        // Three seconds lets the start screen's splash pass before the lock view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View lockView = lock.findViewById(R.id.view_unlock_app);
        assertTrue(lockView.findViewById(R.id.pv_pattern_view_full).isShown());
        // A built-in theme sets the background from the drawable resource of the default theme at
        // the same index.
        assertEquals(PatternThemeHelper.getInstance().getThemeDefaultByIndex(2).getImgBgId(),
                shadowOf(lockView.findViewById(R.id.img_background).getBackground()).getCreatedFromResId());
        // Drawing the newly stored pattern on the lock view unlocks it and starts the main screen.
        SetupJobTest.draw(lockView.findViewById(R.id.pv_pattern_view), PATTERN);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void remoteThemeIsDownloadedUnzippedAndApplied() throws Exception {
        // The stub theme server listens on port 8089. It is stopped in finally so that later
        // tests, such as the failed download, find no server.
        ThemeServer.start(8089);
        try {
            ThemeStoreActivity store = openThemeStore();
            clickSubject(store, 1, "Abstract");
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The store only starts the subject list after the download and unzip finish, so this
            // start marks the end of the background work.
            waitFor(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
            assertEquals(app.getString(R.string.msg_download_theme_success), ShadowToast.getTextOfLatestToast());
            File folder = new File(app.getExternalFilesDir(null), "remote_themes");
            // The archive is kept under the theme's name, and its resources are unzipped beside it
            // under resources/<name>.
            assertTrue(new File(folder, "abstracts").isFile());

            IntentForResult toThemes = shadowOf(store).getNextStartedActivityForResult();
            AllThemeInSubjectActivity subject = start(AllThemeInSubjectActivity.class, toThemes.intent);
            RecyclerView list = subject.findViewById(R.id.rv_themes);
            // The downloaded theme yields exactly two rows, and the second row's theme uses
            // bg2.jpg, as the path assertion shows.
            waitFor(() -> list.getChildCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            File background = new File(folder, "resources/abstracts/background/bg2.jpg");
            assertTrue(background.isFile());
            list.getChildAt(1).performClick();
            IntentForResult toChange = shadowOf(subject).getNextStartedActivityForResult();
            ChangePassThemeActivity change = start(ChangePassThemeActivity.class, toChange.intent);
            View passcodeView = change.findViewById(R.id.pv_setup_passcode);
            SetupJobTest.type(passcodeView, 5, 6, 7, 8);
            passcodeView.findViewById(R.id.img_passcode_view_confirm).performClick();
            // A passcode is typed, confirmed with the confirm button, then typed again to match.
            SetupJobTest.type(passcodeView, 5, 6, 7, 8);

            assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
            assertEquals(1, themes.getCurrentTypeTheme(app));
            assertFalse(themes.isUseThemeDefaults(app));
            assertEquals("abstracts", themes.getApkThemeSelected(app));
            assertEquals(background.getAbsolutePath(), themes.getCurrentThemeBackgroundImagePath());
            // A passcode is stored as a list string, not the Gson point JSON that a pattern gets.
            assertEquals("[5, 6, 7, 8]", themes.getLockedPassword(app));

            StartupActivity lock = start(StartupActivity.class, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View lockView = lock.findViewById(R.id.view_unlock_app);
            assertTrue(lockView.findViewById(R.id.pv_passcode_view).isShown());
            // A downloaded theme's background is a bitmap loaded from the unzipped file, not a
            // resource drawable.
            assertTrue(lockView.findViewById(R.id.img_background).getBackground() instanceof BitmapDrawable);
            SetupJobTest.type(lockView, 5, 6, 7, 8);
            assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            ThemeServer.stop();
        }
    }

    @Test
    public void failedOrBrokenDownloadIsReportedAndCanBeDeleted() throws Exception {
        ThemeStoreActivity store = openThemeStore();
        // The path where a download of the "nature" archive would be kept.
        File zip = new File(app.getExternalFilesDir(null), "remote_themes/nature");

        // No server: the download fails, nothing is kept and nothing opens.
        clickSubject(store, 0, "Nature");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // waitFor gives up silently after about five seconds, so the next line asserts the toast
        // again.
        waitFor(() -> app.getString(R.string.msg_download_theme_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.msg_download_theme_error), ShadowToast.getTextOfLatestToast());
        assertFalse(zip.exists());
        assertNull(shadowOf(store).peekNextStartedActivityForResult());

        // An archive without theme resources: the error dialog offers to delete it and download again.
        ThemeServer.start(8089, "nature");
        try {
            clickSubject(store, 0, "Nature");
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
        } finally {
            ThemeServer.stop();
        }
        assertTrue(zip.isFile());
        AllThemeInSubjectActivity subject = start(AllThemeInSubjectActivity.class, shadowOf(store).getNextStartedActivityForResult().intent);
        // Opening the subject list fails on reading the resources, and it shows a MaterialDialog
        // with the read-error text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && subject.getString(R.string.msg_error_read_remote_theme_resources).contentEquals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(subject.getString(R.string.action_delete_and_download_again),
                error.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // The negative button deletes the archive and finishes the subject screen.
        error.getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(subject::isFinishing);
        assertTrue(subject.isFinishing());
        assertFalse(zip.exists());
        // With the archive gone, the subject again shows the download dialog instead of opening.
        clickSubject(store, 0, "Nature");
        assertEquals(app.getString(R.string.lbl_download_themes_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    public static ThemeStoreActivity openThemeStore() throws InterruptedException {
        MainActivity main = unlockToMainScreen();
        main.findViewById(R.id.item_themes).performClick();
        return start(ThemeStoreActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** A later run with a passcode: the start screen asks for it, then opens the main screen. */
    private static MainActivity unlockToMainScreen() throws InterruptedException {
        // The stored setup status, passcode type 1 and password 1234 make the start screen ask for
        // the passcode instead of running the setup.
        Application app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory before MainActivity is built.
        ShadowEnvironment.addExternalDir("storage");
        ApplicationModules.getInstant().getDataManagerWithCheck(app).setAppSetupStatus(true);
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
        StartupActivity startup = start(StartupActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View lockView = startup.findViewById(R.id.view_unlock_app);
        SetupJobTest.type(lockView, 1, 2, 3, 4);
        MainActivity main = start(MainActivity.class, shadowOf(startup).getNextStartedActivityForResult().intent);
        // Getting a recorded start removes it, so this drains the starts made by the main screen
        // itself. Later reads then see only the themes click.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // only the screens started from here on count
        }
        return main;
    }

    private static void clickSubject(ThemeStoreActivity store, int page, String name) {
        ViewPager pager = store.findViewById(R.id.viewpager);
        // No smooth scroll, so the page switches at once. The idle then lets the page's fragment
        // lay out its list.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView subjects = ((ThemeStorePagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
        // Only rows already laid out are searched, so a subject scrolled out of view ends in the
        // AssertionError below.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            View row = subjects.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_subject)).getText())) {
                row.findViewById(R.id.view_container).performClick();
                // Idling after the click lets the download dialog or the started activity appear
                // before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no subject " + name);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Builds the activity through setup and visible, then runs the main-looper tasks posted
        // during start-up.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the main looper and the background work (downloads, unzipping) run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 250 rounds of 20 ms, about 5 seconds. Real sleeps let background threads
        // progress, and each idle runs what they post to the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

}
