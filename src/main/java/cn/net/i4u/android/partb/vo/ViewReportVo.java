/*
 * Report view response wrapper: status, message and a ViewReportDataVo payload, all read-only.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 报告查看的返回结果，status 为 "0" 时 data 有效。
 */
public class ViewReportVo {
	private String status;
	private String msg;
	private ViewReportDataVo data;

	public ViewReportVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ViewReportDataVo getData() {
		return data;
	}

}
