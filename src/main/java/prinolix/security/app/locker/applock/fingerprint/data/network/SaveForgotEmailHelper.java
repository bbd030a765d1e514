/*
 * Provides a lazily created shared helper that decides whether the restore email still has to be
 * sent to the server.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import android.content.Context;
import android.text.TextUtils;

import com.prinolix.lock.themes.ThemeModules;

import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;

public class SaveForgotEmailHelper extends BaseApiHelper {

    static private SaveForgotEmailHelper sInstance;

    public static SaveForgotEmailHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SaveForgotEmailHelper();
        }

        return sInstance;
    }

    public void checkAndSaveForgotEmail(Context context) {
    }

    public boolean mustSendEmailToServer(Context context) {
        String email = ThemeModules.getInstance().getRestoreEmail(context);
        // True only when a restore email exists and PreferencesHelper has not marked it saved; a
        // null or empty email gives false without checking the flag.
        return !TextUtils.isEmpty(email) && !PreferencesHelper.isForgotEmailSaved(context);
    }

    public void saveForgotEmail(Context context, String email) {
    }

}
