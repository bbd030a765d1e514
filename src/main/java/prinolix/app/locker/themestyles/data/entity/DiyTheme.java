/*
 * Theme data for the DIY style, adding ten image resource id slots and mask, shape and two layout
 * resource ids to the base theme fields.
 */
package prinolix.app.locker.themestyles.data.entity;

public class DiyTheme extends BaseTheme implements Cloneable{
    /**
     * Starts with ten zero-filled slots; setImgIds replaces the array itself, so its length then
     * follows whatever was passed.
     */
    public int[] imgIds = new int[10];
    public int maskId;
    public int shapeId;
    public int layoutId;
    public int layoutIdSmall;

    /**
     * Object.clone copies fields shallowly, so the copy shares the same imgIds array and a write
     * to one element shows in both themes.
     */
    @Override
    public DiyTheme clone() {
        try {
            return (DiyTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int[] getImgIds() {
        return imgIds;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getLayoutIdSmall() {
        return layoutIdSmall;
    }

    public int getMaskId() {
        return maskId;
    }

    public int getShapeId() {
        return shapeId;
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
}
