package prinolix.security.app.locker.applock.fingerprint.ui.private_notification;

import android.content.Intent;
import android.os.Bundle;

import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;

/**
 * Opened by the summary notification of hidden messages. It goes through StartupActivity, which
 * asks the password and hands the "action" extra to the main screen; the main screen then opens
 * the list of private notifications.
 */
public class NotificationDeliverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, StartupActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, so StartupActivity becomes its root
        // with no earlier screen behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("action", PrivateNotificationHelper.ACTION_OPEN_PRIVATE_NOTIFICATION);
        startActivity(intent);
        // Finished at once; this screen sets no layout and only forwards.
        finish();
    }
}
