/*
 * Builds the fixed list of six DIY lock-screen theme templates, each pairing background, preview,
 * shape and mask drawables with a full and a small layout. One DiyTheme is changed step by step
 * and a clone of it is appended after each set of changes, so any field not reset carries into
 * later entries. getListThemes rebuilds the list on every call, and the last entry's indicator
 * colors follow ThemeModules' white-or-dark default at that moment.
 */
package com.prinolix.lock.themes.data.theme;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.DiyTheme;

import java.util.ArrayList;

public class DiyThemeHelper extends BaseTheme {

    /**
     * Matches both the id and the list position of the last template added, the one with the
     * default background.
     */
    public static final int DEFAULT_THEME_INDEX = 5;

    /**
     * Replaced on every initThemes run; each entry's position equals its id, from 0 to 5.
     */
    ArrayList<DiyTheme> diyThemes;

    private void initThemes() {
        diyThemes = new ArrayList<>();
        DiyTheme diyTheme = new DiyTheme();

        //themes 1
        diyTheme.style = 2;
        diyTheme.setIndicatorColorNormal(R.color.black);
        diyTheme.setIndicatorColorActive(R.color.white);
        diyTheme.setImgIds(new int[]{
                R.drawable.laz_diy_bg_img_1,
                R.drawable.laz_diy_bg_img_2,
                R.drawable.laz_diy_bg_img_3,
                R.drawable.laz_diy_bg_img_4,
                R.drawable.laz_diy_bg_img_5,
                R.drawable.laz_diy_bg_img_6,
                R.drawable.laz_diy_bg_img_7,
                R.drawable.laz_diy_bg_img_8,
                R.drawable.laz_diy_bg_img_9,
                R.drawable.laz_diy_bg_img_10});
        diyTheme.setId(0);
        diyTheme.setImgBgId(R.drawable.laz_diy1_background);
        diyTheme.setImagePreviewId(R.drawable.laz_dyi_pattern1);
        diyTheme.setShapeId(R.drawable.laz_diy1_shape);
        diyTheme.setMaskId(R.drawable.laz_diy1_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_1);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_1_small);
        // The following setters keep changing this one diyTheme, so each entry is added with
        // clone() rather than the object itself.
        diyThemes.add(diyTheme.clone());

        diyTheme.setId(1);
        diyTheme.setImgBgId(R.drawable.laz_diy_2_background);
        diyTheme.setImagePreviewId(R.drawable.laz_dyi_pattern2);
        diyTheme.setShapeId(R.drawable.laz_diy_2_shape);
        diyTheme.setMaskId(R.drawable.laz_diy_2_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_2);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_2_small);
        diyThemes.add(diyTheme.clone());

        diyTheme.setId(2);
        diyTheme.setImgBgId(R.drawable.laz_diy_3_background);
        diyTheme.setImagePreviewId(R.drawable.laz_dyi_xmas);
        diyTheme.setShapeId(R.drawable.laz_diy_3_shape);
        diyTheme.setMaskId(R.drawable.laz_diy_3_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_3);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_3_small);
        diyThemes.add(diyTheme.clone());

        diyTheme.setId(3);
        diyTheme.setImgBgId(R.drawable.laz_diy_4_background);
        diyTheme.setImagePreviewId(R.drawable.laz_dyi_snow);
        diyTheme.setShapeId(R.drawable.laz_diy_4_shape);
        diyTheme.setMaskId(R.drawable.laz_diy_4_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_4);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_4_small);
        diyThemes.add(diyTheme.clone());

        diyTheme.setId(4);
        diyTheme.setImgBgId(R.drawable.laz_diy_5_background);
        diyTheme.setImagePreviewId(R.drawable.laz_dyi_pattern3);
        diyTheme.setShapeId(R.drawable.laz_diy_5_shape);
        diyTheme.setMaskId(R.drawable.laz_diy_5_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_5);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_5_small);
        diyThemes.add(diyTheme.clone());

        // default theme: indicator colors follow the app's white or dark default
        if (ThemeModules.getInstance().isDefaultWhiteTheme()) {
            // Only the white branch sets a text color; in the dark branch the text color keeps
            // whatever diyTheme already held, since no earlier step here sets one.
            diyTheme.setIndicatorColorNormal(R.color.black);
            diyTheme.setIndicatorColorActive(R.color.colorAccent);
            diyTheme.setTextColor(R.color.black);
        } else {
            diyTheme.setIndicatorColorNormal(R.color.gray);
            diyTheme.setIndicatorColorActive(R.color.white);

        }
        diyTheme.setId(5);
        diyTheme.setImgBgId(R.drawable.laz_bg1);
        diyTheme.setImagePreviewId(R.drawable.laz_diy_default);
        // Reuses the shape, mask and layouts of id 4, so this template differs from it only in
        // background, preview and indicator colors.
        diyTheme.setShapeId(R.drawable.laz_diy_5_shape);
        diyTheme.setMaskId(R.drawable.laz_diy_5_mask);
        diyTheme.setLayoutId(R.layout.laz_layout_diy_5);
        diyTheme.setLayoutIdSmall(R.layout.laz_layout_diy_5_small);

        diyThemes.add(diyTheme.clone());
    }

    /**
     * Calls initThemes each time, returning a freshly built list; a list returned earlier is left
     * as it was, so a change of the app's default theme shows only in lists fetched afterwards.
     */
    public ArrayList<DiyTheme> getListThemes() {
        initThemes();
        return diyThemes;
    }
}
