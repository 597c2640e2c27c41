package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 报表查询信息
 * @Name   ViewReportDataReportVo.java
 * @description 报表查询信息
 */
public class ViewReportDataReportVo {

	// 报表名称
	private String groupName;

	// 属性列表
	private ArrayList<ViewReportDataReportReportPropertyVo> reportPropertyList;

	/**
	 * ViewReportDataReportVo 的构造器
	 */
	public ViewReportDataReportVo() {
		// Default constructor; both fields stay null until their setters are called.
		super();
	}
	/**
	 * ViewReportDataReportVo 的构造器
	 * @param groupName
	 * @param reportPropertyList
	 */
	public ViewReportDataReportVo(String groupName,
			ArrayList<ViewReportDataReportReportPropertyVo> reportPropertyList) {
		super();
		this.groupName = groupName;
		this.reportPropertyList = reportPropertyList;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ViewReportDataReportVo [groupName=" + groupName
				+ ", reportPropertyList=" + reportPropertyList + "]";
	}
	/**
	 * 获取 groupName 属性的值
	 * @return groupName
	 */
	public String getGroupName() {
		return groupName;
	}
	
	/**
	 * 设置 groupName 属性的值
	 * @param groupName groupName 的新值
	 *
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * 获取 reportPropertyList 属性的值
	 * @return reportPropertyList
	 */
	public ArrayList<ViewReportDataReportReportPropertyVo> getReportPropertyList() {
		return reportPropertyList;
	}
	
	/**
	 * 设置 reportPropertyList 属性的值
	 * @param reportPropertyList reportPropertyList 的新值
	 *
	 */
	public void setReportPropertyList(
			ArrayList<ViewReportDataReportReportPropertyVo> reportPropertyList) {
		this.reportPropertyList = reportPropertyList;
	}

}
