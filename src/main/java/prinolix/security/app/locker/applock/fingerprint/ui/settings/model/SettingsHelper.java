package prinolix.security.app.locker.applock.fingerprint.ui.settings.model;

import android.content.Context;

import com.prinolix.lock.themes.ThemeModules;

/**
 * Stores what the settings change.
 */
public class SettingsHelper {

    /**
     * The context is not kept; each save is given its own context.
     */
    public SettingsHelper(Context context) {
    }

    /**
     * The security email is the restore email the reset code is mailed to.
     */
    public void saveSecurityEmail(Context context, String email) {
        ThemeModules.getInstance().saveRestoreEmail(context, email);
    }
}
