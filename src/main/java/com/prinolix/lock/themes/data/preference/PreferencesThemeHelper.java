/*
 * Stores lock-screen theme, password and fingerprint settings in a private SharedPreferences file
 * named "TohLockThemeSubjects", through typed getters and setters for fixed keys plus generic ones
 * that take a caller's key. Callers share one instance from getInstance, which binds it to the
 * application context. Every writer opens a fresh editor into the shared editor field and applies
 * it in the background, except clearAllData, which commits at once. Keys ending in _2ND keep a
 * second password and theme selection beside the primary ones. Readers fall back to fixed defaults
 * when a key is absent: an empty string, 0 or false, and true for a few flags.
 */
package com.prinolix.lock.themes.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.utility.DebugLog;

public class PreferencesThemeHelper {
    private static final String TAG = "PreferencesThemeHelper";
    public static final String USE_FOR_LOCK_SCREEN = "USE_FOR_LOCK_SCREEN";
    public static final String INDEX_THEME_DEFAULT = "INDEX_THEME_DEFAULT";
    public static final String THEME_INDEX_SELECTED = "THEME_INDEX_SELECTED";
    public static final String THEME_DATA_MIGRATED = "THEME_DATA_MIGRATED";

    public static final String CURRENT_THEME_STYLE = "CURRENT_THEME_STYLE";
    public static final String CURRENT_THEME_BACKGROUND_PATH = "CURRENT_THEME_BACKGROUND_PATH";
    public static final String THEME_INDEX_DIY_SELECTED = "THEME_INDEX_DIY_SELECTED";
    /**
     * The stored key is the string value, which differs from the constant's name, so existing data
     * is found only under "CURRENT_THEME_REMOTE_ID".
     */
    public static final String CURRENT_REMOTE_THEME_ID = "CURRENT_THEME_REMOTE_ID";
    public static final String APP_THEME_ID_SELECTED = "APP_THEME_ID_SELECTED";
    public static final String IS_USE_THEME_SUBJECT_DEFAULT = "IS_USE_THEME_SUBJECT_DEFAULT";
    public static final String ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD = "ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD";
    /**
     * No dedicated accessor reads or writes this key here; public keys like it can go through the
     * generic getInt/saveInt and getBoolean/saveBoolean, while private keys are reachable only
     * through their own methods.
     */
    public static final String KEY_COUNT_TO_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD = "KEY_COUNT_TO_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD";
    private static final String SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN = "SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN";
    private static final String DIY_PHOTOS = "DIY_PHOTOS";
    public static final int DEFAULT_COUNT_TO_CAPTURE_SELFIE = 3;
    public static final String USE_FINGER_PRINT = "USE_FINGER_PRINT";
    private static final String IS_PATTERN_VISIBLE_ON_DRAWING = "IS_PATTERN_VISIBLE_ON_DRAWING";
    /**
     * Created lazily by getInstance; being public and non-final, other code can also read or
     * replace it directly.
     */
    public static PreferencesThemeHelper mInstance;
    private SharedPreferences prefsTheme;
    /**
     * Overwritten by every write with a new editor, so no call depends on what an earlier call
     * left in it.
     */
    private SharedPreferences.Editor editor;
    private static final String RESTORE_EMAIL = "RESTORE_EMAIL";
    private static final String UNLOCK_PASSWORD = "UNLOCK_PASSWORD";
    /**
     * The secondary password's own set, stored beside the primary keys under the same names with
     * _2ND added.
     */
    private static final String PASSWORD_2ND = "PASSWORD_2ND";
    private static final String APP_THEME_ID_SELECTED_2ND = "APP_THEME_ID_SELECTED_2ND";
    public static final String CURRENT_THEME_STYLE_2ND = "CURRENT_THEME_STYLE_2ND";
    private static final String DIY_PHOTOS_2ND = "DIY_PHOTOS_2ND";
    private static final String INDEX_THEME_DEFAULT_2ND = "INDEX_THEME_DEFAULT_2ND";
    private static final String IS_USE_THEME_SUBJECT_DEFAULT_2ND = "IS_USE_THEME_SUBJECT_DEFAULT_2ND";
    private static final String THEME_INDEX_DIY_SELECTED_2ND = "THEME_INDEX_DIY_SELECTED_2ND";
    private static final String THEME_INDEX_SELECTED_2ND = "THEME_INDEX_SELECTED_2ND";

