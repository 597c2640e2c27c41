/*
 * Read-only title and value pair for one report property, both plain strings.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 报告的一个属性。
 */
public class ViewReportDataReportReportPropertyVo {
	private String title; // 名称
	private String value; // 值

	public ViewReportDataReportReportPropertyVo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

}
