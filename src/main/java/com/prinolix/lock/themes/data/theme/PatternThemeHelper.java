/*
 * Builds and hands out the built-in pattern lock themes: twelve PatternTheme entries, ids 0 to 11,
 * each with its own preview, background, line colour and text colour, all using style 0 and the
 * same black/white indicator colours. getDefaultThemes edits one working theme and stores a clone
 * after each step, and the list accessors rebuild the list when they find it empty. Only entry 0,
 * on laz_bg1, goes through validateDefaultTheme, which picks either blue buttons with accent
 * colours or white buttons with line_color_1 and text_color_1.
 */
package com.prinolix.lock.themes.data.theme;

import android.content.Context;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PatternThemeHelper {

    private static PatternThemeHelper instance;
    /**
     * Built-in themes in id order; getDefaultThemes clears and refills this same list object, so
     * references handed out earlier see the rebuilt entries.
     */
    private ArrayList<PatternTheme> mDefaultThemes = new ArrayList<>();

    public PatternThemeHelper() {
        getDefaultThemes();
    }

    /**
     * Entries after 0 follow one pattern: id n uses line_color_(n+1), text_color_(n+1),
     * pattern_preview(n+1) and laz_bg(n+1). Style and indicator colours are set once before entry
     * 0 and carry over to all twelve clones.
     */
    private void getDefaultThemes() {
        mDefaultThemes.clear();
        PatternTheme theme = new PatternTheme();
        theme.setStyle(0);
        theme.setIndicatorColorNormal(R.color.black);
        theme.setIndicatorColorActive(R.color.white);

        theme.setId(0);
        theme.setImagePreviewId(R.drawable.pattern_preview1);
        theme.setImgBgId(R.drawable.laz_bg1);
        // useThemeDefaults is forced true here, so the white-theme flag alone chooses between blue
        // buttons with accent colours and the white set with line_color_1 and text_color_1.
        validateDefaultTheme(theme, true);

        mDefaultThemes.add(theme.clone());

        theme.setId(1);
        theme.setLineColor(R.color.line_color_2);
        theme.setTextColor(R.color.text_color_2);
        theme.setImagePreviewId(R.drawable.pattern_preview2);
        theme.setImgBgId(R.drawable.laz_bg2);

        // Fills the existing arrays in place rather than assigning new ones, which also undoes any
        // blue buttons entry 0 received; whether stored entries own separate arrays depends on
        // what PatternTheme.clone copies.
        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(2);
        theme.setLineColor(R.color.line_color_3);
        theme.setTextColor(R.color.text_color_3);
        theme.setImagePreviewId(R.drawable.pattern_preview3);
        theme.setImgBgId(R.drawable.laz_bg3);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(3);
        theme.setLineColor(R.color.line_color_4);
        theme.setTextColor(R.color.text_color_4);
        theme.setImagePreviewId(R.drawable.pattern_preview4);
        theme.setImgBgId(R.drawable.laz_bg4);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(4);
        theme.setLineColor(R.color.line_color_5);
        theme.setTextColor(R.color.text_color_5);
        theme.setImagePreviewId(R.drawable.pattern_preview5);
        theme.setImgBgId(R.drawable.laz_bg5);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(5);
        theme.setLineColor(R.color.line_color_6);
        theme.setTextColor(R.color.text_color_6);
        theme.setImagePreviewId(R.drawable.pattern_preview6);
        theme.setImgBgId(R.drawable.laz_bg6);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(6);
        theme.setLineColor(R.color.line_color_7);
        theme.setTextColor(R.color.text_color_7);
        theme.setImagePreviewId(R.drawable.pattern_preview7);
        theme.setImgBgId(R.drawable.laz_bg7);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(7);
        theme.setLineColor(R.color.line_color_8);
        theme.setTextColor(R.color.text_color_8);
        theme.setImagePreviewId(R.drawable.pattern_preview8);
        theme.setImgBgId(R.drawable.laz_bg8);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(8);
        theme.setLineColor(R.color.line_color_9);
        theme.setTextColor(R.color.text_color_9);
        theme.setImagePreviewId(R.drawable.pattern_preview9);
        theme.setImgBgId(R.drawable.laz_bg9);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(9);
        theme.setLineColor(R.color.line_color_10);
        theme.setTextColor(R.color.text_color_10);
        theme.setImagePreviewId(R.drawable.pattern_preview10);
        theme.setImgBgId(R.drawable.laz_bg10);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(10);
        theme.setLineColor(R.color.line_color_11);
        theme.setTextColor(R.color.text_color_11);
        theme.setImagePreviewId(R.drawable.pattern_preview11);
        theme.setImgBgId(R.drawable.laz_bg11);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());

        theme.setId(11);
        theme.setLineColor(R.color.line_color_12);
        theme.setTextColor(R.color.text_color_12);
        theme.setImagePreviewId(R.drawable.pattern_preview12);
        theme.setImgBgId(R.drawable.laz_bg12);

        Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
        Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);

        mDefaultThemes.add(theme.clone());
    }

    /**
     * Creates the shared helper on the first call, building the list then; later calls return the
     * same object.
     */
    public static PatternThemeHelper getInstance() {
        if (instance == null) {
            instance = new PatternThemeHelper();
        }
        return instance;
    }

    /**
     * Returns the live list without the empty check that getListDefaultThemes makes.
     */
    public ArrayList<PatternTheme> getDefaultThemeSubject() {
        return mDefaultThemes;
    }

    /**
     * Rebuilds only when the list is empty, then returns the helper's own list rather than a copy.
     */
    public ArrayList<PatternTheme> getListDefaultThemes() {
        if (mDefaultThemes.isEmpty()) {
            getDefaultThemes();
        }
        return mDefaultThemes;
    }

    /**
     * An index outside 0 to 11 makes get throw; the exception is logged and entry 0 is returned,
     * so index 12 yields the id 0 theme.
     */
    public PatternTheme getThemeDefaultByIndex(int index) {
        try {
            if (mDefaultThemes.isEmpty()) {
                getDefaultThemes();
            }
            return mDefaultThemes.get(index);
        } catch (Exception e) {
            DebugLog.loge(e);
            return mDefaultThemes.get(0);
        }
    }

    /**
     * Asks ThemeModules whether theme defaults are in use for this context and passes the answer
     * on.
     */
    public void validateDefaultTheme(Context context, PatternTheme theme) {
        validateDefaultTheme(theme, ThemeModules.getInstance().isUseThemeDefaults(context));
    }

    /**
     * Edits the theme in place. The blue variant needs the white default theme flag,
     * useThemeDefaults and background laz_bg1 together; any other combination resets to white
     * buttons with line_color_1 and text_color_1, replacing an earlier blue set. Indicator colours
     * are left unchanged.
     */
    public void validateDefaultTheme(PatternTheme theme, boolean useThemeDefaults) {
        if (ThemeModules.getInstance().isDefaultWhiteTheme() && useThemeDefaults && theme.getImgBgId() == R.drawable.laz_bg1) {
            theme.setLineColor(R.color.colorAccent);
            theme.setTextColor(R.color.colorAccent);
            Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_blue);
            Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_blue);
        } else {
            theme.setLineColor(R.color.line_color_1);
            theme.setTextColor(R.color.text_color_1);

            Arrays.fill(theme.imgIconIds, R.drawable.laz_btn_white);
            Arrays.fill(theme.imgActiveIconIds, R.drawable.laz_btn_active_white);
        }
    }
}
