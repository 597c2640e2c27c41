/*
 * Response wrapper for the reminder list, with the usual status and msg plus the list payload.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 保养提醒列表的返回结果，status 为 "0" 时 data 有效。
 */
public class DeviceScheduleListVo {
	private String status;
	private String msg;
	private DeviceScheduleListDataVo data;

	public DeviceScheduleListVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceScheduleListDataVo getData() {
		return data;
	}

}
