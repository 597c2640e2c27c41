/*
 * Response wrapper for inspection report content: status and msg, then the grouped report in data,
 * all read through getters.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 巡检报告内容的返回结果，status 为 "0" 时 data 有效。
 */
public class DeviceDetailPatrolDetailVo {
	private String status;
	private String msg;
	private DeviceDetailPatrolDetailDataVo data;

	public DeviceDetailPatrolDetailVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceDetailPatrolDetailDataVo getData() {
		return data;
	}

}
