/*
 * Drives the forgot-password flow end to end under Robolectric: the recovery screen asks a local
 * HTTP server for a reset code, the test reads the code that server recorded, types it, and sets a
 * new passcode on the reset screen. setUp starts the server, points the API base URL at it through
 * a system property and clears the API singleton so the next call rebuilds it with that URL;
 * tearDown undoes all three. Each test moves between screens by reading the intent the previous
 * activity started and building the next activity from it. It idles the main looper between steps
 * so posted work runs first.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinolix.lock.themes.ThemeModules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.network.ApiHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import stubs.server.EmailApiServer;

/** Forgot password through the recovery email, against the email API stand-in on 127.0.0.1. */
@RunWith(ProgramTestRunner.class)
public class ForgotPasswordTest {
    private static final String MAIL = "owner@example.com";
    /**
     * Digit key ids indexed by the digit itself, so KEYS[5] is the key for 5; the passcode views
     * are driven by clicking these.
     */
    private static final int[] KEYS = {R.id.img_passcode_view_number_0, R.id.img_passcode_view_number_1,
            R.id.img_passcode_view_number_2, R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4,
            R.id.img_passcode_view_number_5, R.id.img_passcode_view_number_6, R.id.img_passcode_view_number_7,
            R.id.img_passcode_view_number_8, R.id.img_passcode_view_number_9};

