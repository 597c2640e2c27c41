/*
 * One named, typed group of partners wrapping its member list; getGroupList returns the stored
 * list itself, so changes made through it alter this object.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 合作伙伴的一组。
 */
public class PartnerVo {
	private String groupName; // 分组名称
	private String groupType; // 分组类型
	private ArrayList<PartnerGroup> groupList; // 合作伙伴

	public PartnerVo() {
		super();
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public ArrayList<PartnerGroup> getGroupList() {
		return groupList;
	}

}
