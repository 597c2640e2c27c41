/*
 * One step of a work order's history, with text, a time, a location, a report reference and
 * attached image paths, all read-only.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 工单流程的一步。
 */
public class OrderDetailDataWorkflowVo {
	private String content; // 内容
	private String comment; // 备注
	private String time; // 时间
	/**
	 * Latitude and longitude are separate strings, declared latitude first.
	 */
	private String lati; // 纬度
	private String longi; // 经度
	/**
	 * A reference string, not the report content itself.
	 */
	private String report; // 报告ID
	private ArrayList<String> assetList; // 图片路径

	public OrderDetailDataWorkflowVo() {
		super();
	}

	public String getContent() {
		return content;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public String getReport() {
		return report;
	}

	/**
	 * Returns the stored list of image paths, not a copy.
	 */
	public ArrayList<String> getAssetList() {
		return assetList;
	}

}
