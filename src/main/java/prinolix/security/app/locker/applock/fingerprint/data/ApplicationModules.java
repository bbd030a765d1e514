package prinolix.security.app.locker.applock.fingerprint.data;

import android.content.Context;

import androidx.annotation.Nullable;

import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;

/**
 * Holds the modules that BaseApplication.initModules builds, so any class can reach them.
 */
public class ApplicationModules {
    private static ApplicationModules instance;

    private DataManager mDataManager;
    private PreferencesHelper mPreferencesHelper;
    private CheckPermissions mCheckPermissions;

    /**
     * Every field stays null until the application sets it.
     */
    public static ApplicationModules getInstant() {
        if (instance == null) {
            instance = new ApplicationModules();
        }
        return instance;
    }

    public DataManager getDataManager() {
        // null until setDataManager runs; getDataManagerWithCheck builds one instead.
        return mDataManager;
    }

    public void setDataManager(DataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * Builds the DataManager when the application has not done so yet; null only when there is
     * neither a DataManager nor a context.
     */
    @Nullable
    public DataManager getDataManagerWithCheck(@Nullable Context context) {
        // Built at most once. Later calls return the same object, whatever context they pass.
        if (mDataManager == null && context != null) {
            mDataManager = DataManager.getInstance(context);
        }
        return mDataManager;
    }

    public void setPreferencesHelper(PreferencesHelper preferencesHelper) {
        mPreferencesHelper = preferencesHelper;
    }

    public CheckPermissions getCheckPermissions() {
        // null until setCheckPermissions runs.
        return mCheckPermissions;
    }

    public void setCheckPermissions(CheckPermissions checkPermissions) {
        mCheckPermissions = checkPermissions;
    }
}
