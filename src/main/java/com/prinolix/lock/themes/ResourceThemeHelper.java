/*
 * Builds pattern and passcode lock themes from the drawable and string resources of another
 * installed package, finding each resource by name with Resources.getIdentifier. A string resource
 * gives the number of themes. Each theme number i, counted from 1, selects resources whose names
 * end in i. Resources named prefix+i+"_"+j replace the shared button images for single slots. The
 * ByIndex methods rebuild the whole list on every call, and the remaining helpers turn ids back
 * into colors, drawables and strings, returning 0, null or an empty string when that fails.
 */
package com.prinolix.lock.themes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every theme resource here is found by name through getIdentifier, which the suppressed lint
 * check flags as discouraged.
 */
@SuppressLint("DiscouragedApi")
public class ResourceThemeHelper {

    /**
     * Created on the first getInstance call. The constructor is public, so other instances can
     * exist, but they hold only constant names.
     */
    private static ResourceThemeHelper instance;

    /**
     * Resource name prefixes that get a theme number appended, so theme 2 reads "bg2"; "bg" and
     * "text_color" are used by both theme kinds.
     */
    private final String bkg = "bg";
    private final String patternPreview = "pattern_preview";
    private final String btnActive = "btn_active";
    private final String btnNormal = "btn_normal";
    private final String lineColor = "line_color";
    private final String textColor = "text_color";
    /**
     * Name of the string resource that holds the count of pattern themes as decimal text.
     */
    private final String patternsSize = "themes_size_pattern";

    private final String passcodePreview = "passcode_preview";
    /**
     * Digit drawables "number0" to "number9" carry no theme number, so every passcode theme in the
     * package starts from the same images.
     */
    private final String number = "number";
    private final String numberActive = "number_active";
    private final String cross = "ic_cross";
    private final String crossActive = "ic_cross_active";
    private final String passcodeSize = "themes_size_passcode";

    public static ResourceThemeHelper getInstance(){
        if (instance == null) {
            instance = new ResourceThemeHelper();
        }
        return instance;
    }

    public ResourceThemeHelper() {
    }

    /**
     * Builds a per-theme override name from prefix, theme number, underscore and slot;
     * ("number_active", 2, 5) gives "number_active2_5".
     */
    private String getNameBtnPasscode(String nameBtn, int themeIndex, int index){
        return nameBtn + themeIndex + "_" + index;
    }

    /**
     * Uses the same scheme for pattern buttons; ("btn_active", 1, 8) gives "btn_active1_8".
     */
    private String getNameBtnPattern(String nameBtn, int themeIndex, int index){
        return nameBtn + themeIndex + "_" + index;
    }


