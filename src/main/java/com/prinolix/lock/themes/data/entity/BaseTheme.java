/*
 * A mutable theme record that the DIY, passcode and pattern themes extend. It holds an id, a
 * style, preview and background image resource ids, and color resource ids for text and for the
 * normal and active indicator states, each exposed through a public field plus a getter and
 * setter. The constants give theme ids and style types. SPECIAL_THEM_ID and TYPE_PASSCODE share
 * the value 1, so the meaning of a number depends on which field it is compared with.
 */
package com.prinolix.lock.themes.data.entity;

import com.prinolix.lock.themes.R;

public class BaseTheme {
    public static final int DEFAULT_THEM_ID = 0;
    public static final int SPECIAL_THEM_ID = 1;
    public static final int TYPE_DIY = 2;
    public static final int TYPE_FINGER_PRINT = 3;
    public static final int TYPE_PASSCODE = 1;
    public static final int TYPE_PATTERN = 0;
    /**
     * These two have no public field and stay null until their setters are called.
     */
    private String appThemeId;
    private String bgName;
    public int id;
    public int imagePreviewId;
    public int imgBgId;
    public int style;
    /**
     * The color defaults are R.color resource ids rather than ARGB values.
     */
    public int textColor = R.color.white;
    public int indicatorColorNormal = R.color.black;
    public int indicatorColorActive = R.color.white;

    public BaseTheme() {
    }

    public String getAppThemeId() {
        return this.appThemeId;
    }

    public String getBgName() {
        return this.bgName;
    }

    public int getId() {
        return this.id;
    }

    public int getImagePreviewId() {
        return this.imagePreviewId;
    }

    public int getImgBgId() {
        return this.imgBgId;
    }

    public int getIndicatorColorActive() {
        return this.indicatorColorActive;
    }

    public int getIndicatorColorNormal() {
        return this.indicatorColorNormal;
    }

    public int getStyle() {
        return this.style;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setAppThemeId(String appThemeId) {
        this.appThemeId = appThemeId;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePreviewId(int imagePreviewId) {
        this.imagePreviewId = imagePreviewId;
    }

    public void setImgBgId(int imgBgId) {
        this.imgBgId = imgBgId;
    }

    public void setIndicatorColorActive(int indicatorColorActive) {
        this.indicatorColorActive = indicatorColorActive;
    }

    public void setIndicatorColorNormal(int indicatorColorNormal) {
        this.indicatorColorNormal = indicatorColorNormal;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
