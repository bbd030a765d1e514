package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.content.Context;
import android.content.Intent;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingUtils;

/**
 * EMUI's phone manager lists the apps allowed to add floating windows; older EMUI keeps the list
 * with the notification manager.
 */
public class HuaweiCompatImpl extends BelowApi23CompatImpl {

    @Override
    public boolean apply(Context context) {
        // Order matters: the add-view monitor is tried first, and the notification manager only
        // when the first fails to resolve or start.
        return FloatingUtils.startFirstResolvable(context,
                managerIntent("com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"),
                managerIntent("com.huawei.systemmanager.notificationmanager.ui.NotificationManagmentActivity"));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Explicit component with no action, so only that exact activity can answer.
     */
    private Intent managerIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", className);
        return intent;
    }
}
