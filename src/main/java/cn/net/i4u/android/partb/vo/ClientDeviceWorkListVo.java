/*
 * Response wrapper for a device's work-order history; only the payload type differs from the other
 * status, msg and data wrappers.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备工单记录的返回结果，status 为 "0" 时 data 有效。
 */
public class ClientDeviceWorkListVo {
	private String status;
	private String msg;
	private ClientDeviceWorkListDataVo data;

	public ClientDeviceWorkListVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ClientDeviceWorkListDataVo getData() {
		return data;
	}

}
