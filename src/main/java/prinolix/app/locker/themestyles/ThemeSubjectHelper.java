/*
 * Builds the theme groups the locker offers for pattern (type 0) and passcode (type 1) unlocking,
 * and maps a group's app id to its display name and thumbnail. The four static arrays are
 * parallel: index i in each describes the same named group. The two default groups are built
 * lazily from the pattern and passcode theme helpers and cached in the single shared instance.
 * Their "applied" flags are read from the stored style and default index when they are first
 * built. initThemes puts the groups in the fixed order the caller receives.
 */
package prinolix.app.locker.themestyles;

import android.content.Context;

import java.util.ArrayList;

import prinolix.app.locker.themestyles.data.entity.PasscodeTheme;
import prinolix.app.locker.themestyles.data.entity.PatternTheme;
import prinolix.app.locker.themestyles.data.preference.PreferencesThemeHelper;
import prinolix.app.locker.themestyles.data.theme.PasscodeThemeHelper;
import prinolix.app.locker.themestyles.data.theme.PatternThemeHelper;
import prinolix.app.locker.themestyles.object.Theme;
import prinolix.app.locker.themestyles.object.ThemeSubject;

public class ThemeSubjectHelper {
    /**
     * Parallel to defaultNameIds, patternThumbIds and passcodeThumbIds; all four must keep the
     * same length and order, or the index lookups below would go out of bounds or mismatch.
     */
    private static final String[] defaultThemeAppIds = new String[]{"com.tohsoft.applock.abstracts", "com.tohsoft.applock.entertainment", "com.tohsoft.applock.holidays", "com.tohsoft.applock.nature", "com.tohsoft.applock.sociallife"};
    private static final int[] defaultNameIds = new int[]{R.string.theme_abstract, R.string.theme_entertainment, R.string.theme_holidays, R.string.theme_nature, R.string.theme_social_life};
    private static final int[] patternThumbIds = new int[]{R.drawable.laz_abstract_thumb_pattern, R.drawable.laz_entertainment_thumb_pattern, R.drawable.laz_holidays_thumb_pattern, R.drawable.nature_thumb_pattern, R.drawable.sociallife_thumb_pattern};
    private static final int[] passcodeThumbIds = new int[]{R.drawable.laz_abstract_thumb_passcode, R.drawable.laz_entertainment_thumb_passcode, R.drawable.laz_holidays_thumb_passcode, R.drawable.nature_thumb_passcode, R.drawable.sociallife_thumb_passcode};
    /**
     * Created on first getInstance call, with no locking.
     */
    private static ThemeSubjectHelper instance;
    /**
     * Built on first request and then reused; nothing here clears them, so their applied flags
     * reflect preferences at the time of that first build.
     */
    private ThemeSubject mDefaultPassCodes;
    private ThemeSubject mDefaultPatterns;

    public static ThemeSubjectHelper getInstance() {
        if (instance == null) {
            instance = new ThemeSubjectHelper();
        }
        return instance;
    }

    private PreferencesThemeHelper getPreferencesThemeHelper(Context appContext) {
        return PreferencesThemeHelper.getInstance(appContext);
    }

    /**
     * True only when both stored values match; e.g. stored style 1 and default index 2 marks the
     * third passcode default as applied.
     */
    private boolean isThemeInDefaultApplied(Context context, int idTheme,
        int typeTheme) {
        return getCurrentTypeTheme(context) == typeTheme && getIndexUseThemeDefaults(context) == idTheme;
    }

    public int getCurrentTypeTheme(Context context) {
        return getPreferencesThemeHelper(context).getCurrentThemeStyle();
    }

    private void getDefaultPasscodeThemes(Context context) {
        mDefaultPassCodes = new ThemeSubject();
        mDefaultPassCodes.setName(context.getString(R.string.theme_default));
        mDefaultPassCodes.setIsThemeDefault(true);
        mDefaultPassCodes.setTypeTheme(1);
        mDefaultPassCodes.setThumbDrawId(R.drawable.passcode_preview1);
        ArrayList<Theme> themes = new ArrayList();
        for (PasscodeTheme thumTheme : PasscodeThemeHelper.getInstance().getDefaultThemeSubject()) {
            Theme theme = new Theme();
            theme.setThumbDrawId(thumTheme.getImagePreviewId());
            // The position is found with indexOf on a freshly fetched list, so it matches the loop
            // position only if that list keeps the same order and holds no equal elements.
            theme.setApplied(isThemeInDefaultApplied(context, PasscodeThemeHelper.getInstance().getDefaultThemeSubject().indexOf(thumTheme), 1));
            themes.add(theme);
        }
        mDefaultPassCodes.setAllThemes(themes);
    }