    private Context app;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the port the server listens on, and that port goes into the base URL
        // below.
        int port = EmailApiServer.start(0);
        System.setProperty(BaseApiHelper.PROPERTY_BASE_URL, "http://127.0.0.1:" + port + "/");
        ApiHelper.mApiHelper = null; // the singleton keeps the base URL it was built with
        app = RuntimeEnvironment.getApplication();
        // Setup counts as done, so StartupActivity shows the lock screen rather than starting the
        // setup flow.
        ApplicationModules.getInstant().getDataManagerWithCheck(app).setAppSetupStatus(true);
        ThemeModules.getInstance().setCurrentTypeTheme(app, 1);
        // Theme type 1 goes with a passcode lock (SetupJobTest sees type 1 stored after a passcode
        // setup), and the password is stored as the digit list in text form, here 1234.
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
        // A non-empty recovery email makes the forgot screen mail a code; the second test clears
        // it to reach the support-mail branch.
        ThemeModules.getInstance().saveRestoreEmail(app, MAIL);
    }

    @After
    public void tearDown() {
        EmailApiServer.stop();
        System.clearProperty(BaseApiHelper.PROPERTY_BASE_URL);
        ApiHelper.mApiHelper = null;
    }

    @Test
    public void forgotOnStartScreenMailsCodeAndRightCodeSetsNewPassword() throws Exception {
        // The launch intent of this package, so StartupActivity opens as the home-screen icon
        // would open it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().visible().get();
        // Three seconds of delayed main-thread work run before any key is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View lockView = startup.findViewById(R.id.pv_passcode_view);
        // 9999 differs from the stored 1234, so the wrong-passcode path reveals the forgot button
        // asserted next.
        for (int digit : new int[]{9, 9, 9, 9}) lockView.findViewById(KEYS[digit]).performClick();
        View forgotButton = lockView.findViewById(R.id.btn_forgot_pass); // shown after a wrong passcode
        assertTrue(forgotButton.isShown());
        forgotButton.performClick();
        ForgotPassActivity forgot = next(startup, ForgotPassActivity.class);

        forgot.findViewById(R.id.tv_send_me).performClick();
        // The reset code request goes out over HTTP off the main thread, so the toast is polled
        // for rather than expected at once.
        awaitToast(app.getString(R.string.msg_reset_code_sent));
        // The last request the server recorded, carrying the address, the app name and the code,
        // which the test reads in place of an inbox.
        EmailApiServer.Mail mail = EmailApiServer.lastMail();
        assertEquals(MAIL, mail.address);
        assertEquals(app.getString(R.string.app_name_en), mail.appName);

        enterCode(forgot, mail.code);
        ResetPassActivity reset = next(forgot, ResetPassActivity.class);
        typeNewPasscodeTwice(reset);

        // A reset from a normal launch goes on to MainActivity and stores 5678 in the same
        // list-as-text form as 1234 in setUp.
        assertEquals(MainActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[5, 6, 7, 8]", ThemeModules.getInstance().getLockedPassword(app));
    }

    @Test
    public void wrongCodeServerDownNoMailAndOpenedFromLockService() throws Exception {
        // The extra marks the screen as opened from the lock service, which sends a local
        // broadcast on success, checked below.
        Intent fromService = new Intent(app, ForgotPassActivity.class)
                .putExtra("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", true);
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, fromService).setup().get();
        forgot.findViewById(R.id.tv_send_me).performClick();
        awaitToast(app.getString(R.string.msg_reset_code_sent));
        // Reading the real code lets the next step build one that surely differs: 000000, or
        // 111111 if the real code is 000000.
        String code = EmailApiServer.lastMail().code;

        // a wrong code: the error, and the screen stays
        enterCode(forgot, code.equals("000000") ? "111111" : "000000");
        assertEquals(app.getString(R.string.msg_reset_code_incorrect), ShadowToast.getTextOfLatestToast());
        // No started activity means the wrong code kept the user on this screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // the right code from the lock service: the new password is reported to the service
        List<String> received = new ArrayList<>();
        // Registered before the right code is entered, so the broadcast sent on success is caught;
        // the filter admits only that one action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS"));
        enterCode(forgot, code);
        typeNewPasscodeTwice(next(forgot, ResetPassActivity.class));
        // Exactly one success broadcast: a missing or a repeated one would both fail this list
        // comparison.
        assertEquals(List.of("INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS"), received);

        // server down: the request fails and the code's error message shows
        EmailApiServer.stop();
        // With the server stopped the request fails, and the failure message is posted back to the
        // main thread like a success, so awaitToast polls for it.
        forgot.findViewById(R.id.tv_send_me).performClick();
        awaitToast(app.getString(R.string.msg_reset_code_not_sent));

        // no recovery email: the screen offers the support mail
        ThemeModules.getInstance().saveRestoreEmail(app, "");
        // A fresh activity without the service extra reads the now empty email when it is created
        // and switches its label to the can't-reset text.
        ForgotPassActivity noMail = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        assertEquals(app.getString(R.string.lbl_cant_reset_password),
                ((TextView) noMail.findViewById(R.id.tv_forgot_pass_send_code)).getText().toString());
        noMail.findViewById(R.id.tv_send_me).performClick();
        // Without a recovery email the button starts a chooser instead of a request; the wrapped
        // send intent sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(noMail).getNextStartedActivity();
        Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mailIntent.getAction());
        assertTrue(mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
    }

    /**
     * Idles first so any start posted to the main looper has happened, checks that the started
     * intent targets cls, then builds that activity from the same intent so its extras carry over;
     * with nothing started, getComponent throws a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /**
     * Submits the code the way the keyboard's Done key would, then idles so the resulting toast or
     * next screen is posted before the caller asserts.
     */
    private static void enterCode(ForgotPassActivity forgot, String code) {
        EditText edit = forgot.findViewById(R.id.edt_code_to_reset_pass);
        edit.setText(code);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets 5678 as the new passcode on the setup step: typed and confirmed, then typed again. */
    private static void typeNewPasscodeTwice(ResetPassActivity reset) {
        // One second of delayed main-thread work runs before typing, so pending setup of the
        // passcode view finishes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View passcode = reset.findViewById(R.id.pv_setup_passcode);
        for (int round = 0; round < 2; round++) {
            for (int digit : new int[]{5, 6, 7, 8}) passcode.findViewById(KEYS[digit]).performClick();
            // Only the first round presses confirm; the second entry of the same digits completes
            // the match without it.
            if (round == 0) passcode.findViewById(R.id.img_passcode_view_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The API answers on OkHttp's thread and the result is posted to the main thread. */
    private static void awaitToast(String text) throws InterruptedException {
        // Up to 250 tries with 20 ms sleeps, about five seconds, idling the main looper each pass
        // so the posted toast can show; the final assertion also needs it to be the latest toast,
        // not just an earlier one.
        for (int i = 0; i < 250 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
