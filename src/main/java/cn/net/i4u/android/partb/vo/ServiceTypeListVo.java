/*
 * One service type with id, name and code, owning a list of its subtypes; getSubServiceList
 * returns that list itself, which is null when nothing filled it.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 服务类型。
 */
public class ServiceTypeListVo {
	private String id; // 服务类型ID
	private String name; // 服务类型名称
	private String code; // 服务类型代码
	private ArrayList<SubServiceListVo> subServiceList; // 服务子类型

	public ServiceTypeListVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public ArrayList<SubServiceListVo> getSubServiceList() {
		return subServiceList;
	}

}
