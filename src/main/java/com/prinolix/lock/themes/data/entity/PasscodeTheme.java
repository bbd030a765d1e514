/*
 * A passcode theme adds arrays of normal and active icon ids to the base fields. Both arrays are
 * null until set, and clone copies only the references, so a clone shares them.
 */
package com.prinolix.lock.themes.data.entity;

public class PasscodeTheme extends BaseTheme implements Cloneable {
    public int[] imgActiveIconIds;
    public int[] imgIconIds;

    public int[] getImgActiveIconIds() {
        return this.imgActiveIconIds;
    }

    public int[] getImgIconIds() {
        return this.imgIconIds;
    }

    public void setImgActiveIconIds(int[] imgActiveIconIds) {
        this.imgActiveIconIds = imgActiveIconIds;
    }

    public void setImgIconIds(int[] imgIconIds) {
        this.imgIconIds = imgIconIds;
    }

    @Override
    public PasscodeTheme clone() {
        try {
            return (PasscodeTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
