/*
 * One template entry: templateId and name are read-only, while isInside is the only field with a
 * setter.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一个巡检模板。
 */
public class DeviceDetailReportTemplateDataReportListVo {
	private String templateId; // 模板ID
	private String name; // 模板名称
	private boolean isInside; // 内部巡检模板时为 true（画面自己设置）

	public DeviceDetailReportTemplateDataReportListVo() {
		super();
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Defaults to false until setIsInside(true) is called.
	 */
	public boolean isInside() {
		return isInside;
	}

	public void setIsInside(boolean isInside) {
		this.isInside = isInside;
	}

}
