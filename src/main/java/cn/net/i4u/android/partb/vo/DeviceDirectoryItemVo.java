/*
 * Holds one category in the device directory: its id, name and device count. The count is a
 * String, so callers must parse it before any arithmetic.
 */
package cn.net.i4u.android.partb.vo;

public class DeviceDirectoryItemVo {//设备目录
    private String dcId;//分类ID
    private String deviceCount;//设备数量
    private String dcName;//分类名称
	public DeviceDirectoryItemVo() {
		super();
	}
	/**
	 * The parameter order is id, count, then name, so a caller passing id and name first would put
	 * the name into deviceCount.
	 */
	public DeviceDirectoryItemVo(String dcId, String deviceCount, String dcName) {
		super();
		this.dcId = dcId;
		this.deviceCount = deviceCount;
		this.dcName = dcName;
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
	
}
