/*
 * Response wrapper for the device directory, sharing the status, msg and data layout of the other
 * wrappers.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备目录的返回结果，status 为 "0" 时 data 有效。
 */
public class MaintenceDeviceVo {
	private String status;
	private String msg;
	private MaintenceDeviceDataVo data;

	public MaintenceDeviceVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public MaintenceDeviceDataVo getData() {
		return data;
	}

}