    /**
     * Android hands back the same SharedPreferences object for the same file name within a
     * process, so separately constructed instances still see the same stored values.
     */
    public PreferencesThemeHelper(Context context) {
        this.prefsTheme = context.getSharedPreferences("TohLockThemeSubjects", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing instance. Taking the application context keeps the singleton from holding a
     * shorter-lived context.
     */
    public static PreferencesThemeHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesThemeHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public void saveBoolean(String key, boolean value) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean IsUseForLockScreen() {
        return prefsTheme.getBoolean(USE_FOR_LOCK_SCREEN, false);
    }

    /**
     * Removes every key, including both passwords and the _2ND set, and commit writes
     * synchronously; afterwards every reader returns its default again, e.g. isUseThemeDefault
     * becomes true.
     */
    public void clearAllData() {
        this.editor = prefsTheme.edit();
        editor.clear().commit();
    }

    public String getApkThemeSelected() {
        return prefsTheme.getString(APP_THEME_ID_SELECTED, "");
    }

    /**
     * Same as the two-argument form with false as the fallback, so keys that default to true
     * elsewhere read false through this overload.
     */
    public boolean getBoolean(String key) {
        return prefsTheme.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefsTheme.getBoolean(key, defaultValue);
    }

    public String getCurrentThemeBackgroundImagePath() {
        return prefsTheme.getString(CURRENT_THEME_BACKGROUND_PATH, "");
    }

    public int getCurrentThemeStyle() {
        return prefsTheme.getInt(CURRENT_THEME_STYLE, 0);
    }

    public int getDiyIndexSelect() {
        return prefsTheme.getInt(THEME_INDEX_DIY_SELECTED, 0);
    }

    public String getDiyPhoto() {
        return prefsTheme.getString(DIY_PHOTOS, "");
    }

    public int getIndexUseThemeDefault() {
        return prefsTheme.getInt(INDEX_THEME_DEFAULT, 0);
    }

    public int getInt(String key, int valueDefault) {
        return prefsTheme.getInt(key, valueDefault);
    }

    public String getLockedPassword() {
        return prefsTheme.getString(UNLOCK_PASSWORD, "");
    }

    public String getRestoreEmail() {
        return prefsTheme.getString(RESTORE_EMAIL, "");
    }

    public int getThemeIndexSelected() {
        return prefsTheme.getInt(THEME_INDEX_SELECTED, 0);
    }

    /**
     * Fingerprint unlock counts as off until saveIsUseFingerPrint(true) has stored it.
     */
    public boolean isEnableUseFingerPrint() {
        return prefsTheme.getBoolean(USE_FINGER_PRINT, false);
    }

    /**
     * Goes through the generic getter with a fallback of true, so the pattern stays visible unless
     * it has been explicitly switched off.
     */
    public boolean isPatternVisibleOnDrawing() {
        return getBoolean(IS_PATTERN_VISIBLE_ON_DRAWING, true);
    }

    /**
     * Defaults to true, unlike the other fingerprint flag, so the view shows until it is turned
     * off.
     */
    public boolean isShowFingerPrintViewOnUnlockScreen() {
        return prefsTheme.getBoolean(SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN, true);
    }

    public boolean isThemeDataMigrated() {
        return prefsTheme.getBoolean(THEME_DATA_MIGRATED, false);
    }

    /**
     * Defaults to true, so a fresh or cleared store reports the default theme in use;
     * setCurrentThemeBackgroundImage turns it off.
     */
    public boolean isUseThemeDefault() {
        return prefsTheme.getBoolean(IS_USE_THEME_SUBJECT_DEFAULT, true);
    }

    public void saveApkThemeSelected(String themeID) {
        this.editor = prefsTheme.edit();
        this.editor.putString(APP_THEME_ID_SELECTED, themeID);
        this.editor.apply();
    }

    public void saveDiyIndexSelect(int indexDiySelected) {
        this.editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_DIY_SELECTED, indexDiySelected);
        editor.apply();

    }

    public void saveDiyPhoto(String diyPhoto) {
        this.editor = prefsTheme.edit();
        editor.putString(DIY_PHOTOS, diyPhoto);
        editor.apply();

    }

    public void saveIndexUseThemeDefault(int indexThemeDefault) {
        this.editor = prefsTheme.edit();
        editor.putInt(INDEX_THEME_DEFAULT, indexThemeDefault);
        editor.apply();

    }

    public void saveInt(String key, int value) {
        this.editor = prefsTheme.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveIsUseFingerPrint(boolean isUseFingerPrint) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(USE_FINGER_PRINT, isUseFingerPrint);
        editor.apply();

    }

    public void saveIsUseForLockScreen(boolean isUseForLockScreen) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(USE_FOR_LOCK_SCREEN, isUseForLockScreen);
        editor.apply();
    }

