/*
 * Lock screen activity that reports to a service through local broadcasts. It announces when it
 * becomes visible and when it stops. On a correct password or fingerprint it sends an auth result
 * with code 442 and "success". It finishes on its own stop action, or on a broadcast for the
 * shared action whose errorMessage extra is "finish_now". The receiver lives from onCreate to
 * onDestroy, so it keeps listening while the screen is stopped.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.utils.ThemeUtils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * The lock screen as an activity, used by LockViewService from Android Q on while the Settings app
 * is locked (no overlay is drawn there). The result goes to the service the way the fingerprint
 * activity sends it; the service then stops and tells this screen to finish ("finish_now").
 */
public class LockAppActivity extends AppCompatActivity implements CheckAuthUnlockListener {

    /**
     * Private action sent only by stop(); the receiver matches it alongside the shared app action
     * added in onCreate.
     */
    private static final String ACTION_STOP = "action_stop_lock_app_activity";

    private UnlockAppView mUnlockAppView;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either condition finishes the screen; a shared-action broadcast with any other
            // errorMessage is ignored.
            if (ACTION_STOP.equals(intent.getAction()) || "finish_now".equals(intent.getStringExtra("errorMessage"))) {
                finish();
            }
        }
    };

    /**
     * NEW_TASK lets a service or another non-activity context start this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sent through LocalBroadcastManager, so it reaches an instance only inside this process and
     * only while its receiver is registered.
     */
    public static void stop(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_lock_app);
        mUnlockAppView = findViewById(R.id.view_unlock_app);
        mUnlockAppView.setOnPasswordCheckListener(this);
        IntentFilter filter = new IntentFilter(ACTION_STOP);
        filter.addAction("prinolix.security.app.locker.applock.action");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, including a return from another screen, so listeners learn the lock
        // is on screen again.
        sendLocalBroadcast(new Intent("action_lock_activity_showing"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fingerprint auth is stopped first so a hidden lock screen leaves no sensor listening;
        // then the stop is announced.
        mUnlockAppView.stopAuthIfEnableFinger();
        sendLocalBroadcast(new Intent("action_lock_activity_stopped"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never reveals the locked app: it sends the user to the home screen and leaves this
        // screen in place.
        AppUtil.returnToHomeDevice(this);
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Tells LockViewService the lock was passed, with the code and message of a fingerprint
     * success.
     */
    private void sendAuthResult(int errorCode, String errorMessage) {
        // Same action and extra keys the service reads for fingerprint results.
        Intent intent = new Intent("com.prinolix.result.authen");
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMessage", errorMessage);
        sendLocalBroadcast(intent);
    }

    public void OnClickForgotPassword(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        forgotPassword();
    }

    @Override
    public void forgotPassword() {
        // The reset screen stays out of the recents list, and the extra marks that it was opened
        // from the lock.
        Intent intent = new Intent(this, ForgotPassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", true);
        startActivity(intent);
        // 133 makes the service stop the lock without marking the app unlocked.
        sendAuthResult(AuthFingerPrintActivity.USER_CLICK_BACK_AND_NOT_AUTHENTICATE, "");
    }

    @Override
    public void onAuthenSuccess() {
        // A fingerprint success takes the same path as a correct password.
        onPasswordConfirmed("");
    }

    @Override
    public void onBackToPrevious() {
    }

    @Override
    public void onPasswordConfirmed(String password) {
        // 442 with "success" is the authenticated result; the password itself is never sent.
        sendAuthResult(442, "success");
    }

    @Override
    public void onPasswordNotCorrect(String message) {
        // An empty or null message falls back to the generic retry text.
        ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.please_try_again) : message);
        ThemeUtils.vibrate(this, 100);
        mUnlockAppView.shakeIconLock();
    }

    @Override
    public void openManageThemes() {
        // Disable finger auth
        mUnlockAppView.stopAuthIfEnableFinger();
        // Opens the app with that action so the theme screen appears.
        AppUtil.openApp(this, "BANNER_ACTION_THEMES");
    }

    @Override
    public void switchToConfirmingState() {
    }
}
