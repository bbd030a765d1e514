/*
 * Password prompt for this app itself. The layout and lock view come from two overridable methods,
 * and the view reports back through CheckAuthUnlockListener. A correct password or fingerprint
 * marks the app unlocked and then finishes. Resume and pause tell the shared fingerprint helper
 * whether this instance, keyed by its hash code, is in the foreground.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.custom.fingerprint.AuthFingerprintHelper;
import com.prinolix.lock.themes.utils.ThemeUtils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * Asks the password of this app again when the user comes back to it; the right password only
 * closes this screen, so the user lands where they were. Subclasses give another layout and lock
 * view (Confirm2ndPassActivity asks the secondary password).
 */
public class UnlockAppOnResume2Activity extends BaseActivity implements CheckAuthUnlockListener {

    private UnlockAppView mUnlockAppView;

    public int getLayoutResourcesId() {
        return R.layout.laz_screen_unlock_on_resume;
    }

    /**
     * Looked up once in onCreate after setContentView, so a subclass layout must contain the id
     * this returns.
     */
    public UnlockAppView getUnlockAppView() {
        return findViewById(R.id.view_unlock_app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourcesId());
        mUnlockAppView = getUnlockAppView();
        mUnlockAppView.setOnPasswordCheckListener(this);
        // updateUnlockView comes from BaseActivity and runs again from onBackToPrevious to reset
        // the view.
        updateUnlockView(mUnlockAppView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // false on resume and true on pause; the hash code lets the helper tell this screen apart
        // from other instances.
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(false, hashCode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(true, hashCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnlockAppView.stopAuthIfEnableFinger();
    }

    /**
     * Leaving without the password leaves the whole app.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    public void OnClickForgotPassword(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        forgotPassword();
    }

    @Override
    public void forgotPassword() {
        // Only opens the reset screen; this prompt stays beneath it, still locked.
        startActivityNow(ForgotPassActivity.class);
    }

    @Override
    public void onPasswordConfirmed(String password) {
        // appUnlocked comes from BaseActivity and runs before finish, so the unlock is recorded
        // before the user lands back where they were.
        appUnlocked();
        finish();
    }

    @Override
    public void onAuthenSuccess() {
        onPasswordConfirmed("");
    }

    @Override
    public void onPasswordNotCorrect(String message) {
        ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.please_try_again) : message);
        ThemeUtils.vibrate(this, 100);
        mUnlockAppView.shakeIconLock();
    }

    @Override
    public void onBackToPrevious() {
        updateUnlockView(mUnlockAppView);
    }
}
