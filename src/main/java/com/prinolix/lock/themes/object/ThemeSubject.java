/*
 * Describes one group of themes that Gson reads from or writes to JSON. Name, appId, thumbnail and
 * the themes list use the keys given in their annotations. displayName, the default flag, the
 * drawable id, typeTheme and downloadUrl use their own field names. toString returns the Gson JSON
 * of all these fields.
 */
package com.prinolix.lock.themes.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeSubject implements Serializable {

    /**
     * Stays null after the no-arg constructor until it is set or parsed.
     */
    @SerializedName("themes")
    private ArrayList<Theme> allThemes;

    private String displayName;
    private boolean isThemeDefault;
    private int thumbDrawId;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("name")
    private String name;

    @SerializedName("appId")
    private String appId;

    private int typeTheme;

    /**
     * Where a remote theme's package is downloaded from; null for default and installed themes.
     */
    private String downloadUrl;

    public ThemeSubject() {
    }

    /**
     * For groups built in code; allThemes, thumbnail, displayName and downloadUrl remain null,
     * isThemeDefault stays false and thumbDrawId stays 0.
     */
    public ThemeSubject(String name, String appId, int typeTheme) {
        this.name = name;
        this.appId = appId;
        this.typeTheme = typeTheme;
    }

    public ArrayList<Theme> getAllThemes() {
        return allThemes;
    }

    public String getAppId() {
        return appId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public int getThumbDrawId() {
        return thumbDrawId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getTypeTheme() {
        return typeTheme;
    }

    public boolean isThemeDefault() {
        return isThemeDefault;
    }

    public void setAllThemes(ArrayList<Theme> allThemes) {
        this.allThemes = allThemes;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIsThemeDefault(boolean isThemeDefault) {
        this.isThemeDefault = isThemeDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbDrawId(int thumbDrawId) {
        this.thumbDrawId = thumbDrawId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTypeTheme(int typeTheme) {
        this.typeTheme = typeTheme;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
