/*
 * Sends the user to a screen on 360 ROMs where this app's overlay permission can be granted.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.content.Context;
import android.content.Intent;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingUtils;

/**
 * 360 ROMs show the overlay list in Settings, or else in the 360 security app.
 */
public class QihooCompatImpl extends BelowApi23CompatImpl {

    @Override
    public boolean apply(Context context) {
        // Settings is tried first. The 360 security app is opened only when that activity does not
        // resolve or fails to start, and false comes back when neither opens.
        Intent settings = new Intent();
        settings.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        Intent mobileSafe = new Intent();
        mobileSafe.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        return FloatingUtils.startFirstResolvable(context, settings, mobileSafe);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
