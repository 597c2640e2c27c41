/*
 * Response wrapper for device details, with status and msg beside the device record in data.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备详情的返回结果，status 为 "0" 时 data 有效。
 */
public class DeviceInfoVo {
	private String status;
	private String msg;
	private DeviceInfoDataVo data;

	public DeviceInfoVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceInfoDataVo getData() {
		return data;
	}

}
