/*
 * Runs the parent setup flow as a password reset: it forces first-launch mode, hides the language
 * button, shows the reset title and logs the reset. When setup finishes, it either reports success
 * to the service and closes the task's activities, or restarts the main screen on a cleared task.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;

public class ResetPassActivity extends SetupActivity {
    @BindView(R.id.tv_reset_pass_title)
    TextView tvTitle;

    @Override
    public void goToNextStep() {
        // Same flag that ForgotPassActivity passes on; finishAffinity closes this activity and
        // those below it in the task with the same affinity.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS"));
            ActivityCompat.finishAffinity(this);
        } else {
            startActivityClearTask(mainActivity());
        }
    }

    @Override
    public void initTheme() {
        BaseTheme theme = ThemeHelper.getInstance(this).getCurrentTheme(this);
        // Stores the current theme's id and style as the selected ones.
        ThemeHelper.getInstance(this).setSelectedThemeIndex(this, theme.getId());
        ThemeHelper.getInstance(this).setSelectedThemeStyle(this, theme.getStyle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's onCreate already sees first-launch mode.
        isFirstLaunch = true;
        super.onCreate(savedInstanceState);

        languageButton.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        LogHelper.getInstance().saveLogResetPassword(this);
    }
}
