package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 视图查询结果查询用
 * @Name   ViewReportDataVo.java
 * @description 视图查询结果查询信息
 */
public class ViewReportDataVo {

	// 原视图名称
	private String reportName;
	
	// 签名
	private String sign;
	
	// 配件基本信息列表
	private ArrayList<PartsDataPartBaseVo> partBaseList;
	
	// 资产列表
	private ArrayList<String> assetList;
	
	// 报表查询信息
	private ArrayList<ViewReportDataReportVo> reportList;
	/**
	 * ViewReportDataVo 的构造器
	 */
	public ViewReportDataVo() {
		super();
	}
	/**
	 * ViewReportDataVo 的构造器
	 * @param reportName
	 * @param sign
	 * @param partBaseList
	 * @param assetList
	 * @param reportList
	 */
	public ViewReportDataVo(String reportName, String sign,
			ArrayList<PartsDataPartBaseVo> partBaseList,
			ArrayList<String> assetList,
			ArrayList<ViewReportDataReportVo> reportList) {
		super();
		this.reportName = reportName;
		this.sign = sign;
		this.partBaseList = partBaseList;
		this.assetList = assetList;
		this.reportList = reportList;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ViewReportDataVo [reportName=" + reportName + ", sign=" + sign
				+ ", partBaseList=" + partBaseList + ", assetList="
				+ assetList + ", reportList=" + reportList + "]";
	}
	/**
	 * 获取 reportName 属性的值
	 * @return reportName
	 */
	public String getReportName() {
		return reportName;
	}
	
	/**
	 * 设置 reportName 属性的值
	 * @param reportName reportName 的新值
	 *
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	/**
	 * 获取 sign 属性的值
	 * @return sign
	 */
	public String getSign() {
		return sign;
	}
	
	/**
	 * 设置 sign 属性的值
	 * @param sign sign 的新值
	 *
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * 获取 partBaseList 属性的值
	 * @return partBaseList
	 */
	public ArrayList<PartsDataPartBaseVo> getPartBaseList() {
		return partBaseList;
	}
	
	/**
	 * 设置 partBaseList 属性的值
	 * @param partBaseList partBaseList 的新值
	 *
	 */
	public void setPartBaseList(ArrayList<PartsDataPartBaseVo> partBaseList) {
		this.partBaseList = partBaseList;
	}
	/**
	 * 获取 assetList 属性的值
	 * @return assetList
	 */
	public ArrayList<String> getAssetList() {
		return assetList;
	}
	
	/**
	 * 设置 assetList 属性的值
	 * @param assetList assetList 的新值
	 *
	 */
	public void setAssetList(ArrayList<String> assetList) {
		this.assetList = assetList;
	}
	/**
	 * 获取 reportList 属性的值
	 * @return reportList
	 */
	public ArrayList<ViewReportDataReportVo> getReportList() {
		return reportList;
	}
	
	/**
	 * 设置 reportList 属性的值
	 * @param reportList reportList 的新值
	 *
	 */
	public void setReportList(ArrayList<ViewReportDataReportVo> reportList) {
		this.reportList = reportList;
	}

}
