/*
 * Gives typed, named access to the app's stored settings on top of PreferencesHelper: the
 * locked-app list, unlock and setup flags, the unlock password string, sort choices, the
 * private-vault photo map and many UI flags. Most methods read or write one fixed preference key
 * and default to a value chosen per key. The locked-app list and the vault photos are stored as
 * Gson JSON strings. They are decoded on every read and re-encoded on every write, so each add or
 * remove rewrites the whole value. DataManager itself caches only the fixed priority-app list, so
 * every other getter reads through to PreferencesHelper.
 */
package prinolix.security.app.locker.applock.fingerprint.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.SortObj;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.SortAppDialog;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeSpan;

/**
 * The unqualified gallery and sms values used in getPriorityApps are not declared here, so they
 * are inherited from PriorityPackageApps.
 */
public class DataManager implements PriorityPackageApps {
    private static final String TAG = "DataManager";

    /**
     * The preference key behind isCurrentAppUnlocked and saveIsCurrentAppUnlocked. The setter
     * qualifies it with DataManager because its parameter has the same name and would otherwise
     * shadow this field.
     */
    public static final String isCurrentAppUnlocked = "isCurrentAppUnlocked";

    public static final String OPEN_MY_APP_FROM_LOCK_VIEW = "OPEN_MY_APP_FROM_LOCK_VIEW";
    private static final String previousAppLocked ="previousAppLocked" ;
    /**
     * The key's name does not match its accessors: it is read and written only by
     * isIgnoreLockSettingsApp and setIgnoreLockSettingsApp.
     */
    private static final String isDeviceAdminScreenShowing = "isDeviceAdminScreenShowing";
    private PreferencesHelper mPrefs;
    private Gson gson;
    /**
     * Stays null until the first getPriorityApps call. After that the same list object is returned
     * every time.
     */
    private ArrayList<String> mPriorityApp;
    private static DataManager instance;
    public DataManager(PreferencesHelper mPrefs) {
        this.mPrefs = mPrefs;
        gson = new Gson();
    }

    /**
     * Builds the shared instance on the first call only, using the application context so the
     * instance holds no reference to an Activity. On later calls the context argument is ignored.
     */
    public static DataManager getInstance(Context context){
        if(instance == null)
            instance = new DataManager(new PreferencesHelper(context.getApplicationContext()));
        return instance;
    }


    /**
     * Turns the stored enum names back into SortObj settings. Only BY_SIZE, BY_DATE and DESCENDING
     * are recognised. Any other value, including null or an unknown string, leaves that part of
     * the SortObj at its own default. For example, type "BY_DATE" with condition null sets only
     * the type. The names are compared through String.valueOf, which is the same conversion the
     * save methods use, so saved values read back correctly.
     */
    private void updateSortObjByTypeAndCondition(SortObj mSortObj, String type, String condition) {
        // update the type.
        if (String.valueOf(SortAppDialog.EnumSortApps.BY_SIZE).equals(type)) {
            mSortObj.setType(SortAppDialog.EnumSortApps.BY_SIZE);
        }
        else if (String.valueOf(SortAppDialog.EnumSortApps.BY_DATE).equals(type)) {
            mSortObj.setType(SortAppDialog.EnumSortApps.BY_DATE);
        }

        // update the condition.
        if (String.valueOf(SortAppDialog.EnumSortApps.DESCENDING).equals(condition)) {
            mSortObj.setCondition(SortAppDialog.EnumSortApps.DESCENDING);
        }
    }

    /**
     * When app lock is disabled this returns an empty list regardless of what is stored. A caller
     * that edits this result and saves it therefore overwrites the stored list with an empty one;
     * addLocked and removeLocked edit the stored list instead.
     */
    public ArrayList<String> getAppsLocked() {
        if (!isAppLockEnabled()) return new ArrayList<>();
        return getStoredAppsLocked();
    }

    public void saveAppsLocked(List<String> apps) {
        // The list is stored as one JSON array string that replaces the previous value entirely.
        mPrefs.saveAppsLocked(gson.toJson(apps));
    }

