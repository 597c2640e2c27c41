/*
 * Response wrapper for the inspection template lists, with the usual status and msg beside the
 * data payload.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 巡检模板列表的返回结果，status 为 "0" 时 data 有效。
 */
public class DeviceDetailReportTemplateVo {
	private String status;
	private String msg;
	private DeviceDetailReportTemplateDataVo data;

	public DeviceDetailReportTemplateVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceDetailReportTemplateDataVo getData() {
		return data;
	}

}