    private void getDefaultPatternThemes(Context context) {
        mDefaultPatterns = new ThemeSubject();
        mDefaultPatterns.setName(context.getString(R.string.theme_default));
        mDefaultPatterns.setIsThemeDefault(true);
        mDefaultPatterns.setTypeTheme(0);
        mDefaultPatterns.setThumbDrawId(R.drawable.pattern_preview1);
        ArrayList<Theme> themes = new ArrayList();
        for (PatternTheme thumTheme : PatternThemeHelper.getInstance().getDefaultThemeSubject()) {
            Theme theme = new Theme();
            theme.setThumbDrawId(thumTheme.getImagePreviewId());
            theme.setApplied(isThemeInDefaultApplied(context, PatternThemeHelper.getInstance().getDefaultThemeSubject().indexOf(thumTheme), 0));
            themes.add(theme);
        }
        mDefaultPatterns.setAllThemes(themes);
    }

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
     * Checks the known app ids first, then the default flag, then falls back to the stored name;
     * e.g. the id at index 3 yields the theme_nature string. An app id that matches no entry,
     * including null, falls through to the later checks.
     */
    public String getDisplayName(Context context, ThemeSubject theme) {
        int i = 0;
        while (true) {
            String[] appIds = defaultThemeAppIds;
            if (i < appIds.length) {
                if (appIds[i].equals(theme.getAppId())) {
                    return context.getString(defaultNameIds[i]);
                }
                i++;
            } else if (theme.isThemeDefault()) {
                return context.getString(R.string.theme_default);
            } else {
                return theme.getName();
            }
        }
    }

    /**
     * Type 0 gives the pattern thumbnail and any other type gives the passcode thumbnail; an
     * unknown app id gives the loading drawable.
     */
    public int getDrawIdByIdTheme(String appId, int typeTheme) {
        for (int i = 0; i < defaultThemeAppIds.length; i++) {
            if (defaultThemeAppIds[i].equals(appId)) {
                if (typeTheme == 0) {
                    return patternThumbIds[i];
                }
                return passcodeThumbIds[i];
            }
        }
        return R.drawable.laz_ic_theme_loading;
    }

    /**
     * Null gives the loading drawable, and named groups defer to the app id lookup. Default groups
     * use the generic preview for their type.
     */
    public int getDrawIdByIdTheme(ThemeSubject item) {
        if (item == null) {
            return R.drawable.laz_ic_theme_loading;
        }
        if (!item.isThemeDefault()) {
            return getDrawIdByIdTheme(item.getAppId(), item.getTypeTheme());
        }
        if (item.getTypeTheme() == 0) {
            return R.drawable.pattern_preview1;
        }
        return R.drawable.passcode_preview1;
    }

    public int getIndexUseThemeDefaults(Context context) {
        return getPreferencesThemeHelper(context).getIndexUseThemeDefault();
    }

    /**
     * Result order: pattern default at 0, the five pattern groups at 1–5, passcode default at 6,
     * the five passcode groups at 7–11. The named groups are new objects on each call, but the two
     * default groups are the cached shared instances.
     */
    public ArrayList<ThemeSubject> initThemes(Context context) {
        int i;
        ArrayList<ThemeSubject> themes = new ArrayList();
        themes.add(getDefaultPatternThemeSubject(context));
        int passcodeIndex = 0;
        for (i = 0; i < defaultThemeAppIds.length; i++) {
            ThemeSubject item = new ThemeSubject();
            item.setName(context.getString(defaultNameIds[i]));
            item.setAppId(defaultThemeAppIds[i]);
            item.setThumbDrawId(patternThumbIds[i]);
            item.setTypeTheme(0);
            themes.add(item);
        }
        themes.add(getDefaultPasscodeThemeSubject(context));
        // Walks the same parallel arrays again for the passcode groups and returns once every app
        // id has been added.
        while (true) {
            i = passcodeIndex;
            String[] appIds = defaultThemeAppIds;
            if (i >= appIds.length) {
                return themes;
            }
            ThemeSubject item2 = new ThemeSubject();
            item2.setName(context.getString(defaultNameIds[i]));
            item2.setAppId(appIds[i]);
            item2.setThumbDrawId(passcodeThumbIds[i]);
            item2.setTypeTheme(1);
            themes.add(item2);
            passcodeIndex = i + 1;
        }
    }
}
