/*
 * Pairs an int name resource value with a list of DeviceInfosVo entries, giving one named group of
 * device information.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class DeviceTotalInfoVo {

    private int nameRes;

    /**
     * The capitalised name is kept as is; getInfos and setInfos read and write it, and the list
     * reference is stored, not copied, so later edits to that list show through.
     */
    private ArrayList<DeviceInfosVo> Infos;

    public DeviceTotalInfoVo() {
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public DeviceTotalInfoVo(int nameRes, ArrayList<DeviceInfosVo> infos) {
        this.nameRes = nameRes;
        Infos = infos;
    }

    public ArrayList<DeviceInfosVo> getInfos() {
        return Infos;
    }

    public void setInfos(ArrayList<DeviceInfosVo> infos) {
        Infos = infos;
    }
}
