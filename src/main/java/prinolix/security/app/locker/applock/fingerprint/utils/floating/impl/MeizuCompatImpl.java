package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingUtils;

/**
 * Flyme keeps the overlay switch on its app security screen on every API level, so this one also
 * serves API 23 and above, where the standard check applies.
 */
public class MeizuCompatImpl extends BelowApi23CompatImpl {

    @Override
    public boolean check(Context context) {
        // From API 23 the standard overlay permission is what counts, so the parent's check is
        // bypassed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return super.check(context);
    }

    @Override
    public boolean apply(Context context) {
        // Both the action and the component are set, so only that activity can take the intent.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        // Tells the security screen which app's permissions to show.
        intent.putExtra("packageName", context.getPackageName());
        return FloatingUtils.startFirstResolvable(context, intent);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
