/*
 * Builds and caches the two built-in theme groups, pattern (type 0) and passcode (type 1), and
 * maps the known theme app ids to display names and thumbnail drawables. One lazily created
 * instance holds both ThemeSubject groups. Each group is built on first request from its theme
 * helper's default list. An entry is marked applied when the theme style stored in preferences
 * matches the group's type and the stored index matches the entry's position. Because a group is
 * built once and then reused, its applied flags reflect preferences as they were at that first
 * build. initThemes returns both groups, pattern first.
 */
package com.prinolix.lock.themes;

import android.content.Context;

import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;
import com.prinolix.lock.themes.data.theme.PasscodeThemeHelper;
import com.prinolix.lock.themes.data.theme.PatternThemeHelper;
import com.prinolix.lock.themes.object.Theme;
import com.prinolix.lock.themes.object.ThemeSubject;

import java.util.ArrayList;

public class ThemeSubjectHelper {
    /**
     * Created on the first getInstance call; the cached groups live on this single object.
     */
    private static ThemeSubjectHelper instance;

    private ThemeSubject mDefaultPatterns;
    private ThemeSubject mDefaultPassCodes;
    /**
     * Parallel to defaultNameIds, patternThumbIds and passcodeThumbIds: index i in each array
     * describes the same theme. For example, index 3 gives theme_nature and the nature thumbnails.
     * A new id needs an entry at the same position in all four arrays, or the lookups below index
     * past the end of the shorter arrays.
     */
    public static final String[] defaultThemeAppIds = {"com.prinolix.applock.abstracts",
            "com.prinolix.applock.entertainment", "com.prinolix.applock.holidays", "com.prinolix.applock.nature"
            , "com.prinolix.applock.sociallife"};
    private static final int[] defaultNameIds = {R.string.theme_abstract, R.string.theme_entertainment,
            R.string.theme_holidays, R.string.theme_nature, R.string.theme_social_life,
    };

    private static final int[] patternThumbIds = {R.drawable.laz_abstract_thumb_pattern,
            R.drawable.laz_entertainment_thumb_pattern, R.drawable.laz_holidays_thumb_pattern,
            R.drawable.nature_thumb_pattern, R.drawable.sociallife_thumb_pattern
    };
    private static final int[] passcodeThumbIds = {R.drawable.laz_abstract_thumb_passcode,
            R.drawable.laz_entertainment_thumb_passcode,
            R.drawable.laz_holidays_thumb_passcode, R.drawable.nature_thumb_passcode,
            R.drawable.sociallife_thumb_passcode
    };

    /**
     * Builds the passcode group with type 1. It wraps each default PasscodeTheme in a Theme that
     * carries only its preview drawable and an applied flag.
     */
    private void getDefaultPasscodeThemes(Context context) {
        mDefaultPassCodes = new ThemeSubject();
        mDefaultPassCodes.setName(context.getString(R.string.theme_default));
        mDefaultPassCodes.setIsThemeDefault(true);
        mDefaultPassCodes.setTypeTheme(1);
        mDefaultPassCodes.setThumbDrawId(R.drawable.passcode_preview1);
        ArrayList<Theme> localThemes = new ArrayList<>();

        ArrayList<PasscodeTheme> defaultTheme = PasscodeThemeHelper.getInstance().getDefaultThemeSubject();
        for (PasscodeTheme theme : defaultTheme) {
            // The position comes from indexOf on the list fetched again, so it is the index of the
            // first element equal to this theme.
            int index = PasscodeThemeHelper.getInstance().getDefaultThemeSubject().indexOf(theme);
            Theme localTheme = new Theme();
            localTheme.setThumbDrawId(theme.getImagePreviewId());
            localTheme.setApplied(isThemeInDefaultApplied(context, index, 1));
            localThemes.add(localTheme);
        }
        mDefaultPassCodes.setAllThemes(localThemes);
    }

