/*
 * Response wrapper for the client device query, with the same status, msg and data shape as the
 * other wrappers here.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 客户设备查询的返回结果，status 为 "0" 时 data 有效。
 */
public class ClientDeviceVo {
	private String status;
	private String msg;
	private ClientDeviceDataVo data;

	public ClientDeviceVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ClientDeviceDataVo getData() {
		return data;
	}

}
