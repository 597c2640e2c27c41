/*
 * Mutable holder of three int resource ids and a count string for one home item; each getter and
 * setter reads or writes one field with no checks or conversions.
 */
package cn.net.i4u.android.partb.vo;

public class HomeItemVo {
    /**
     * Reached through getRlyColor and setRlyColor, whose names drop the ResId suffix that the
     * field and its siblings carry.
     */
    private int    rlyColorResId;
    private int    imgResId;
    private int    textResId;
    /**
     * Kept as a String, so callers pass it ready for display; it stays null when the no-argument
     * constructor is used.
     */
    private String textCount;

    public HomeItemVo() {
    }

    public HomeItemVo(int rlyColor, int imgResId, int textResId, String textCount) {
        this.rlyColorResId = rlyColor;
        this.imgResId = imgResId;
        this.textResId = textResId;
        this.textCount = textCount;
    }

    public int getRlyColor() {
        return rlyColorResId;
    }

    public void setRlyColor(int rlyColor) {
        this.rlyColorResId = rlyColor;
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

    public String getTextCount() {
        return textCount;
    }

    public void setTextCount(String textCount) {
        this.textCount = textCount;
    }

}