    /**
     * Pattern counterpart of getDefaultPasscodeThemes, with type 0 in the group and in the applied
     * check.
     */
    private void getDefaultPatternThemes(Context context) {
        mDefaultPatterns = new ThemeSubject();
        mDefaultPatterns.setName(context.getString(R.string.theme_default));
        mDefaultPatterns.setIsThemeDefault(true);
        mDefaultPatterns.setTypeTheme(0);
        mDefaultPatterns.setThumbDrawId(R.drawable.pattern_preview1);
        ArrayList<Theme> localThemes = new ArrayList<>();

        ArrayList<PatternTheme> defaultTheme = PatternThemeHelper.getInstance().getDefaultThemeSubject();
        for (PatternTheme theme : defaultTheme) {
            int index = PatternThemeHelper.getInstance().getDefaultThemeSubject().indexOf(theme);
            Theme localTheme = new Theme();
            localTheme.setThumbDrawId(theme.getImagePreviewId());
            localTheme.setApplied(isThemeInDefaultApplied(context, index, 0));
            localThemes.add(localTheme);
        }
        mDefaultPatterns.setAllThemes(localThemes);
    }

    public static ThemeSubjectHelper getInstance() {
        if (instance == null) {
            instance = new ThemeSubjectHelper();
        }

        return instance;
    }

    private PreferencesThemeHelper getPreferencesThemeHelper(Context context) {
        return PreferencesThemeHelper.getInstance(context);
    }

    /**
     * True only when both stored values match. For example, stored style 1 and stored index 2 mark
     * the third passcode entry applied and no pattern entry.
     */
    private boolean isThemeInDefaultApplied(Context context, int index, int typeTheme) {
        int currentTypeTheme = getCurrentTypeTheme(context);
        if (currentTypeTheme != typeTheme) {
            return false;
        } else {
            int indexTheme = getIndexUseThemeDefaults(context);
            return indexTheme == index;
        }
    }

    public int getCurrentTypeTheme(Context context) {
        return getPreferencesThemeHelper(context).getCurrentThemeStyle();
    }

    /**
     * Built on the first call and reused afterwards, so later preference changes don't update the
     * applied flags.
     */
    public ThemeSubject getDefaultPasscodeThemeSubject(Context context) {
        if (mDefaultPassCodes == null) {
            getDefaultPasscodeThemes(context);
        }
        return mDefaultPassCodes;
    }

    public ThemeSubject getDefaultPatternThemeSubject(Context context) {
        if (mDefaultPatterns == null) {
            getDefaultPatternThemes(context);
        }
        return mDefaultPatterns;
    }

    /**
     * Checks three sources in order: a known app id gives its localized name, then the default
     * flag gives theme_default, and otherwise the subject's own name is used. A null app id
     * matches nothing, because equals is called on the array literal.
     */
    public String getDisplayName(Context context, ThemeSubject themeSubject) {
        for (int i = 0; i < defaultThemeAppIds.length; i++) {
            if (defaultThemeAppIds[i].equals(themeSubject.getAppId())) {
                return context.getString(defaultNameIds[i]);
            }
        }
        if (themeSubject.isThemeDefault()) {
            return context.getString(R.string.theme_default);
        }
        return themeSubject.getName();
    }

    /**
     * A null subject gives the loading drawable. A default subject picks its preview by type. Any
     * other subject is resolved by app id.
     */
    public int getDrawIdByIdTheme(ThemeSubject themeSubject) {
        if (themeSubject == null) {
            return R.drawable.laz_ic_theme_loading;
        }
        if (themeSubject.isThemeDefault()) {
            return themeSubject.getTypeTheme() == 0 ? R.drawable.pattern_preview1 : R.drawable.passcode_preview1;
        }
        return getDrawIdByIdTheme(themeSubject.getAppId(), themeSubject.getTypeTheme());
    }

    public int getDrawIdByIdTheme(String appId, int typeTheme) {
        for (int i = 0; i < defaultThemeAppIds.length; i++) {
            if (defaultThemeAppIds[i].equals(appId)) {
                // Any typeTheme other than 0 is treated as passcode. An unknown app id falls
                // through to the loading drawable.
                return typeTheme == 0 ? patternThumbIds[i] : passcodeThumbIds[i];
            }
        }
        return R.drawable.laz_ic_theme_loading;
    }

    public int getIndexUseThemeDefaults(Context context) {
        return getPreferencesThemeHelper(context).getIndexUseThemeDefault();

    }

    public ArrayList<ThemeSubject> initThemes(Context context) {
        ArrayList<ThemeSubject> themes = new ArrayList<>();
        themes.add(getDefaultPatternThemeSubject(context));
        themes.add(getDefaultPasscodeThemeSubject(context));
        return themes;
    }

}
