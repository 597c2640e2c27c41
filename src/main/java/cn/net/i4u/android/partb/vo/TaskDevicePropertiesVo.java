/*
 * Response wrapper pairing status and message with a TaskDevicePropertiesDataVo payload; with no
 * setters, all three are read-only.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 创建工单用设备属性的返回结果，status 为 "0" 时 data 有效。
 */
public class TaskDevicePropertiesVo {
	private String status;
	private String msg;
	private TaskDevicePropertiesDataVo data;

	public TaskDevicePropertiesVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public TaskDevicePropertiesDataVo getData() {
		return data;
	}

}