    /**
     * Returns one PasscodeTheme per theme declared in packageName, in theme-number order. Any
     * exception, such as a package that is not installed or a count that is not an integer, is
     * printed, and the themes built before it are returned.
     */
    public ArrayList<PasscodeTheme> getAllPasscodeThemesInApk(Context context, String packageName){
        ArrayList<PasscodeTheme> passcodeThemes = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = null;
            resources = pm.getResourcesForApplication(packageName);
            if (resources != null) {
                int id = getStringId(resources, packageName, passcodeSize);
                // A missing count resource makes getIdentifier return 0 and getString throw, so
                // the result is then an empty list.
                int themeSize = Integer.parseInt(getStringFromId(resources, id));
                // Numbering starts at 1, so list position 0 holds the theme built from "bg1", and
                // a count of 0 yields an empty list.
                for (int i = 1; i <= themeSize; i++) {
                    PasscodeTheme passcodeTheme = new PasscodeTheme();
                    passcodeTheme.setAppThemeId(packageName);
                    // Style 1 marks passcode themes, matching type 1 in ThemeModules.
                    passcodeTheme.setStyle(1);
                    passcodeTheme.setImgBgId(getDrawerId(resources, packageName, bkg + i));
                    passcodeTheme.setImagePreviewId(getDrawerId(resources, packageName, passcodePreview + i));
                    // Stores the identifier of the string resource "text_color"+i, not a resolved
                    // value; it is 0 when that resource is absent.
                    passcodeTheme.setTextColor(getStringId(resources, packageName, textColor + i));
                    // In both arrays, slots 0 to 9 hold the digit images and slot 10 holds the
                    // cross.
                    passcodeTheme.imgIconIds = new int[11];
                    for (int j = 0; j < 10; j++) {
                        passcodeTheme.imgIconIds[j] = getDrawerId(resources, packageName, number + j);
                    }
                    passcodeTheme.imgIconIds[10] = (getDrawerId(resources, packageName, cross));

                    passcodeTheme.imgActiveIconIds = new int[11];
                    for (int j = 0; j < 10; j++) {
                        passcodeTheme.imgActiveIconIds[j] = getDrawerId(resources, packageName, numberActive + j);
                    }
                    passcodeTheme.imgActiveIconIds[10] = (getDrawerId(resources, packageName, crossActive));

                    // Per-theme overrides for individual buttons
                    for (int j = 0; j < 10; j++) {
                        int drawerIdActive = getDrawerId(resources, packageName, getNameBtnPasscode(numberActive, i, j));
                        // Only an active override changes a slot. If the matching normal image is
                        // missing, the active one is used for both states; slots without an
                        // override keep the shared images.
                        if (drawerIdActive != 0) {
                            passcodeTheme.imgActiveIconIds[j] = drawerIdActive;
                            int drawerIdNormal = getDrawerId(resources, packageName, getNameBtnPasscode(number, i, j));
                            passcodeTheme.imgIconIds[j] = drawerIdNormal == 0 ? drawerIdActive : drawerIdNormal;
                        }
                    }
                    passcodeThemes.add(passcodeTheme);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return passcodeThemes;
    }

    /**
     * Follows the passcode scheme with style 0, nine button slots and the shared "btn_active" and
     * "btn_normal" images. Exceptions are dropped without a log, and the themes built so far are
     * returned.
     */
    public ArrayList<PatternTheme> getAllPatternThemesInApk(Context context, String packageName){
        ArrayList<PatternTheme> patternThemes = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = null;
            resources = pm.getResourcesForApplication(packageName);
            if (resources != null) {
                int id = getStringId(resources, packageName, patternsSize);
                int themeSize = Integer.parseInt(getStringFromId(resources, id));
                for (int i = 1; i <= themeSize; i++) {
                    PatternTheme patternTheme = new PatternTheme();
                    patternTheme.setAppThemeId(packageName);
                    patternTheme.setStyle(0);
                    patternTheme.setImgBgId(getDrawerId(resources, packageName, bkg + i));
                    patternTheme.setImagePreviewId(getDrawerId(resources, packageName, patternPreview + i));
                    // Fills arrays that PatternTheme already holds, so all nine slots start with
                    // the shared image; a missing drawable fills them with 0.
                    Arrays.fill(patternTheme.imgActiveIconIds, getDrawerId(resources, packageName, btnActive));
                    Arrays.fill(patternTheme.imgIconIds, getDrawerId(resources, packageName, btnNormal));
                    // Per-theme overrides for individual buttons
                    for (int j = 0; j < 9; j++) {
                        int drawerIdActive = getDrawerId(resources, packageName, getNameBtnPattern(btnActive, i, j));
                        if (drawerIdActive != 0) {
                            patternTheme.imgActiveIconIds[j] = drawerIdActive;
                            int drawerIdNormal = getDrawerId(resources, packageName, getNameBtnPattern(btnNormal, i, j));
                            patternTheme.imgIconIds[j] = drawerIdNormal == 0 ? drawerIdActive : drawerIdNormal;
                        }
                    }
                    // Like the text color, this stores a string resource identifier, not a
                    // resolved color.
                    patternTheme.setLineColor(getStringId(resources, packageName, lineColor + i));
                    patternTheme.setTextColor(getStringId(resources, packageName, textColor + i));
                    patternThemes.add(patternTheme);
                }
            }
        }catch (Exception e){

        }
        return patternThemes;
    }

    /**
     * Resolves resId in packageName's resources with no theme, and returns 0 on any failure.
     */
    public int getColorFromResId(final Context context, String packageName, final int resId) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            return ResourcesCompat.getColor(resources, resId, null);
        } catch(Exception e) {
            Log.e("getDrawableFromResId", "getDrawableFromResId error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Returns 0 when no color resource of that name exists.
     */
    public int getColorId(Resources resources, String packageName, String nameColor){
        return resources.getIdentifier(nameColor, "color", packageName);
    }

    /**
     * Returns null on any failure, including resId 0 or a package that is not installed.
     */
    public Drawable getDrawableFromResId(final Context context, String packageName, final int resId) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            return ResourcesCompat.getDrawable(resources, resId, null);
        } catch(Exception e) {
            Log.e("getDrawableFromResId", "getDrawableFromResId error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns 0 when no drawable of that name exists; the theme builders use 0 to mean "absent".
     */
    public int getDrawerId(Resources resources, String packageName, String nameDrawer){
        return resources.getIdentifier(nameDrawer, "drawable", packageName);
    }

    /**
     * Rebuilds every theme of the package on each call. An index at or past the end gives a new
     * PasscodeTheme instead of an exception; with three themes, index 3 returns the fresh object.
     */
    public PasscodeTheme getPasscodeThemeApkByIndex(Context context, String apkThemeSelected, int themeIndexSelected) {
        List<PasscodeTheme> allThemes = getAllPasscodeThemesInApk(context, apkThemeSelected);
        if(themeIndexSelected < allThemes.size()) return allThemes.get(themeIndexSelected);
        else return new PasscodeTheme();
    }

    public PatternTheme getPatternThemeApkByIndex(Context context, String apkThemeSelected, int themeIndexSelected) {
        List<PatternTheme> allThemes = getAllPatternThemesInApk(context, apkThemeSelected);
        if(themeIndexSelected < allThemes.size()) return allThemes.get(themeIndexSelected);
        else return new PatternTheme();
    }

    /**
     * Throws when the id is 0 or unknown, which ends the theme builders through their catch
     * blocks.
     */
    public String getStringFromId(Resources resources, int stringIntId){
        return resources.getString(stringIntId);
    }

    /**
     * Returns an empty string on any failure.
     */
    public String getStringFromResId(final Context context, String packageName, final int resId) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            return resources.getString(resId);
        } catch(Exception e) {
            Log.e("getStringFromResId", "getStringFromResId error: " + e.getMessage());
            return "";
        }
    }

    public int getStringId(Resources resources, String packageName, String nameKey){
        return resources.getIdentifier(nameKey, "string", packageName);
    }

    /**
     * A failed lookup returns 0, so _default is used. A color resource that is fully transparent
     * black is also 0 and also yields _default.
     */
    public int getColorFromResId(final Context context, String packageName, final int resId, final int _default) {
        int color = getColorFromResId(context, packageName, resId);
        // Opaque ARGB colors are negative ints; 0 marks a failed lookup
        return color != 0 ? color : _default;
    }

    /**
     * Uses _default whenever the lookup gives null.
     */
    public Drawable getDrawableFromResId(final Context context, String packageName, final int resId, final Drawable _default) {
        Drawable drawable = getDrawableFromResId(context, packageName, resId);
        if(drawable != null) return drawable;
        return _default;
    }
}