    /**
     * Reads the stored list without checking the app-lock-enabled flag. A missing or empty string,
     * or JSON that fails to parse, gives a new empty list, so callers never receive null.
     */
    private ArrayList<String> getStoredAppsLocked() {
        String values = mPrefs.getAppsLocked();
        if (!TextUtils.isEmpty(values)) {
            try {
                List<String> list = Arrays.asList(gson.fromJson(values, String[].class));
                // Arrays.asList is fixed-size, so the copy is needed to let callers mutate the
                // list.
                return new ArrayList<String>(list);
            } catch (Exception e) {

            }
        }

        return new ArrayList<>();

    }

    /**
     * Works on the stored list rather than getAppsLocked, so it still works while app lock is
     * disabled. It writes only when the key is not already present. The key is trimmed before it
     * is stored.
     */
    public void addLocked(String key) {
        ArrayList<String> apps = getStoredAppsLocked();
        if (!apps.contains(key)) {
            apps.add(key.trim());
            saveAppsLocked(apps);
        }
    }

    /**
     * Saves even when the key was not present. Because getStoredAppsLocked never returns null, the
     * null check always passes.
     */
    public void removeLocked(String key) {
        ArrayList<String> apps = getStoredAppsLocked();
        if (apps != null) {
            apps.remove(key);
            saveAppsLocked(apps);
        }
    }

    /**
     * Returns true if saveTimeOpenPackageInstaller ran within TimeSpan.fromSeconds(1) of now,
     * measuring elapsed milliseconds from System.currentTimeMillis. The package name string is
     * used as the preference key.
     */
    public boolean justOpenPackageInstaller() {
        long timeLocked = getLong("com.google.android.packageinstaller");
        return (System.currentTimeMillis() - timeLocked) < TimeSpan.fromSeconds(1);
    }

