/*
 * Keeps the pattern, passcode and DIY theme lists in memory and works out which theme to show from
 * the type and index stored through the ThemeModules singleton. The constructor fills the three
 * lists once from the per-kind helpers. Lookups then pick a list by style code (0 pattern, 1
 * passcode, 2 DIY) and take an index into it. Methods ending in 2nd read a second, separately
 * stored type, index and photo list. The setters here write only the first type and index. DIY
 * photo paths are stored as a JSON string array and decoded with Gson on each call.
 */
package com.prinolix.lock.themes.data.theme;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;

public class ThemeHelper<T extends BaseTheme> {
    private static final String TAG = "ThemeHelper";
    /**
     * Created by the first getInstance call with that caller's context; later calls return the
     * same object and ignore their context argument.
     */
    private static ThemeHelper mInstance;
    private Context mContext;

    /**
     * These three lists are filled once in the constructor and returned as they are by the
     * getters, so any change a caller makes to a list is seen by every later lookup.
     */
    private ArrayList<PatternTheme> mPatternThemes;
    private ArrayList<PasscodeTheme> mPasscodeThemes;
    private ArrayList<DiyTheme> mDiyThemes;

    @Deprecated
    public ThemeHelper(Context context) {
        this.mContext = context;
        mPatternThemes = new PatternThemeHelper().getListDefaultThemes();
        mPasscodeThemes = new PasscodeThemeHelper().getListDefaultThemes();
        mDiyThemes = new DiyThemeHelper().getListThemes();
        this.mContext = context;
    }

    private ArrayList<DiyTheme> getDiyThemes() {
        return mDiyThemes;
    }

    public static ThemeHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ThemeHelper(context);
        }
        return mInstance;
    }

    private ArrayList<PasscodeTheme> getPasscodeThemes() {
        return mPasscodeThemes;
    }

    private ArrayList<PatternTheme> getPatternThemes() {
        return mPatternThemes;
    }

    public T getCurrentTheme(Context context) {
        // The type passed on is the stored type, so the type check in getTheme(Context,int)
        // matches unless the stored value changes between the two reads.
        int typeCurrent = getThemeModules().getCurrentTypeTheme(context);
        return getTheme(context, typeCurrent);
    }

    /**
     * Lấy theme second khóa app riêng biệt
     */
    public T getCurrentTheme2nd(Context context) {
        int typeCurrent = getThemeModules().getCurrentTypeTheme2nd(context);
        return getTheme2nd(context, typeCurrent);
    }

    public ArrayList<String> getDiyPathPhotos(Context context) {
        ArrayList<String> pathList = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // A stored value that is not a valid JSON string array throws, and the catch turns
            // that into an empty list.
            pathList = gson.fromJson(getThemeModules().getDiyPhoto(context), type);
        } catch (Exception e) {
            pathList = new ArrayList<>();
        }
        return pathList;
    }

    public ArrayList<String> getDiyPathPhotos2nd(Context context) {
        ArrayList<String> pathList = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            pathList = gson.fromJson(getThemeModules().getDiyPhoto2nd(context), type);
        } catch (Exception e) {
            pathList = new ArrayList<>();
        }
        return pathList;
    }

    public DiyTheme getDiyThemeSelect(Context context) {
        int indexSel = getThemeModules().getIndexDiyThemeSelect(context);
        // Style 2 selects the DIY list in getTheme(int,int).
        return (DiyTheme) getTheme(indexSel, 2);
    }

    /**
     * DIY theme by list position; DiyThemeHelper.DEFAULT_THEME_INDEX (5) is the default one.
     */
    public DiyTheme getDiyThemeSelectByIndex(int index) {
        return (DiyTheme) getTheme(index, 2);
    }

    public DiyTheme getDiyThemeSelect2nd(Context context) {
        int indexSel = getThemeModules().getIndexDiyThemeSelect2nd(context);
        return (DiyTheme) getTheme(indexSel, 2);
    }

    // style: 0 = pattern, 1 = passcode, 2 = diy
    public ArrayList<BaseTheme> getListThemes(int style) {
        switch (style) {
            case 0:
                return mInstance.getPatternThemes();
            case 1:
                return mInstance.getPasscodeThemes();
            case 2:
                return mInstance.getDiyThemes();
            default:
                return null;
        }
    }

    public T getSelectedTheme(Context context) {
        int style = getSelectedThemeStyle(context);
        // Reads the stored style and index separately and skips the type-match and non-negative
        // checks of getTheme(Context,int); pattern and passcode indices past the list end still
        // reset to 0.
        return getTheme(getSelectedThemeIndex(context), style);
    }

    public int getSelectedThemeIndex(Context context) {
        return getThemeModules().getCurrentThemeIndex(context);
    }

    public int getSelectedThemeStyle(Context context) {
        return getThemeModules().getCurrentTypeTheme(context);
    }

    /**
     * For pattern and passcode, an index past the list end resets to 0, e.g. index 7 in a list of
     * 5 returns the first theme. Any type other than 1 or 2 is treated as pattern.
     */
    public T getTheme(int index, int type) {
        ArrayList list;
        switch (type) {
            case 1:
                list = getPasscodeThemes();
                if (index >= getPasscodeThemes().size()) {
                    index = 0;
                    break;
                }
                break;
            case 2:
                list = getDiyThemes();
                break;
            case 0:
                list = getPatternThemes();
                if (index >= getPatternThemes().size()) {
                    index = 0;
                    break;
                }
                break;
            default:
                list = getPatternThemes();
                if (index >= getPatternThemes().size()) {
                    index = 0;
                    break;
                }
                break;
        }
        return (T) list.get(index);
    }

    public T getTheme(Context context, int type) {
        int index = 0;
        // The stored index is used only when the stored type equals the requested one and the
        // index is not negative. E.g. stored type 1 with index 3, and type 0 requested, gives
        // pattern theme 0.
        if (ThemeModules.getInstance().getCurrentTypeTheme(context) == type) {
            if (getThemeModules().getCurrentThemeIndex(context) >= 0) {
                index = ThemeModules.getInstance().getCurrentThemeIndex(context);
            }
        }
        Log.i(TAG, "getTheme, type : " + type + " index : " + index);
        return getTheme(index, type);
    }

    /**
     * Lấy theme second khóa app riêng biệt
     */
    public T getTheme2nd(Context context, int type) {
        int index = 0;
        // Same rule as getTheme(Context,int), but checked against the second stored type and
        // index, and nothing is logged.
        if (ThemeModules.getInstance().getCurrentTypeTheme2nd(context) == type) {
            if (getThemeModules().getCurrentThemeIndex2nd(context) >= 0) {
                index = ThemeModules.getInstance().getCurrentThemeIndex2nd(context);
            }
        }
        return getTheme(index, type);
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    public void setSelectedTheme(Context context, BaseTheme theme) {
        // The theme id is stored as the list index, so getSelectedTheme returns this theme only
        // when its id equals its position in its list.
        setSelectedThemeIndex(context, theme.getId());
        setSelectedThemeStyle(context, theme.getStyle());
    }

    public void setSelectedThemeIndex(Context context, int index) {
        ThemeModules.getInstance().setCurrentThemeIndex(context, index);
    }

    public void setSelectedThemeStyle(Context context, int style) {
        ThemeModules.getInstance().setCurrentTypeTheme(context, style);
    }
}