    public void saveIsUseThemeDefault(boolean isUseThemeDefault) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(IS_USE_THEME_SUBJECT_DEFAULT, isUseThemeDefault);
        editor.apply();
    }

    /**
     * The log entry carries only the method name, not the password.
     */
    public void saveLockedPassword(String password) {
        Log.w(TAG, "saveLockedPassword");
        this.editor = prefsTheme.edit();
        editor.putString(UNLOCK_PASSWORD, password);
        editor.apply();
    }

    public void saveRestoreEmail(String email) {
        this.editor = prefsTheme.edit();
        editor.putString(RESTORE_EMAIL, email);
        editor.apply();
    }

    public void saveThemeIndexSelected(int indexSelected) {
        this.editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_SELECTED, indexSelected);
        editor.apply();
    }

    /**
     * Choosing a non-empty background also marks theme data as migrated and switches off the
     * default theme, each in its own apply, so the three values are written as separate edits. An
     * empty path is stored but leaves both flags unchanged; a null path is stored and then isEmpty
     * throws NullPointerException.
     */
    public void setCurrentThemeBackgroundImage(String filePath) {
        this.editor = prefsTheme.edit();
        editor.putString(CURRENT_THEME_BACKGROUND_PATH, filePath);
        editor.apply();
        DebugLog.loge("setCurrentThemeBackgroundImage: " + filePath);
        if (!filePath.isEmpty()) {
            setThemeDataMigrated(true);
            saveIsUseThemeDefault(false);
        }
    }

    public void setCurrentThemeStyle(int themeStyle) {
        this.editor = prefsTheme.edit();
        editor.putInt(CURRENT_THEME_STYLE, themeStyle);
        editor.apply();
    }

    /**
     * Delegates to saveBoolean, which is the same putBoolean-and-apply sequence the other setters
     * use inline.
     */
    public void setIsPatternVisibleOnDrawing(boolean isPatternVisibleOnDrawing) {
        saveBoolean(IS_PATTERN_VISIBLE_ON_DRAWING, isPatternVisibleOnDrawing);

    }

    public void setShowFingerPrintViewOnUnlockScreen(boolean show) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN, show);
        editor.apply();
    }

    public void setThemeDataMigrated(boolean isDataMigrated) {
        this.editor = prefsTheme.edit();
        editor.putBoolean(THEME_DATA_MIGRATED, isDataMigrated);
        editor.apply();
    }

    /**
     * Reads the secondary password, which is independent of UNLOCK_PASSWORD and defaults to an
     * empty string.
     */
    public String get2ndPassword() {
        return prefsTheme.getString(PASSWORD_2ND, "");
    }

    public void save2ndPassword(String password) {
        Log.w(TAG, "save2ndPassword");
        this.editor = prefsTheme.edit();
        editor.putString(PASSWORD_2ND, password);
        editor.apply();
    }

    public String getApkThemeSelected2nd() {
        return prefsTheme.getString(APP_THEME_ID_SELECTED_2ND, "");
    }

    public int getCurrentThemeStyle2nd() {
        return prefsTheme.getInt(CURRENT_THEME_STYLE_2ND, 0);
    }

    public void setCurrentThemeStyle2nd(int themeStyle) {
        this.editor = prefsTheme.edit();
        editor.putInt(CURRENT_THEME_STYLE_2ND, themeStyle);
        editor.apply();
    }

    public int getDiyIndexSelect2nd() {
        return prefsTheme.getInt(THEME_INDEX_DIY_SELECTED_2ND, 0);
    }

    public String getDiyPhoto2nd() {
        return prefsTheme.getString(DIY_PHOTOS_2ND, "");
    }

    public void saveDiyPhoto2nd(String diyPhoto) {
        this.editor = prefsTheme.edit();
        editor.putString(DIY_PHOTOS_2ND, diyPhoto);
        editor.apply();
    }

    public int getIndexUseThemeDefault2nd() {
        return prefsTheme.getInt(INDEX_THEME_DEFAULT_2ND, 0);
    }

    public void saveIndexUseThemeDefault2nd(int indexThemeDefault) {
        this.editor = prefsTheme.edit();
        editor.putInt(INDEX_THEME_DEFAULT_2ND, indexThemeDefault);
        editor.apply();
    }

    public int getThemeIndexSelected2nd() {
        return prefsTheme.getInt(THEME_INDEX_SELECTED_2ND, 0);
    }

    public void saveThemeIndexSelected2nd(int indexSelected) {
        this.editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_SELECTED_2ND, indexSelected);
        editor.apply();
    }

    /**
     * Defaults to true like its primary counterpart isUseThemeDefault.
     */
    public boolean isUseThemeDefault2nd() {
        return prefsTheme.getBoolean(IS_USE_THEME_SUBJECT_DEFAULT_2ND, true);
    }
}
