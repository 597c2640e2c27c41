/*
 * Pairs a display name with its child entries, so one side can be shown as a single group heading
 * with its people underneath.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 服务人列表 side 单个项目Vo
 */
public class ServicePersonListSideGroupItemVo {
	private String sideName;
	/**
	 * Stored by reference, so adding to the caller's list after construction also changes this
	 * group's children.
	 */
	private ArrayList<ServicePersonListDataSideItemVo> childList;

	public ServicePersonListSideGroupItemVo() {
		super();
	}

	public ServicePersonListSideGroupItemVo(String sideName,
			ArrayList<ServicePersonListDataSideItemVo> childList) {
		super();
		this.sideName = sideName;
		this.childList = childList;
	}

	public String getSideName() {
		return sideName;
	}

	public void setSideName(String sideName) {
		this.sideName = sideName;
	}

	public ArrayList<ServicePersonListDataSideItemVo> getChildList() {
		return childList;
	}

	public void setChildList(
			ArrayList<ServicePersonListDataSideItemVo> childList) {
		this.childList = childList;
	}

}
