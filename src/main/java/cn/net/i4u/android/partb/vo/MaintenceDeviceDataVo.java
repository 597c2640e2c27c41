/*
 * Wraps two lists of the same item type, dcList and deviceList, so one object carries both kinds
 * of entries side by side.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class MaintenceDeviceDataVo {
    /**
     * Both lists are null after the no-argument constructor, so iterating either before a setter
     * or the two-argument constructor fills it throws NullPointerException.
     */
    private ArrayList<MaintenceDeviceDataItemVo> dcList;
    private ArrayList<MaintenceDeviceDataItemVo> deviceList;

    public MaintenceDeviceDataVo() {
    }

    public MaintenceDeviceDataVo(ArrayList<MaintenceDeviceDataItemVo> dcList, ArrayList<MaintenceDeviceDataItemVo> deviceList) {
        this.dcList = dcList;
        this.deviceList = deviceList;
    }

    public ArrayList<MaintenceDeviceDataItemVo> getDcList() {
        return dcList;
    }

    public void setDcList(ArrayList<MaintenceDeviceDataItemVo> dcList) {
        this.dcList = dcList;
    }

    public ArrayList<MaintenceDeviceDataItemVo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<MaintenceDeviceDataItemVo> deviceList) {
        this.deviceList = deviceList;
    }
}
