/*
 * Saves the results of password setup through the ThemeModules singleton, passing the Context
 * given at construction. There are two parallel sets of savers: password, photo path and theme
 * data for the primary lock, and the same three for a second one. Each call fetches the singleton
 * again rather than keeping a reference to it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.model;

import android.content.Context;

import com.prinolix.lock.themes.ThemeModules;

public class SetupPasswordModel {
    private Context mContext;

    public SetupPasswordModel(Context context) {
        mContext = context;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    public void savePassword(String newPass) {
        getThemeModules().setLockedPassword(mContext, newPass);
    }

    public void savePhoto(String path) {
        getThemeModules().saveDiyPhoto(mContext, path);
    }

    /**
     * Writes the index and the type as two separate calls, in that order; the 2nd variant below
     * does the same.
     */
    public void saveThemeData(int indexTheme, int typeTheme) {
        getThemeModules().setCurrentThemeIndex(mContext, indexTheme);
        getThemeModules().setCurrentTypeTheme(mContext, typeTheme);
    }

    /**
     * The secondary-password counterparts of the three savers above.
     */
    public void savePassword2nd(String newPass) {
        getThemeModules().save2ndPassword(mContext, newPass);
    }

    public void savePhoto2nd(String path) {
        getThemeModules().saveDiyPhoto2nd(mContext, path);
    }

    public void saveThemeData2nd(int indexTheme, int typeTheme) {
        getThemeModules().setCurrentThemeIndex2nd(mContext, indexTheme);
        getThemeModules().setCurrentTypeTheme2nd(mContext, typeTheme);
    }
}
