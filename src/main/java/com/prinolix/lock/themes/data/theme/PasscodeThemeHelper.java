/*
 * Builds and hands out the built-in passcode lock themes: twelve PasscodeTheme entries, ids 0 to
 * 11, each pairing a preview image and a background with key icons for the digits 0 to 9 plus a
 * cross at index 10. getDefaultThemes fills the list by editing one working theme and storing a
 * clone after each edit, and the list accessors rebuild the list when they find it empty. Only the
 * first entry, which uses laz_bg1, goes through validateDefaultTheme, which swaps in blue digit
 * icons and accent colours when ThemeModules reports the white default theme and theme defaults
 * are in use. The list is shared through getInstance and returned without a copy, so edits made
 * through it reach every caller.
 */
package com.prinolix.lock.themes.data.theme;

import android.content.Context;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;

import java.util.ArrayList;

public class PasscodeThemeHelper {
    /**
     * Normal-state key images in keypad order: indexes 0 to 9 hold the digits and index 10 the
     * cross, the same order getDefaultThemes and validateDefaultTheme use.
     */
    public static final int[] defaultIconIds = {R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
            R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};

    /**
     * Pressed-state counterparts of defaultIconIds, index for index; the cross at index 10 has no
     * separate active image and reuses the normal one.
     */
    public static final int[] defaultActiveIconIds = {R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
            R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};

    /**
     * Created lazily by getInstance; the constructor is public, so other instances with their own
     * lists can also exist.
     */
    private static PasscodeThemeHelper instance;
    /**
     * Built-in themes in id order, so the index passed to getThemeDefaultByIndex equals the theme
     * id. getDefaultThemes swaps in a new list rather than clearing this one.
     */
    private ArrayList<PasscodeTheme> mDefaultThemes = new ArrayList<>();

    /**
     * Builds the whole default list at once, so a new helper never starts empty; the white-theme
     * flag checked by validateDefaultTheme is read here, so entry 0 reflects that flag as it stood
     * at construction.
     */
    public PasscodeThemeHelper() {
        getDefaultThemes();
    }

    /**
     * One working theme is edited and a clone stored after each step, so each entry keeps earlier
     * values unless they are overwritten: style 1 and the black/white indicator colours carry over
     * to all twelve. A list reference already held by a caller is not updated by a rebuild.
     */
    private void getDefaultThemes() {
        mDefaultThemes = new ArrayList<>();

        PasscodeTheme theme = new PasscodeTheme();
        theme.setStyle(1);
        theme.setIndicatorColorNormal(R.color.black);
        theme.setIndicatorColorActive(R.color.white);
        theme.setId(0);
        theme.setImagePreviewId(R.drawable.passcode_preview1);
        theme.setImgBgId(R.drawable.laz_bg1);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        // Runs with useThemeDefaults forced true, so the white-theme flag alone decides: with it
        // set, this entry (background laz_bg1) gets blue digits and accent colours, while the
        // active icons set above stay as they are.
        validateDefaultTheme(theme, true);

        // The clone is stored and the working theme keeps being edited; storing theme itself would
        // leave every entry showing the last settings, id 11.
        mDefaultThemes.add(theme.clone());

        // Colours and icons are reset explicitly because validateDefaultTheme may have left the
        // working theme with blue icons and accent colours from entry 0; without this, entry 1
        // would inherit them.
        theme.setIndicatorColorNormal(R.color.black);
        theme.setIndicatorColorActive(R.color.white);
        theme.setId(1);
        theme.setImagePreviewId(R.drawable.passcode_preview2);
        theme.setImgBgId(R.drawable.laz_bg2);
        theme.setTextColor(R.color.white);
        // A new array is assigned before each clone, so no two stored entries are given the same
        // array object here, whatever clone copies.
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        // From here on each block changes only the id, preview, background, text colour and icon
        // arrays; id n uses passcode_preview(n+1) and laz_bg(n+1), e.g. id 2 uses
        // passcode_preview3 and laz_bg3.
        theme.setId(2);
        theme.setImagePreviewId(R.drawable.passcode_preview3);
        theme.setImgBgId(R.drawable.laz_bg3);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(3);
        theme.setImagePreviewId(R.drawable.passcode_preview4);
        theme.setImgBgId(R.drawable.laz_bg4);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(4);
        theme.setImagePreviewId(R.drawable.passcode_preview5);
        theme.setImgBgId(R.drawable.laz_bg5);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(5);
        theme.setImagePreviewId(R.drawable.passcode_preview6);
        theme.setImgBgId(R.drawable.laz_bg6);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(6);
        theme.setImagePreviewId(R.drawable.passcode_preview7);
        theme.setImgBgId(R.drawable.laz_bg7);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(7);
        theme.setImagePreviewId(R.drawable.passcode_preview8);
        theme.setImgBgId(R.drawable.laz_bg8);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(8);
        theme.setImagePreviewId(R.drawable.passcode_preview9);
        theme.setImgBgId(R.drawable.laz_bg9);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(9);
        theme.setImagePreviewId(R.drawable.passcode_preview10);
        theme.setImgBgId(R.drawable.laz_bg10);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(10);
        theme.setImagePreviewId(R.drawable.passcode_preview11);
        theme.setImgBgId(R.drawable.laz_bg11);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        mDefaultThemes.add(theme.clone());

        theme.setId(11);
        theme.setImagePreviewId(R.drawable.passcode_preview12);
        theme.setImgBgId(R.drawable.laz_bg12);
        theme.setTextColor(R.color.white);
        theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        theme.imgActiveIconIds = new int[]{R.drawable.number0_active, R.drawable.number1_active, R.drawable.number2_active, R.drawable.number3_active, R.drawable.number4_active,
                R.drawable.number5_active, R.drawable.number6_active, R.drawable.number7_active, R.drawable.number8_active, R.drawable.number9_active, R.drawable.laz_ic_cross};
        // After this the list holds 12 entries, so valid indexes are 0 to 11.
        mDefaultThemes.add(theme.clone());
    }

