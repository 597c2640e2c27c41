/*
 * Mutable holder of three int resource ids and a display count string for one menu item, with a
 * toString for logging.
 */
package cn.net.i4u.android.partb.vo;

public class MenuItemVo {
    private int imgResId;
    private int textResId;
    private int nameResId;
    private String textCount;

    public MenuItemVo() {
    }

    public MenuItemVo(int imgResId, int textResId, int nameResId, String textCount) {
        this.imgResId = imgResId;
        this.textResId = textResId;
        this.nameResId = nameResId;
        this.textCount = textCount;
    }

    @Override
    public String toString() {
        // The output begins with the label AssetItemVo, so log searches must use that text; e.g.
        // new MenuItemVo(1, 2, 3, "5") prints AssetItemVo [imgResId=1, textResId=2, nameResId=3,
        // textCount=5].
        return "AssetItemVo [imgResId=" + imgResId + ", textResId=" + textResId + ", nameResId=" + nameResId
                + ", textCount=" + textCount + "]";
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getTextCount() {
        return textCount;
    }

    public void setTextCount(String textCount) {
        this.textCount = textCount;
    }
}
