/*
 * Theme data for the pattern style: nine normal and nine active icon resource ids plus a line
 * color resource id, on top of the base theme fields.
 */
package prinolix.app.locker.themestyles.data.entity;

import prinolix.app.locker.themestyles.R;

public class PatternTheme extends BaseTheme implements Cloneable{
    /**
     * Nine zero-filled entries each until set; the setters replace the whole array, not its
     * contents.
     */
    public int[] imgIconIds = new int[9];
    public int[] imgActiveIconIds = new int[9];
    /**
     * Package-private, so outside the package it is reached only through getLineColor and
     * setLineColor; it holds a color resource id.
     */
    int lineColor = R.color.white_transparent;

    /**
     * Shallow copy: the clone shares both icon arrays with the original.
     */
    @Override
    public PatternTheme clone() {
        try {
            return (PatternTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int[] getImgActiveIconIds() {
        return imgActiveIconIds;
    }

    public int[] getImgIconIds() {
        return imgIconIds;
    }

    public int getLineColor() {
        return lineColor;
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
}
