/*
 * Gives the rest of the app one entry point for lock themes and lock settings. It forwards stored
 * preferences to PreferencesThemeHelper and gets themes from ResourceThemeHelper and the built-in
 * pattern and passcode helpers. A theme is chosen by a ThemeSubject, which is either a built-in
 * default or a separate package and has type 0 for pattern or 1 for passcode, plus an index into
 * that subject's themes. saveApplyLockTheme writes that choice, and getCurrentThemeIndex,
 * isThemeApplied and the Selected getters read it back. Some methods use a context field set
 * through setContext instead of an argument, and a second group keeps the same data for a
 * secondary lock.
 */
package com.prinolix.lock.themes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;
import com.prinolix.lock.themes.data.theme.PasscodeThemeHelper;
import com.prinolix.lock.themes.data.theme.PatternThemeHelper;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.object.Theme;
import com.prinolix.lock.themes.object.ThemeSubject;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeModules {
    private final String TAG = this.getClass().getSimpleName();
    private static ThemeModules mThemeModules;
    /**
     * Preference key for the white default theme flag, read and written through SharedPreference.
     */
    private static final String DEFAULT_WHITE_THEME = "DEFAULT_WHITE_THEME";
    private boolean isTestMode = false;

    private final Gson mGson = new Gson();
    /**
     * Set by setContext. clearAllData, the background image methods, the migration flag and
     * isDefaultWhiteTheme use this field instead of a parameter, so setContext must run before
     * them.
     */
    private Context context;

    public String getVersion() {
        return "1.0";
    }

    /**
     * Creates the shared instance on first use; its context field starts as null.
     */
    public static ThemeModules getInstance(){
        if (mThemeModules == null){
            mThemeModules = new ThemeModules();
        }
        return mThemeModules;
    }


    private PreferencesThemeHelper getPreferencesThemeHelper(Context context){
        return PreferencesThemeHelper.getInstance(context);
    }

    public void clearAllData() {
        getPreferencesThemeHelper(context).clearAllData();
    }

    public void saveRestoreEmail(Context context, String email) {
        getPreferencesThemeHelper(context).saveRestoreEmail(email);
    }

    public String getRestoreEmail(Context context) {
        return getPreferencesThemeHelper(context).getRestoreEmail();
    }

    /**
     * Treats an empty stored email as having no recovery email.
     */
    public boolean isHasEmailRecoverPassword(Context context) {
        String restoreEmail = getRestoreEmail(context);
        return !restoreEmail.isEmpty();
    }

    /**
     * Passes the subject's app id as the package whose themes are read.
     */
    public ArrayList<PasscodeTheme> getAllPasscodeThemesInApkTheme(Context context, ThemeSubject themeSubject) {
        return ResourceThemeHelper.getInstance().getAllPasscodeThemesInApk(context, themeSubject.getAppId());
    }

    public ArrayList<PatternTheme> getAllPatternThemesInApkTheme(Context context, ThemeSubject themeSubject) {
        return ResourceThemeHelper.getInstance().getAllPatternThemesInApk(context, themeSubject.getAppId());
    }

    /**
     * Returns one preview drawable per theme of the subject's package, with null where a lookup
     * fails. Types other than 0 and 1 give an empty list.
     */
    public ArrayList<Drawable> getAllPreviewThemes(Context context, ThemeSubject themeSubject) {
        ArrayList<Drawable> list = new ArrayList<>();
        ContextCompat.getDrawable(context, themeSubject.getTypeTheme() == 0 ? R.drawable.pattern_preview1 : R.drawable.passcode_preview1);
        if(themeSubject.getTypeTheme() == 0) {
            for(PatternTheme p : getResourceThemeHelper().getAllPatternThemesInApk(context, themeSubject.getAppId()))
                list.add(getResourceThemeHelper().getDrawableFromResId(context, themeSubject.getAppId(), p.getImagePreviewId()));
        }else if(1 == themeSubject.getTypeTheme()){
            for(PasscodeTheme p : getResourceThemeHelper().getAllPasscodeThemesInApk(context, themeSubject.getAppId()))
                list.add(getResourceThemeHelper().getDrawableFromResId(context, themeSubject.getAppId(), p.getImagePreviewId()));
        }
        return list;
    }

    /**
     * Builds a thumbnail entry for each apk theme of the subject and marks the one that matches
     * the stored type, package and current index as applied. Types other than 0 and 1 give an
     * empty list.
     */
    public ArrayList<com.prinolix.lock.themes.object.Theme> getAllThemesInApkTheme(Context context, ThemeSubject themeSubject) {
        ArrayList<com.prinolix.lock.themes.object.Theme> list = new ArrayList<>();
        Theme theme;
        if(themeSubject.getTypeTheme() == 0){
            ArrayList<PatternTheme> patternThemes = getAllPatternThemesInApkTheme(context, themeSubject);
            for (PatternTheme patternTheme: patternThemes) {
                // This position is the value isThemeApplied compares with the stored index.
                int index = patternThemes.indexOf(patternTheme);
                theme = new Theme();
                theme.setThumbDrawId(patternTheme.getImagePreviewId());
                theme.setApplied(isThemeApplied(context, themeSubject.getAppId(), index, 0));
                list.add(theme);
            }
        }else  if(themeSubject.getTypeTheme() == 1){
            ArrayList<PasscodeTheme> passcodeThemes = getAllPasscodeThemesInApkTheme(context, themeSubject);
            for (PasscodeTheme passcodeTheme: passcodeThemes){
                int index = passcodeThemes.indexOf(passcodeTheme);
                theme = new Theme();
                theme.setThumbDrawId(passcodeTheme.getImagePreviewId());
                theme.setApplied(isThemeApplied(context, themeSubject.getAppId(), index, 1));
                list.add(theme);
            }
        }
        return list;
    }

    public String getApkThemeSelected(Context context) {
        return getPreferencesThemeHelper(context).getApkThemeSelected();
    }

    /**
     * Copies the subjects from ThemeSubjectHelper into a new list, so changing the result does not
     * change that helper's collection.
     */
    public ArrayList<ThemeSubject> cacheThemeSubjects(Context context){
        ArrayList<ThemeSubject> themeSubjects = new ArrayList<>(ThemeSubjectHelper.getInstance().initThemes(context));
        return themeSubjects;
    }

    /**
     * Default subjects come from the built-in helpers and apk subjects from package resources; a
     * type other than 0 or 1 returns null. For example, a default subject of type 1 with index 2
     * returns PasscodeThemeHelper's default for index 2.
     */
    public BaseTheme getBaseThemeInThemeSubject(Context context, ThemeSubject themeSubject, int indexTheme) {
        if(themeSubject.isThemeDefault() && themeSubject.getTypeTheme() == 0) return PatternThemeHelper.getInstance().getThemeDefaultByIndex(indexTheme);
        else if(themeSubject.isThemeDefault() && 1 == themeSubject.getTypeTheme()) return PasscodeThemeHelper.getInstance().getThemeDefaultByIndex(indexTheme);
        else if(themeSubject.getTypeTheme() == 0) return ResourceThemeHelper.getInstance().getPatternThemeApkByIndex(context, themeSubject.getAppId(), indexTheme);
        else if(themeSubject.getTypeTheme() == 1) return ResourceThemeHelper.getInstance().getPasscodeThemeApkByIndex(context, themeSubject.getAppId(), indexTheme);
        return null;
    }

    /**
     * Shows the loading drawable when the apk drawable cannot be resolved.
     */
    public Drawable getPreviewTheme(Context context, ThemeSubject themeSubject, int drawImageId) {
        Drawable defaultDraw = ContextCompat.getDrawable(context, R.drawable.laz_ic_theme_loading);
        return ResourceThemeHelper.getInstance().getDrawableFromResId(context, themeSubject.getAppId(), drawImageId, defaultDraw);
    }

    public Drawable getDrawableFromApkTheme(Context context, String packageName, int drawId) {
        return ResourceThemeHelper.getInstance().getDrawableFromResId(context, packageName, drawId);
    }


    public boolean isPatternVisibleOnDrawing(Context context) {
        return getPreferencesThemeHelper(context).isPatternVisibleOnDrawing();
    }

    public void setIsPatternVisibleOnDrawing(Context context, boolean isVisible) {
        getPreferencesThemeHelper(context).setIsPatternVisibleOnDrawing(isVisible);
    }

    public String getDiyPhoto(Context context) {
        return getPreferencesThemeHelper(context).getDiyPhoto();
    }

    /**
     * Writes through the stored context field, not an argument.
     */
    public void setCurrentThemeBackgroundImage(String diyPath) {
        getPreferencesThemeHelper(context).setCurrentThemeBackgroundImage(diyPath);
    }

    public String getCurrentThemeBackgroundImagePath() {
        return getPreferencesThemeHelper(context).getCurrentThemeBackgroundImagePath();
    }

    public void saveDiyPhoto(Context context, String photoPath) {
        getPreferencesThemeHelper(context).saveDiyPhoto(photoPath);
    }

    public int getIndexUseThemeDefaults(Context context) {
        return getPreferencesThemeHelper(context).getIndexUseThemeDefault();
    }

    public void setIndexUseThemeDefaults(Context context, int indexTheme) {
        getPreferencesThemeHelper(context).saveIndexUseThemeDefault(indexTheme);
    }

    public boolean isUseThemeDefaults(Context context) {
        return getPreferencesThemeHelper(context).isUseThemeDefault();
    }

    public void setUseThemeDefaults(Context context, boolean isUse) {
        getPreferencesThemeHelper(context).saveIsUseThemeDefault(isUse);
        DebugLog.loge("setUseThemeDefaults: " + isUse);
    }

    /**
     * Combines the stored package with the apk theme index, even while the default themes are in
     * use.
     */
    public PatternTheme getPatternThemeApkSelected(Context context) {
        String apkThemeSelected = getApkThemeSelected(context);
        int themeIndexSelected = getThemeIndexSelected(context);
        return ResourceThemeHelper.getInstance().getPatternThemeApkByIndex(context, apkThemeSelected, themeIndexSelected);
    }

    public PasscodeTheme getPasscodeThemeApkSelected(Context context) {
        String apkThemeSelected = getApkThemeSelected(context);
        int themeIndexSelected = getThemeIndexSelected(context);
        return ResourceThemeHelper.getInstance().getPasscodeThemeApkByIndex(context, apkThemeSelected, themeIndexSelected);
    }

    public int getThemeIndexSelected(Context context) {
        return getPreferencesThemeHelper(context).getThemeIndexSelected();
    }

    public void saveApkThemeSelected(Context context, String packageName) {
        DebugLog.loge("saveApkThemeSelected: " + packageName);
        getPreferencesThemeHelper(context).saveApkThemeSelected(packageName);
    }

    public void saveThemeIndexSelected(Context context, int indexSelected) {
        getPreferencesThemeHelper(context).saveThemeIndexSelected(indexSelected);
    }

    public boolean isEnableUseFingerPrint(Context context) {
        return getPreferencesThemeHelper(context).isEnableUseFingerPrint();
    }

    public void saveIsUseFingerPrint(Context context, boolean isEnable) {
        getPreferencesThemeHelper(context).saveIsUseFingerPrint(isEnable);
    }
    public String getLockedPassword(Context context) {
        return getPreferencesThemeHelper(context).getLockedPassword();
    }

    public void setLockedPassword(Context context, String password) {
        getPreferencesThemeHelper(context).saveLockedPassword(password);
    }

    public boolean isUseForLockScreen(Context context) {
        return getPreferencesThemeHelper(context).IsUseForLockScreen();
    }

    public void saveIsUseForLockScreen(Context context, boolean isUse) {
        getPreferencesThemeHelper(context).saveIsUseForLockScreen(isUse);
    }

    public int getCurrentTypeTheme(Context context) {
        return getPreferencesThemeHelper(context).getCurrentThemeStyle();
    }

    public void setCurrentTypeTheme(Context context, int style) {
        getPreferencesThemeHelper(context).setCurrentThemeStyle(style);
    }

    /**
     * While default themes are in use, returns the default index; otherwise returns the index of
     * the selected apk theme.
     */
    public int getCurrentThemeIndex(Context context) {
        if(isUseThemeDefaults(context)){
            return getIndexUseThemeDefaults(context);
        }else return getThemeIndexSelected(context);
    }

    /**
     * Writes the default index only while defaults are in use, but always writes the apk index, so
     * after a call in default mode both slots hold indexTheme.
     */
    public void setCurrentThemeIndex(Context context, int indexTheme) {
        if(isUseThemeDefaults(context)){
            setIndexUseThemeDefaults(context, indexTheme);
        }
        saveThemeIndexSelected(context, indexTheme);
    }

    /**
     * Returns the background of the subject's theme at indexTheme. The ByIndex methods never
     * return null, so the apk branches return whatever getDrawableFromApkTheme gives, null
     * included. The default background at the end is reached only for types other than 0 and 1.
     */
    public Drawable getDrawableBkgOfThemeSubject(Context context, ThemeSubject themeSubject, int indexTheme) {
        if(themeSubject.isThemeDefault() && themeSubject.getTypeTheme() == 0) return ContextCompat.getDrawable(context, PatternThemeHelper.getInstance().getThemeDefaultByIndex(indexTheme).getImgBgId());
        else if(themeSubject.isThemeDefault() && 1 == themeSubject.getTypeTheme()) return ContextCompat.getDrawable(context, PasscodeThemeHelper.getInstance().getThemeDefaultByIndex(indexTheme).getImgBgId());
        else if(themeSubject.getTypeTheme() == 0) {
            BaseTheme baseTheme = ResourceThemeHelper.getInstance().getPatternThemeApkByIndex(context, themeSubject.getAppId(), indexTheme);
            if (baseTheme != null) return getDrawableFromApkTheme(context, themeSubject.getAppId(), baseTheme.getImgBgId());
        }
        else if(themeSubject.getTypeTheme() == 1){
            BaseTheme baseTheme = ResourceThemeHelper.getInstance().getPasscodeThemeApkByIndex(context, themeSubject.getAppId(), indexTheme);
            if (baseTheme != null) return getDrawableFromApkTheme(context, themeSubject.getAppId(), baseTheme.getImgBgId());
        }
        return ContextCompat.getDrawable(context, R.drawable.passcode_pattern_default_bg);
    }

    /**
     * Reads through the stored context field.
     */
    public boolean isThemeDataMigrated() {
        return getPreferencesThemeHelper(context).isThemeDataMigrated();
    }

    public void setThemeDataMigrated(boolean isMigrate) {
        getPreferencesThemeHelper(context).setThemeDataMigrated(isMigrate);
    }

    /**
     * A theme counts as applied only when its style, package and current index all match. After a
     * default subject is applied, the stored package is "", so only a packageName of "" passes the
     * second check.
     */
    public boolean isThemeApplied(Context context, String packageName, int index, int typeStyle) {
        if(getCurrentTypeTheme(context) != typeStyle) return false;
        String appThemeSelected = getApkThemeSelected(context);
        if(!appThemeSelected.equals(packageName)) return false;
        int currentThemeIndex = getCurrentThemeIndex(context);
        if(currentThemeIndex != index) return false;
        return true;
    }

    public int getPreviewOfThemeSubject(ThemeSubject themeSubject) {
        return ThemeSubjectHelper.getInstance().getDrawIdByIdTheme(themeSubject);
    }

    public DiyTheme getDiyThemeSelect(Context context) {
        return getThemeHelper(context).getDiyThemeSelect(context);
    }

    public int getIndexDiyThemeSelect(Context context) {
        return PreferencesThemeHelper.getInstance(context).getDiyIndexSelect();
    }

    public void saveIndexDiyThemeSelect(Context context, int position) {
        PreferencesThemeHelper.getInstance(context).saveDiyIndexSelect(position);
    }

    /**
     * Records a subject and index as the current lock theme. The type is written first, then
     * either the default branch or the apk branch runs.
     */
    public void saveApplyLockTheme(Context context, ThemeSubject themeSubject, int indexTheme) {
        setCurrentTypeTheme(context, themeSubject.getTypeTheme());
        if(themeSubject.isThemeDefault()){
            // Default themes clear the custom background path and the selected package and store
            // the index in the default slot. This call uses the stored context field, not the
            // argument.
            setCurrentThemeBackgroundImage("");
            setUseThemeDefaults(context, true);
            setIndexUseThemeDefaults(context, indexTheme);
            saveApkThemeSelected(context, "");
        }else {
            // Apk themes turn defaults off and leave the previous default index in place, so
            // getCurrentThemeIndex now reads indexTheme from the apk slot.
            setUseThemeDefaults(context, false);
            saveThemeIndexSelected(context, indexTheme);
            saveApkThemeSelected(context, themeSubject.getAppId());
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Must be called before any method that reads the context field.
     */
    public void setContext(Context context) {
        this.context = context;
    }


    public boolean isTestMode() {
        return isTestMode;
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    /**
     * The secondary password (a separate lock for chosen apps) keeps its own password, style,
     * theme index and DIY photos, mirroring the primary getters and setters above.
     */
    public String get2ndPassword(Context context) {
        return getPreferencesThemeHelper(context).get2ndPassword();
    }

    public void save2ndPassword(Context context, String password) {
        getPreferencesThemeHelper(context).save2ndPassword(password);
    }

    public int getCurrentTypeTheme2nd(Context context) {
        return getPreferencesThemeHelper(context).getCurrentThemeStyle2nd();
    }

    public void setCurrentTypeTheme2nd(Context context, int style) {
        getPreferencesThemeHelper(context).setCurrentThemeStyle2nd(style);
    }

    public boolean isUseThemeDefaults2nd(Context context) {
        return getPreferencesThemeHelper(context).isUseThemeDefault2nd();
    }

    /**
     * Applies the same rule as getCurrentThemeIndex to the secondary lock's preferences.
     */
    public int getCurrentThemeIndex2nd(Context context) {
        if (isUseThemeDefaults2nd(context)) {
            return getPreferencesThemeHelper(context).getIndexUseThemeDefault2nd();
        } else return getPreferencesThemeHelper(context).getThemeIndexSelected2nd();
    }

    /**
     * Applies the same write rule as setCurrentThemeIndex to the secondary lock.
     */
    public void setCurrentThemeIndex2nd(Context context, int indexTheme) {
        if (isUseThemeDefaults2nd(context)) {
            getPreferencesThemeHelper(context).saveIndexUseThemeDefault2nd(indexTheme);
        }
        getPreferencesThemeHelper(context).saveThemeIndexSelected2nd(indexTheme);
    }

    public String getDiyPhoto2nd(Context context) {
        return getPreferencesThemeHelper(context).getDiyPhoto2nd();
    }

    public void saveDiyPhoto2nd(Context context, String photoPath) {
        getPreferencesThemeHelper(context).saveDiyPhoto2nd(photoPath);
    }

    public int getIndexDiyThemeSelect2nd(Context context) {
        return getPreferencesThemeHelper(context).getDiyIndexSelect2nd();
    }

    /**
     * Uses the secondary lock's stored package and apk index, separate from the primary selection.
     */
    public PatternTheme getPatternThemeApkSelected2nd(Context context) {
        PreferencesThemeHelper preferences = getPreferencesThemeHelper(context);
        return ResourceThemeHelper.getInstance().getPatternThemeApkByIndex(context, preferences.getApkThemeSelected2nd(), preferences.getThemeIndexSelected2nd());
    }

    public PasscodeTheme getPasscodeThemeApkSelected2nd(Context context) {
        PreferencesThemeHelper preferences = getPreferencesThemeHelper(context);
        return ResourceThemeHelper.getInstance().getPasscodeThemeApkByIndex(context, preferences.getApkThemeSelected2nd(), preferences.getThemeIndexSelected2nd());
    }

    public ThemeHelper getThemeHelper(Context context) {
        return ThemeHelper.getInstance(context);
    }

    /**
     * Reads through the stored context field and passes false as the default value.
     */
    public boolean isDefaultWhiteTheme() {
        return SharedPreference.getBoolean(context, DEFAULT_WHITE_THEME, Boolean.FALSE);
    }

    /**
     * Writes with the context argument, whereas the getter uses the stored field.
     */
    public void setDefaultWhiteTheme(Context context, boolean isWhiteTheme) {
        SharedPreference.setBoolean(context, DEFAULT_WHITE_THEME, isWhiteTheme);
    }

    public ResourceThemeHelper getResourceThemeHelper(){
        return ResourceThemeHelper.getInstance();
    }
}
