/*
 * Theme data for the passcode style: one array of icon resource ids for normal state and one for
 * the selected state, on top of the base theme fields.
 */
package prinolix.app.locker.themestyles.data.entity;

public class PasscodeTheme extends BaseTheme implements Cloneable{
    /**
     * Both arrays start null, unlike PatternTheme's, so they must be set before use.
     */
    public int[] imgIconIds;//id của toàn bộ icon
    public int[] imgActiveIconIds;//id của icon khi được chọn

    /**
     * Shallow copy: the clone shares both icon arrays with the original.
     */
    @Override
    public PasscodeTheme clone() {
        try {
            return (PasscodeTheme) super.clone();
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

    public void setImgActiveIconIds(int[] imgActiveIconIds) {
        this.imgActiveIconIds = imgActiveIconIds;
    }

    public void setImgIconIds(int[] imgIconIds) {
        this.imgIconIds = imgIconIds;
    }
}
