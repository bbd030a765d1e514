package prinolix.security.app.locker.applock.fingerprint.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;

/**
 * A small tip shown over the usage access settings, telling the user what to switch on there.
 */
public class UsageAccessTipActivity extends BaseActivity {

    /**
     * Opens the usage access settings with request code 1412, the code the permission helpers wait
     * for, then shows the tip on top of them.
     */
    public static void startUsageAccessSettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1412);
        // The delay lets the settings screen open first so the tip lands on top. Handler() uses
        // the calling thread's looper, so call this from the main thread.
        new Handler().postDelayed(() -> activity.startActivity(new Intent(activity, UsageAccessTipActivity.class)), 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_usage_access_tip);
        findViewById(R.id.btn_ok).setOnClickListener(v -> finish());
    }
}
