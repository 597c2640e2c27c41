/*
 * Service section of a work order: the text of what was checked and two part lists, one for
 * repaired parts and one for replaced parts.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 工单的服务内容。
 */
public class OrderDetailDataServiceVo {
	private String checkContent; // 检查内容
	private ArrayList<PartCategoryVo> repailPartList; // 维修配件
	private ArrayList<PartCategoryVo> replacePartList; // 更换配件

	public OrderDetailDataServiceVo() {
		super();
	}

	public String getCheckContent() {
		return checkContent;
	}

	/**
	 * The getter keeps the field's spelling, getRepailPartList.
	 */
	public ArrayList<PartCategoryVo> getRepailPartList() {
		return repailPartList;
	}

	public ArrayList<PartCategoryVo> getReplacePartList() {
		return replacePartList;
	}

}
