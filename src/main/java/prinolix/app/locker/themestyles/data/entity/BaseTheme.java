/*
 * Plain data holder for one lock-screen theme: a style code, an id, resource ids for the
 * background and preview images, color resource ids for text and indicators, and a string app
 * theme id. Fields are public and also reachable through getters and setters, so both routes
 * change the same value. The three subclasses add icon data for their own style.
 */
package prinolix.app.locker.themestyles.data.entity;

import prinolix.app.locker.themestyles.R;

public class BaseTheme {
    /**
     * Codes for the style field, alongside the id values below.
     */
    public final static int TYPE_PATTERN = 0;
    public final static int TYPE_PASSCODE = 1;
    public final static int TYPE_DIY = 2;
    public final static int TYPE_FINGER_PRINT = 3;
    public final static int DEFAULT_THEM_ID = 0;
    public final static int SPECIAL_THEM_ID = 1;


    public int style;//loại theme: numberCode, pattern
    public int id;//0: default theme. theme bản gốc
    public int imgBgId;//resource id của nền theme
    /**
     * The color fields hold color resource ids, not ARGB values; by default text and the active
     * indicator are white and the normal indicator is black.
     */
    public int textColor = R.color.white;
    private String appThemeId;
    public int indicatorColorNormal = R.color.black;
    public int indicatorColorActive = R.color.white;
    public int imagePreviewId;//resource id của ảnh preview

    public String getAppThemeId() {
        return appThemeId;
    }

    public int getId() {
        return id;
    }

    public int getImagePreviewId() {
        return imagePreviewId;
    }

    public int getImgBgId() {
        return imgBgId;
    }

    public int getIndicatorColorActive() {
        return indicatorColorActive;
    }

    public int getIndicatorColorNormal() {
        return indicatorColorNormal;
    }

    public int getStyle() {
        return style;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAppThemeId(String appThemeId) {
        this.appThemeId = appThemeId;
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
