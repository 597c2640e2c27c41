/*
 * Holds the xbName and xbRole pair for one entry of OrderDetailDataVo's organizer list, with a
 * bracketed toString.
 */
package cn.net.i4u.android.partb.vo;

public class OrderDetailDataOrganizerVo {
    private String xbName;
    private String xbRole;

    public OrderDetailDataOrganizerVo() {
    }

    public OrderDetailDataOrganizerVo(String xbName, String xbRole) {
        this.xbName = xbName;
        this.xbRole = xbRole;
    }

    @Override
    public String toString() {
        // Example: new OrderDetailDataOrganizerVo("a", "b") prints OrderDetailDataOrganizerVo
        // [xbName=a, xbRole=b]; null values print as null.
        return "OrderDetailDataOrganizerVo [xbName=" + xbName + ", xbRole=" + xbRole + "]";
    }

    public String getXbName() {
        return this.xbName;
    }

    public void setXbName(String xbName) {
        this.xbName = xbName;
    }

    public String getXbRole() {
        return this.xbRole;
    }

    public void setXbRole(String xbRole) {
        this.xbRole = xbRole;
    }

}
