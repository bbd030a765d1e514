/*
 * Screen that confirms a password through its superclass's unlock flow and reports RESULT_OK to
 * the activity that started it. Forgot password opens ForgotPassActivity flagged for the secondary
 * password. If that screen returns RESULT_OK, confirmation completes with an empty password.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.utility.DebugLog;

import com.prinolix.lock.themes.custom.UnlockAppView;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

public class Confirm2ndPassActivity extends UnlockAppOnResume2Activity {

    @Override
    public void OnClickForgotPassword(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        forgotPassword();
    }

    @Override
    public void forgotPassword() {
        Intent intent = new Intent(this, ForgotPassActivity.class);
        intent.putExtra("EXTRA_FORGOT_SECONDARY_PASSWORD", true);
        // Request code 14123 is the only code onActivityResult handles; it must match the check
        // there.
        startActivityForResult(intent, 14123);
    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.laz_activity_confirm_2nd_pass;
    }

    @Override
    public UnlockAppView getUnlockAppView() {
        return findViewById(R.id.view_unlock_app);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14123 && resultCode == Activity.RESULT_OK) {
            onPasswordConfirmed("");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.loge("Confirm2ndPassActivity");
    }

    @Override
    public void onPasswordConfirmed(String password) {
        // The result is set before delegating, so it is already in place if the superclass
        // finishes the activity.
        setResult(Activity.RESULT_OK);
        super.onPasswordConfirmed(password);
    }
}
