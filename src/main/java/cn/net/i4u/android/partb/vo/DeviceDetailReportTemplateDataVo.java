/*
 * Payload with two separate template lists, inside and outside. The getters return the stored
 * lists, not copies, and neither list is merged with the other.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 巡检模板列表（内部、外部）。
 */
public class DeviceDetailReportTemplateDataVo {
	private ArrayList<DeviceDetailReportTemplateDataReportListVo> insidePatrolList; // 内部巡检模板
	private ArrayList<DeviceDetailReportTemplateDataReportListVo> outsidePatrolList; // 外部巡检模板

	public DeviceDetailReportTemplateDataVo() {
		super();
	}

	/**
	 * Entries here get isInside only through their own setter; putting them in this list does not
	 * set it.
	 */
	public ArrayList<DeviceDetailReportTemplateDataReportListVo> getInsidePatrolList() {
		return insidePatrolList;
	}

	public ArrayList<DeviceDetailReportTemplateDataReportListVo> getOutsidePatrolList() {
		return outsidePatrolList;
	}

}
