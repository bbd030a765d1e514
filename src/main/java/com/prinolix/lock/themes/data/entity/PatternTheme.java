/*
 * A pattern theme adds a line color resource id and two nine-slot arrays of normal and active icon
 * ids to the base fields. Its shallow clone shares both arrays with the original.
 */
package com.prinolix.lock.themes.data.entity;

import com.prinolix.lock.themes.R;

public class PatternTheme extends BaseTheme implements Cloneable {
    /**
     * Package-private, so outside this package it is reached only through getLineColor and
     * setLineColor.
     */
    int lineColor = R.color.white_transparent;
    /**
     * Both arrays start with nine zero entries, and a setter replaces the whole array rather than
     * copying into it.
     */
    public int[] imgIconIds = new int[9];
    public int[] imgActiveIconIds = new int[9];

    public int[] getImgActiveIconIds() {
        return this.imgActiveIconIds;
    }

    public int[] getImgIconIds() {
        return this.imgIconIds;
    }

    public int getLineColor() {
        return this.lineColor;
    }

    public void setImgActiveIconIds(int[] imgActiveIconIds) {
        this.imgActiveIconIds = imgActiveIconIds;
    }

    public void setImgIconIds(int[] imgIconIds) {
        this.imgIconIds = imgIconIds;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public PatternTheme clone() {
        try {
            return (PatternTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
