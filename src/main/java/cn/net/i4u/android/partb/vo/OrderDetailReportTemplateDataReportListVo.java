/*
 * Read-only template entry of an id and a name; unlike the device template entry, it has no inside
 * flag.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一个报告模板。
 */
public class OrderDetailReportTemplateDataReportListVo {
	private String templateId; // 模板ID
	private String name; // 模板名称

	public OrderDetailReportTemplateDataReportListVo() {
		super();
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

}
