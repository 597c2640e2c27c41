/*
 * Read-only pair of a device's id and name; both stay null until filled, since no setters exist.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 二维码查到的设备。
 */
public class QueryDeviceQRDataDeviceVo {
	private String deviceId; // 设备ID
	private String deviceName; // 设备名称

	public QueryDeviceQRDataDeviceVo() {
		super();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

}