    /**
     * Creates the shared helper on the first call, which also builds the default list; later calls
     * return the same object.
     */
    public static PasscodeThemeHelper getInstance() {
        if (instance == null) {
            instance = new PasscodeThemeHelper();
        }
        return instance;
    }

    /**
     * Returns the live list with no empty check, unlike getListDefaultThemes, so it comes back
     * empty if a caller has cleared it.
     */
    public ArrayList<PasscodeTheme> getDefaultThemeSubject() {
        return mDefaultThemes;
    }

    /**
     * Rebuilds only when the list is empty; a list with entries removed or edited is returned as
     * it is, and it is the helper's own list, not a copy.
     */
    public ArrayList<PasscodeTheme> getListDefaultThemes() {
        if (mDefaultThemes.isEmpty()) {
            getDefaultThemes();
        }
        return mDefaultThemes;
    }

    /**
     * Any index outside 0 to 11 makes get throw, and the catch returns entry 0 instead, with
     * nothing logged: index 12 or -1 both yield the id 0 theme. Refilling an empty list first
     * keeps the fallback get(0) supplied with an element.
     */
    public PasscodeTheme getThemeDefaultByIndex(int index) {
        try {
            if (mDefaultThemes.isEmpty()) {
                getDefaultThemes();
            }
            return mDefaultThemes.get(index);
        } catch (Exception e) {
            return mDefaultThemes.get(0);
        }
    }

    /**
     * Asks ThemeModules whether theme defaults are in use for this context and applies the
     * two-argument rules with that answer.
     */
    public void validateDefaultTheme(Context context, PasscodeTheme theme) {
        validateDefaultTheme(theme, ThemeModules.getInstance().isUseThemeDefaults(context));
    }

    /**
     * Edits the theme in place. The blue variant needs all three conditions: the white default
     * theme flag, useThemeDefaults, and background laz_bg1; a theme with laz_bg2, for example,
     * always takes the else branch. imgActiveIconIds is left untouched in both branches.
     */
    public void validateDefaultTheme(PasscodeTheme theme, boolean useThemeDefaults) {
        if (ThemeModules.getInstance().isDefaultWhiteTheme() && useThemeDefaults && theme.getImgBgId() == R.drawable.laz_bg1) {
            theme.setIndicatorColorNormal(R.color.black);
            theme.setIndicatorColorActive(R.color.colorAccent);
            theme.setTextColor(R.color.colorAccent);
            // The blue set keeps the same layout: digits 0 to 9, then the cross at index 10.
            theme.imgIconIds = new int[]{R.drawable.number0_blue, R.drawable.number1_blue, R.drawable.number2_blue, R.drawable.number3_blue, R.drawable.number4_blue,
                    R.drawable.number5_blue, R.drawable.number6_blue, R.drawable.number7_blue, R.drawable.number8_blue, R.drawable.number9_blue, R.drawable.laz_ic_cross_blue};
        } else {
            // Every other case resets to black/white indicators, white text and plain digit icons,
            // replacing whatever icon set the theme had, including a blue one from an earlier
            // call.
            theme.setIndicatorColorNormal(R.color.black);
            theme.setIndicatorColorActive(R.color.white);
            theme.setTextColor(R.color.white);
            theme.imgIconIds = new int[]{R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4,
                    R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.laz_ic_cross};
        }
    }
}
