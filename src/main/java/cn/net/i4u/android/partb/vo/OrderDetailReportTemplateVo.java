/*
 * Response wrapper for the report template list, with the usual status and msg beside the typed
 * data payload.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 报告模板列表的返回结果，status 为 "0" 时 data 有效。
 */
public class OrderDetailReportTemplateVo {
	private String status;
	private String msg;
	private OrderDetailReportTemplateDataVo data;

	public OrderDetailReportTemplateVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public OrderDetailReportTemplateDataVo getData() {
		return data;
	}

}