    public void saveInt(String key, int value) {
        mPrefs.saveInt(key, value);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public int getInt(String key ) {
        return mPrefs.getInt(key);
    }

    public boolean getBoolean(String key ) {
        return mPrefs.getBoolean(key);
    }


    public String getString(String key) {
        return mPrefs.getString(key);
    }
    public String getString(String key,String defaultValue) {
        return mPrefs.getString(key,defaultValue);
    }

    public void saveString(String key, String value) {
        mPrefs.saveString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.saveBoolean(key, value);
    }

    public void saveLong(String key, long value) {
        mPrefs.saveLong(key, value);
    }

    public long getLong(String key) {
        return mPrefs.getLong(key);
    }

    /**
     * Records the time that justOpenPackageInstaller later checks against, under the same
     * package-name key.
     */
    public void saveTimeOpenPackageInstaller() {
        mPrefs.saveLong("com.google.android.packageinstaller", System.currentTimeMillis());
    }

    /**
     * Defaults to true until setFirstTimeUseApp stores a value.
     */
    public boolean isFirstTimeUseApp() {
        return mPrefs.getBoolean("FIRST_TIME_USE_APP", true);
    }

    public String getAppIdAppNeedLock() {
        return mPrefs.getString("APP_ID_NEED_LOCK", "");
    }

    public void setFirstTimeUseApp(boolean isFirstTime) {
        mPrefs.saveBoolean("FIRST_TIME_USE_APP", isFirstTime);
    }

    /**
     * Uses getBooleanDefaultTrue, so app lock counts as enabled until it is explicitly turned off.
     * getAppsLocked returns an empty list whenever this is false.
     */
    public boolean isAppLockEnabled() {
        return mPrefs.getBooleanDefaultTrue("ENABLE_APP_LOCK");
    }

    /**
     * Turning the lock off also turns off private notifications before the flag is saved. Turning
     * it back on does not restore them.
     */
    public void setAppLockEnable(boolean active) {
        if (!active) {
            PrivateNotificationHelper.setPrivateNotificationEnable(BaseApplication.getInstance(), false);
        }
        mPrefs.saveBoolean("ENABLE_APP_LOCK", active);
    }

    public void lockRecentApps(boolean active) {
    }


    public boolean isAlreadySettingAppsToLockDefault() {
        return mPrefs.getBoolean("ALREADY_ADD_SETTING_APP_TO_LOCK_DEFAULT");
    }

    public void setAlreadySettingAppsToLockDefault() {
        saveBoolean("ALREADY_ADD_SETTING_APP_TO_LOCK_DEFAULT", true);
    }

    public int getCurrentThemeIndex() {
        return mPrefs.getInt("CURRENT_THEME_ID");
    }

    public boolean getAppSetupStatus() {
        return mPrefs.getBoolean("IS_APP_SETUP_FINISHED");
    }


    public void setAppSetupStatus(boolean isFinished) {
        mPrefs.saveBoolean("IS_APP_SETUP_FINISHED", isFinished);
    }



    public boolean isCurrentAppUnlocked() {
        return mPrefs.getBoolean(isCurrentAppUnlocked, false);
    }

    public void saveIsCurrentAppUnlocked(boolean isCurrentAppUnlocked) {
        mPrefs.saveBoolean(DataManager.isCurrentAppUnlocked, isCurrentAppUnlocked);
    }

    /**
     * Builds a fixed list of package names once and returns the same ArrayList on every call. Any
     * change a caller makes to it is seen by every later caller of this instance.
     */
    public ArrayList<String> getPriorityApps() {
        if (mPriorityApp != null) return mPriorityApp;

        mPriorityApp = new ArrayList<>();
        mPriorityApp.add("com.android.settings");
        mPriorityApp.add("com.android.vending");
        mPriorityApp.add("com.google.android.gm");
        mPriorityApp.add(gallery);
        mPriorityApp.add(sms);
        mPriorityApp.add("com.facebook.orca");
        mPriorityApp.add("com.facebook.katana");
        mPriorityApp.add("com.facebook.lite");
        mPriorityApp.add("com.facebook.mlite");
        mPriorityApp.add("com.zing.zalo");
        mPriorityApp.add("com.whatsapp");
        mPriorityApp.add("com.skype.raider");
        mPriorityApp.add("com.viber.voip");
        mPriorityApp.add("jp.naver.line.android");
        mPriorityApp.add("com.snapchat.android");
        return mPriorityApp;
    }

    public boolean isIgnoreLockSettingsApp() {
        return mPrefs.getBoolean(isDeviceAdminScreenShowing, false);
    }

    public void setIgnoreLockSettingsApp(boolean open) {
        mPrefs.saveBoolean(isDeviceAdminScreenShowing, open);
    }

    public String getPreviousAppLocked() {
        return mPrefs.getString(previousAppLocked,"");
    }

    public void savePreviousAppLocked(String packageName) {
        mPrefs.saveString(previousAppLocked, packageName);
    }

    public boolean getSplashScreenStatus() {
        return mPrefs.getBoolean("IS_SPLASH_SCREEN_SHOWN");
    }


    public void setIsSplashScreenShown(boolean isFinished) {
        mPrefs.saveBoolean("IS_SPLASH_SCREEN_SHOWN", isFinished);
    }



    public boolean isAskLockingNewApp() {
        return mPrefs.getBoolean("IS_ASK_LOCKING_NEW_APP_INSTALL", false);
    }

    public void setIsAskLockingNewApp(boolean openNewApp) {
       mPrefs.saveBoolean("IS_ASK_LOCKING_NEW_APP_INSTALL", openNewApp);
    }

    public void clearAllDataApp() {
        mPrefs.clearAllData();
    }

    /**
     * The long key is stored as its string form, since JSON object keys are strings. Putting an
     * existing key replaces its path. The whole map is then rewritten.
     */
    public void addPhotoToPrivateVault(long key, String path) {
        HashMap<String, String> photos = getPhotosInPrivateVault();
        if (photos == null) photos = new HashMap<>();

        photos.put(String.valueOf(key), path);
        savePhotosPrivateVault(photos);
    }

   public void savePhotosPrivateVault(HashMap<String, String> photos) {
        mPrefs.savePhotosPrivateVault(gson.toJson(photos));
    }

    /**
     * Logs the raw JSON on every call and decodes it as a raw HashMap. A missing or empty string
     * gives a new empty map, so addPhotoToPrivateVault never sees null from here.
     */
    public HashMap<String, String> getPhotosInPrivateVault() {
        String values = mPrefs.getPhotosPrivateVault();

        AppLogger.d("getPhotosInPrivateVault: " + values);
        if (!MyTextUtils.isEmpty(values)) {
            return gson.fromJson(values, HashMap.class);
        }

        return new HashMap<>();
    }

    public void setAppIdAppNeedLock(String appId) {
        mPrefs.saveString("APP_ID_NEED_LOCK", appId);
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public int getTimeCountAskGetProversion() {
        return mPrefs.getInt("TIME_COUNT_ASK_GET_PRO_VERSION", 0);
    }

    public void setTimeCountAskGetProversion(int value) {
        mPrefs.saveInt("TIME_COUNT_ASK_GET_PRO_VERSION", value);
    }

    public boolean isScreenEnableBackgroundOpened() {
        return mPrefs.getBoolean("SETTING_START_BACKGROUND_AUTO", false);
    }

    public void setScreenEnableBackgroundOpen(boolean open) {
        mPrefs.saveBoolean("SETTING_START_BACKGROUND_AUTO", open);
    }

    public boolean isScreenEnableBKgOpenedDialog() {
        return mPrefs.getBoolean("SETTING_START_BACKGROUND_AUTO_DIALOG", false);
    }

    public void setScreenEnableBKgOpenedDialog(boolean open) {
        mPrefs.saveBoolean("SETTING_START_BACKGROUND_AUTO_DIALOG", open);
    }

    public boolean isUiGuideHideMyAppIsShowing() {
        return getBoolean("IS_UI_HIDE_MY_APP_SHOWING", false);
    }

    public void setIsUiGuideHideMyAppIsShowing(boolean open) {
        saveBoolean("IS_UI_HIDE_MY_APP_SHOWING", open);
    }

    public boolean isReShowAppLockInLauncherDevice() {
        return getBoolean("RE_SHOW_APPLOCK_IN_LAUNCHER_DEVICE", false);
    }

    public void setIsReShowAppLockInLauncherDevice(boolean open) {
        saveBoolean("RE_SHOW_APPLOCK_IN_LAUNCHER_DEVICE", open);
    }

    public String getLockedPassword() {
        return mPrefs.getString("UNLOCK_PASSWORD");
    }

    public void saveLockedPassword(String password) {
        mPrefs.saveString("UNLOCK_PASSWORD", password);
    }

    public boolean isNeverShowAgainExitDialog() {
        return mPrefs.getBoolean("NEVER_SHOW_AGAIN_LIB_RATE");
    }

    public void setNeverShowAgainExitDialog(boolean neverShow) {
        mPrefs.saveBoolean("NEVER_SHOW_AGAIN_LIB_RATE", neverShow);
    }

    public boolean isLockIncommingCall() {
        return mPrefs.getBoolean("APP_IN_COMMING_CALL", false);
    }

    public void saveIsLockIncommingCall(boolean isCommingCall) {
        mPrefs.saveBoolean("APP_IN_COMMING_CALL", isCommingCall);
    }

    public boolean isAskGrantSdcardWrite() {
        return mPrefs.getBoolean("IS_ASK_SDCARD_WRITE_PERMISSON", false);
    }

    public void setIsAskGrantSdcardWrite(boolean isAsked) {
        mPrefs.saveBoolean("IS_ASK_SDCARD_WRITE_PERMISSON", isAsked);
    }

    public String getDiyPhotos() {
        return mPrefs.getString("DIY_PHOTOS");
    }

    public String getAdsClickedFlag() {
        return mPrefs.getString("ADS_CLICKED_FLAG", "");
    }

    public void setAdsClickedFlag(String flag) {
        mPrefs.saveString("ADS_CLICKED_FLAG", flag);
    }

    /**
     * Unlike most flags here, this one defaults to true.
     */
    public boolean isSuggessGetProversionLater() {
        return mPrefs.getBoolean("IS_SUGGESS_PRO_VERSION_LATER", true);
    }

    public void saveIsSuggessGetProversionLater(boolean neverShow) {
        mPrefs.saveBoolean("IS_SUGGESS_PRO_VERSION_LATER", neverShow);
    }

    public String getTreeUri() {
        return mPrefs.getString("TREE_URI", "");
    }

    public void saveTreeUri(String treeUri) {
        mPrefs.saveString("TREE_URI", treeUri);
    }

    public boolean isHideAppInLauncherDevice() {
        return getBoolean("KEY_APP_ICON_IS_HIDED", false);
    }

    public void setIsHideAppInLauncherDevice(boolean isHided) {
        mPrefs.saveBoolean("KEY_APP_ICON_IS_HIDED", isHided);
    }

    public String getSDcardName() {
        return mPrefs.getString("NAME_SDCARD", "");
    }

    public void saveSDcardName(String name) {
        mPrefs.saveString("NAME_SDCARD", name);
    }

    public boolean isHideAppAlreadyLocked() {
        return mPrefs.getBoolean("HIDE_APP_ALREADY_LOCKED", false);
    }

    public void setHideAppAlreadyLocked(boolean showLocked) {
        mPrefs.saveBoolean("HIDE_APP_ALREADY_LOCKED", showLocked);
    }

    /**
     * Reads the two strings written by saveSortObjAllApps. The all-apps and locked-apps screens
     * keep separate keys, so each screen keeps its own sort choice.
     */
    public SortObj getCurrSortObjAllApps() {
        SortObj mSortObj = new SortObj();
        String type = mPrefs.getString("SAVE_SORT_TYPE_ALL_APPS");
        String condition = mPrefs.getString("SAVE_SORT_CONDITION_ALL_APPS");
        updateSortObjByTypeAndCondition(mSortObj, type, condition);
        return mSortObj;
    }

    public SortObj getCurrSortObjLockApps() {
        SortObj mSortObj = new SortObj();
        String type = mPrefs.getString("SAVE_SORT_TYPE_LOCK_APPS");
        String condition = mPrefs.getString("SAVE_SORT_CONDITION_LOCK_APPS");
        updateSortObjByTypeAndCondition(mSortObj, type, condition);
        return mSortObj;

    }

    /**
     * A null SortObj is ignored and nothing is written. Type and condition are stored as
     * String.valueOf of their values, the form that updateSortObjByTypeAndCondition compares
     * against.
     */
    public void saveSortObjAllApps(SortObj mSortObj) {
        if (mSortObj == null) return;
        mPrefs.saveString("SAVE_SORT_TYPE_ALL_APPS", String.valueOf(mSortObj.getType()));
        mPrefs.saveString("SAVE_SORT_CONDITION_ALL_APPS", String.valueOf(mSortObj.getCondition()));
    }

    public void saveSortObjLockApps(SortObj mSortObj) {
        if (mSortObj == null) return;
        mPrefs.saveString("SAVE_SORT_TYPE_LOCK_APPS", String.valueOf(mSortObj.getType()));
        mPrefs.saveString("SAVE_SORT_CONDITION_LOCK_APPS", String.valueOf(mSortObj.getCondition()));
    }

    public boolean isForegroundServiceStarted() {
        return mPrefs.getBoolean("FORE_GROUND_SERVICE", false);
    }

    public void setForegroundServiceStarted(boolean started) {
        mPrefs.saveBoolean("FORE_GROUND_SERVICE", started);
    }

    public void saveLinkToMoreApps(String link) {
        mPrefs.saveString("pref_more_apps", link);
    }

    public String getLinkToMoreApps() {
        return mPrefs.getString("pref_more_apps", "");
    }

    /**
     * Reads the count, pre-increments it and saves it. The first call goes from the default 0 to
     * store 1, the next stores 2, and so on.
     */
    public void saveAppOpenTime() {
        int openTime = getAppOpenTime();
        mPrefs.saveInt("OPEN_APP_TIME", ++openTime);
    }

    public int getAppOpenTime() {
        return mPrefs.getInt("OPEN_APP_TIME", 0);
    }
}
