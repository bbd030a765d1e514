package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.content.Context;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingPermissionCompat;

/**
 * 低于Android 6.0的处理
 */

public abstract class BelowApi23CompatImpl implements FloatingPermissionCompat.CompatImpl {
    /**
     * Shared check for pre-23 strategies; subclasses supply apply and isSupported.
     */
    @Override
    public boolean check(Context context) {
        // 24 is the app-op code for drawing system alert windows
        return FloatingPermissionCompat.checkOp(context, 24);
    }
}
