/*
 * A DIY theme adds layout, mask and shape resource ids and an array of image ids to the base theme
 * fields. clone makes a shallow copy: ints are copied, but the copy shares the same imgIds array,
 * so writing into one theme's array changes the other.
 */
package com.prinolix.lock.themes.data.entity;

public class DiyTheme extends BaseTheme implements Cloneable {
    public int layoutId;
    public int layoutIdSmall;
    public int maskId;
    public int shapeId;
    /**
     * Ten slots, all zero until filled or replaced through setImgIds.
     */
    public int[] imgIds = new int[10];

    public int[] getImgIds() {
        return this.imgIds;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public int getLayoutIdSmall() {
        return this.layoutIdSmall;
    }

    public int getMaskId() {
        return this.maskId;
    }

    public int getShapeId() {
        return this.shapeId;
    }

    public void setImgIds(int[] imgIds) {
        this.imgIds = imgIds;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setLayoutIdSmall(int layoutIdSmall) {
        this.layoutIdSmall = layoutIdSmall;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    @Override
    public DiyTheme clone() {
        try {
            return (DiyTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
