package prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component of PolicyManager (policy file res/xml/device_admin.xml).
 */
public class PreventUninstallAdminReceiver extends DeviceAdminReceiver {
}
