/*
 * Holds one theme entry: Gson reads the thumbnail from the JSON key thumbnail, while the drawable
 * id and applied flag are set in code; toString returns the Gson JSON of all three fields.
 */
package com.prinolix.lock.themes.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme implements Serializable {

    private int thumbDrawId;
    private boolean isApplied;
    @SerializedName("thumbnail")
    private String thumbnail;

    public Theme(){
        isApplied = false;
    }

    /**
     * isApplied keeps its default false and thumbDrawId stays 0, the same as after the no-arg
     * constructor.
     */
    public Theme(String url) {
        this.thumbnail = url;
    }

    public int getThumbDrawId() {
        return thumbDrawId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public void setThumbDrawId(int thumbDrawId) {
        this.thumbDrawId = thumbDrawId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
