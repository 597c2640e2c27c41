/*
 * Response wrapper for report template properties, with status and msg beside the data payload,
 * read through getters.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 报告模板属性的返回结果，status 为 "0" 时 data 有效。
 */
public class OrderDetailWriteReportDetailVo {
	private String status;
	private String msg;
	private OrderDetailWriteReportDetailDataVo data;

	public OrderDetailWriteReportDetailVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public OrderDetailWriteReportDetailDataVo getData() {
		return data;
	}

}
