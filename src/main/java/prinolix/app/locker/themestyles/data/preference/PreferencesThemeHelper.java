/*
 * Wraps one private SharedPreferences file holding theme and lock settings: selected theme
 * indices, style and app theme id, DIY photo strings, fingerprint and lock-screen flags, a restore
 * email and password strings. Many settings exist in a primary and a 2nd form kept under separate
 * keys with identical read and write logic. Named getters read with a fixed default, and every
 * save opens a fresh editor, writes one key and calls apply; only clearAllData commits
 * synchronously. A shared instance is built lazily from the application context by getInstance,
 * while the public constructor can create more over the same file.
 */
package prinolix.app.locker.themestyles.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferencesThemeHelper {
    private static final String TAG = "PreferencesThemeHelper";
    /**
     * Private key, reached only through getLockedPassword and saveLockedPassword.
     */
    private static final String UNLOCK_PASSWORD = "UNLOCK_PASSWORD";
    /**
     * Filled on the first getInstance call and returned unchanged after that.
     */
    public static PreferencesThemeHelper mInstance;
    private SharedPreferences prefsTheme;
    /**
     * Reassigned by every write method; no edit stays pending between calls because each method
     * applies or commits before returning.
     */
    private SharedPreferences.Editor editor;

    public PreferencesThemeHelper(Context context) {
        // Every instance opens the same named file; Android caches SharedPreferences by name
        // within a process, so all instances read and write the same data.
        prefsTheme = context.getSharedPreferences(
                "TohLockThemeSubjects", Context.MODE_PRIVATE);
    }

    public static PreferencesThemeHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is used so the stored helper holds no reference to an
            // Activity or other short-lived context.
            mInstance = new PreferencesThemeHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * False when never saved.
     */
    public boolean IsUseForLockScreen() {
        return prefsTheme.getBoolean(USE_FOR_LOCK_SCREEN, false);
    }

    public void clearAllData() {
        editor = prefsTheme.edit();
        editor.clear();
        // commit blocks until written, unlike apply elsewhere; afterwards every getter returns its
        // default, e.g. isUseThemeDefault gives true and getThemeIndexSelected gives 0.
        editor.commit();
    }

    public String get2ndPassword() {
        // An empty string means nothing has been saved under this key.
        return prefsTheme.getString(PASSWORD_2ND, "");
    }

    public String getAllThemeSubjects() {
        return prefsTheme.getString(ALL_THEME_SUBJECT, "");
    }

    public String getApkThemeMaybeSelectInFuture() {
        return prefsTheme.getString(APP_THEME_ID_MAYBE_SELECT_IN_FUTURE, "");
    }

    public String getApkThemeSelected() {
        return prefsTheme.getString(APP_THEME_ID_SELECTED, "");
    }

    public String getApkThemeSelected2nd() {
        return prefsTheme.getString(APP_THEME_ID_SELECTED_2ND, "");
    }

    /**
     * Generic readers accept any key, including the public key constants below that have no
     * dedicated getter.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefsTheme.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefsTheme.getBoolean(key, false);
    }

    public int getCurrentThemeStyle() {
        return prefsTheme.getInt(CURRENT_THEME_STYLE, 0);
    }

    public int getCurrentThemeStyle2nd() {
        return prefsTheme.getInt(CURRENT_THEME_STYLE_2ND, 0);
    }

    /**
     * Each primary getter has a 2nd counterpart reading a separate key, so the two selections
     * never overwrite each other.
     */
    public int getDiyIndexSelect() {
        return prefsTheme.getInt(THEME_INDEX_DIY_SELECTED, 0);
    }

    public int getDiyIndexSelect2nd() {
        return prefsTheme.getInt(THEME_INDEX_DIY_SELECTED_2ND, 0);
    }

    public String getDiyPhoto() {
        return prefsTheme.getString(DIY_PHOTOS, "");
    }

    public String getDiyPhoto2nd() {
        return prefsTheme.getString(DIY_PHOTOS_2ND, "");
    }

    public int getIndexUseThemeDefault() {
        return prefsTheme.getInt(INDEX_THEME_DEFAULT, 0);
    }

    public int getIndexUseThemeDefault2nd() {
        return prefsTheme.getInt(INDEX_THEME_DEFAULT_2ND, 0);
    }

    /**
     * Unlike the named getters, the caller chooses the default here.
     */
    public int getInt(String key, int defValue) {
        return prefsTheme.getInt(key, defValue);
    }

    public String getLockedPassword() {
        // Returns the string exactly as saveLockedPassword stored it, or empty if none was saved.
        return prefsTheme.getString(UNLOCK_PASSWORD, "");
    }

    public String getRestoreEmail() {
        return prefsTheme.getString(RESTORE_EMAIL, "");
    }

    /**
     * The future-selection index, app theme id and style live under three keys written by three
     * separate saves, so a read between those saves can see a mix of old and new values.
     */
    public int getThemeIndexMaybeSelectInFuture() {
        return prefsTheme.getInt(THEME_INDEX_MAYBE_SELECT_IN_FUTURE, 0);
    }

    public int getThemeIndexSelected() {
        return prefsTheme.getInt(THEME_INDEX_SELECTED, 0);
    }

    public int getThemeIndexSelected2nd() {
        return prefsTheme.getInt(THEME_INDEX_SELECTED_2ND, 0);
    }

    public int getThemeTypeMaybeSelectInFuture() {
        return prefsTheme.getInt(THEME_STYLE_MAYBE_SELECT_IN_FUTURE, 0);
    }

    public boolean isEnableUseFingerPrint() {
        return prefsTheme.getBoolean(USE_FINGER_PRINT, false);
    }

    public boolean isPatternVisibleOnDrawing() {
        // Defaults to true, as do the fingerprint-view flag and both use-default-theme flags,
        // while the other booleans default to false.
        return getBoolean(IS_PATTERN_VISIBLE_ON_DRAWING, true);
    }

    public boolean isShowFingerPrintViewOnUnlockScreen() {
        return prefsTheme.getBoolean(SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN, true);
    }

    public boolean isUseThemeDefault() {
        return prefsTheme.getBoolean(IS_USE_THEME_SUBJECT_DEFAULT, true);
    }

    public boolean isUseThemeDefault2nd() {
        return prefsTheme.getBoolean(IS_USE_THEME_SUBJECT_DEFAULT_2ND, true);
    }

    public void save2ndPassword(String password) {
        // Only the method name is logged, not the password value.
        Log.w(TAG, "save2ndPassword");
        editor = prefsTheme.edit();
        editor.putString(PASSWORD_2ND, password);
        // apply updates the in-memory map at once, so the getters see the new value immediately
        // while the disk write runs in the background.
        editor.apply();
    }

    public void saveAllThemeSubjects(String themeSubjects) {
        editor = prefsTheme.edit();
        editor.putString(ALL_THEME_SUBJECT, themeSubjects);
        editor.apply();
    }

    public void saveApkThemeMaybeSelectInFuture(String apkThemeId) {
        editor = prefsTheme.edit();
        editor.putString(APP_THEME_ID_MAYBE_SELECT_IN_FUTURE, apkThemeId);
        editor.apply();
    }

    public void saveApkThemeSelected(String apkThemeId) {
        editor = prefsTheme.edit();
        editor.putString(APP_THEME_ID_SELECTED, apkThemeId);
        editor.apply();
    }

    public void saveApkThemeSelected2nd(String apkThemeId) {
        editor = prefsTheme.edit();
        editor.putString(APP_THEME_ID_SELECTED_2ND, apkThemeId);
        editor.apply();
    }

    /**
     * Shared by setIsPatternVisibleOnDrawing; any key can be written this way.
     */
    public void saveBoolean(String key, boolean value) {
        editor = prefsTheme.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveDiyIndexSelect(int index) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_DIY_SELECTED, index);
        editor.apply();
    }

    public void saveDiyIndexSelect2nd(int index) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_DIY_SELECTED_2ND, index);
        editor.apply();
    }

    public void saveDiyPhoto(String photo) {
        editor = prefsTheme.edit();
        editor.putString(DIY_PHOTOS, photo);
        editor.apply();
    }

    public void saveDiyPhoto2nd(String photo) {
        editor = prefsTheme.edit();
        editor.putString(DIY_PHOTOS_2ND, photo);
        editor.apply();
    }

    public void saveIndexUseThemeDefault(int index) {
        editor = prefsTheme.edit();
        editor.putInt(INDEX_THEME_DEFAULT, index);
        editor.apply();
    }

    public void saveIndexUseThemeDefault2nd(int index) {
        editor = prefsTheme.edit();
        editor.putInt(INDEX_THEME_DEFAULT_2ND, index);
        editor.apply();
    }

    /**
     * The parameter is named index but any int is stored as given.
     */
    public void saveInt(String key, int index) {
        editor = prefsTheme.edit();
        editor.putInt(key, index);
        editor.apply();
    }

    public void saveIsUseFingerPrint(boolean isUseForLock) {
        editor = prefsTheme.edit();
        // Stored under USE_FINGER_PRINT, the key isEnableUseFingerPrint reads.
        editor.putBoolean(USE_FINGER_PRINT, isUseForLock);
        editor.apply();
    }

    public void saveIsUseForLockScreen(boolean isUseForLock) {
        editor = prefsTheme.edit();
        editor.putBoolean(USE_FOR_LOCK_SCREEN, isUseForLock);
        editor.apply();
    }

    public void saveIsUseThemeDefault(boolean isUseThemeDefault) {
        editor = prefsTheme.edit();
        editor.putBoolean(IS_USE_THEME_SUBJECT_DEFAULT, isUseThemeDefault);
        editor.apply();
    }

    public void saveIsUseThemeDefault2nd(boolean isUseThemeDefault) {
        editor = prefsTheme.edit();
        editor.putBoolean(IS_USE_THEME_SUBJECT_DEFAULT_2ND, isUseThemeDefault);
        editor.apply();
    }

    public void saveLockedPassword(String password) {
        Log.w(TAG, "saveLockedPassword");
        editor = prefsTheme.edit();
        editor.putString(UNLOCK_PASSWORD, password);
        editor.apply();
    }

    public void saveRestoreEmail(String email) {
        editor = prefsTheme.edit();
        editor.putString(RESTORE_EMAIL, email);
        editor.apply();
    }

    public void saveThemeIndexMaybeSelectInFuture(int index) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_MAYBE_SELECT_IN_FUTURE, index);
        editor.apply();
    }

    public void saveThemeIndexSelected(int index) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_SELECTED, index);
        editor.apply();
    }

    public void saveThemeIndexSelected2nd(int index) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_INDEX_SELECTED_2ND, index);
        editor.apply();
    }

    public void saveThemeTypeMaybeSelectInFuture(int type) {
        editor = prefsTheme.edit();
        editor.putInt(THEME_STYLE_MAYBE_SELECT_IN_FUTURE, type);
        editor.apply();
    }

    public void setCurrentThemeStyle(int style) {
        editor = prefsTheme.edit();
        editor.putInt(CURRENT_THEME_STYLE, style);
        editor.apply();
    }

    public void setCurrentThemeStyle2nd(int style) {
        editor = prefsTheme.edit();
        editor.putInt(CURRENT_THEME_STYLE_2ND, style);
        editor.apply();
    }

    public void setIsPatternVisibleOnDrawing(boolean isPatternVisibleOnDrawing) {
        // Same single-key apply path as the other setters, routed through saveBoolean.
        saveBoolean(IS_PATTERN_VISIBLE_ON_DRAWING, isPatternVisibleOnDrawing);
    }

    public void setShowFingerPrintViewOnUnlockScreen(boolean showFingerPrintViewOnUnlockScreen) {
        editor = prefsTheme.edit();
        editor.putBoolean(SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN, showFingerPrintViewOnUnlockScreen);
        editor.apply();
    }

    /**
     * These strings are the names stored in the file; changing one leaves old saved values
     * unreachable, so they read back as defaults.
     */
    private static final String PASSWORD_2ND = "PASSWORD_2ND";
    /**
     * Public keys can also be used with the generic getBoolean, getInt, saveBoolean and saveInt;
     * private ones only through their dedicated methods.
     */
    public static final String ALL_THEME_SUBJECT = "ALL_THEME_SUBJECT";
    public static final String APP_THEME_ID_MAYBE_SELECT_IN_FUTURE = "APP_THEME_ID_MAYBE_SELECT_IN_FUTURE";
    public static final String APP_THEME_ID_SELECTED = "APP_THEME_ID_SELECTED";
    private static final String APP_THEME_ID_SELECTED_2ND = "APP_THEME_ID_SELECTED_2ND";
    public static final String CURRENT_THEME_STYLE = "CURRENT_THEME_STYLE";
    public static final String CURRENT_THEME_STYLE_2ND = "CURRENT_THEME_STYLE_2ND";
    private static final String DIY_PHOTOS = "DIY_PHOTOS";
    private static final String DIY_PHOTOS_2ND = "DIY_PHOTOS_2ND";
    public static final String INDEX_THEME_DEFAULT = "INDEX_THEME_DEFAULT";
    private static final String INDEX_THEME_DEFAULT_2ND = "INDEX_THEME_DEFAULT_2ND";
    public static final String IS_USE_THEME_SUBJECT_DEFAULT = "IS_USE_THEME_SUBJECT_DEFAULT";
    private static final String IS_USE_THEME_SUBJECT_DEFAULT_2ND = "IS_USE_THEME_SUBJECT_DEFAULT_2ND";
    private static final String RESTORE_EMAIL = "RESTORE_EMAIL";
    public static final String THEME_INDEX_DIY_SELECTED = "THEME_INDEX_DIY_SELECTED";
    private static final String THEME_INDEX_DIY_SELECTED_2ND = "THEME_INDEX_DIY_SELECTED_2ND";
    public static final String THEME_INDEX_MAYBE_SELECT_IN_FUTURE = "THEME_INDEX_MAYBE_SELECT_IN_FUTURE";
    public static final String THEME_INDEX_SELECTED = "THEME_INDEX_SELECTED";
    private static final String THEME_INDEX_SELECTED_2ND = "THEME_INDEX_SELECTED_2ND";
    public static final String THEME_STYLE_MAYBE_SELECT_IN_FUTURE = "THEME_STYLE_MAYBE_SELECT_IN_FUTURE";
    public static final String USE_FINGER_PRINT = "USE_FINGER_PRINT";
    public static final String USE_FOR_LOCK_SCREEN = "USE_FOR_LOCK_SCREEN";

    private static final String IS_PATTERN_VISIBLE_ON_DRAWING = "IS_PATTERN_VISIBLE_ON_DRAWING";

    private static final String SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN = "SHOW_FINGER_PRINT_VIEW_ON_UNLOCK_SCREEN";
    /**
     * No dedicated method here uses this key or the two constants below it; the generic int and
     * boolean accessors accept them.
     */
    public static final String KEY_COUNT_TO_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD = "KEY_COUNT_TO_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD";

    // number of incorrect password before capturing a selfie of user
    public static final int DEFAULT_COUNT_TO_CAPTURE_SELFIE = 3;
    public static final String ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD = "ENABLE_CAPTURE_SELFIE_ON_INCORRECT_PASSWORD";
}
