/*
 * Holds string fields for a dc entry (dcId, dcName, deviceCount) and for a device (deviceId,
 * deviceName, clientName, deviceSn), plus an image list and the boolean isDir.
 * MaintenceDeviceDataVo keeps two lists of this same type, so one class serves both kinds of entry
 * and unused fields simply stay null.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class MaintenceDeviceDataItemVo {
    private String dcId;
    /**
     * A String rather than an int, so any arithmetic needs parsing by the caller, and a null value
     * stays null.
     */
    private String deviceCount;
    private String dcName;
    private String deviceId;
    private String deviceName;
    private String clientName;
    private String deviceSn;
    /**
     * Holds the list reference handed in; edits made through getDeviceImage change the list seen
     * by every holder of that reference.
     */
    private ArrayList<String> deviceImage;
    /**
     * Defaults to false; the nine-argument constructor overrides it, while the no-argument one
     * leaves it false.
     */
    private boolean isDir = false;

    public MaintenceDeviceDataItemVo() {
    }

    /**
     * Arguments arrive in field order; seven adjacent String parameters mean swapped arguments
     * still compile, so keep call sites matched to this order.
     */
    public MaintenceDeviceDataItemVo(String dcId, String deviceCount, String dcName, String deviceId, String deviceName, String clientName, String deviceSn, ArrayList<String> deviceImage, boolean isDir) {
        this.dcId = dcId;
        this.deviceCount = deviceCount;
        this.dcName = dcName;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.clientName = clientName;
        this.deviceSn = deviceSn;
        this.deviceImage = deviceImage;
        this.isDir = isDir;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public ArrayList<String> getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(ArrayList<String> deviceImage) {
        this.deviceImage = deviceImage;
    }

    /**
     * Named isDir/setDir, so getter-based bean tools see the property as dir while the field
     * itself is isDir.
     */
    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }
}
