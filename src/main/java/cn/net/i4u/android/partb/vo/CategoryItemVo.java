/*
 * A tree node for device categories: each node has an id, a name, child nodes of the same type and
 * two lists of attribute rows. A leaf is recognised by subcategory being null or empty, so code
 * walking the tree must test for both.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 设备分类，subcategory 为空时为末级分类。
 */
public class CategoryItemVo {
	private String id; // 分类ID
	private String name; // 分类名称
	private ArrayList<CategoryItemVo> subcategory; // 子分类，为空时为末级分类
	private ArrayList<DeviceInfosVo> defaultList; // 默认属性
	private ArrayList<DeviceInfosVo> customList; // 自定义属性

	public CategoryItemVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list, not a copy; changes made by the caller alter this node.
	 */
	public ArrayList<CategoryItemVo> getSubcategory() {
		return subcategory;
	}

	/**
	 * Stores the reference as given; null is accepted and then counts as a leaf.
	 */
	public void setSubcategory(ArrayList<CategoryItemVo> subcategory) {
		this.subcategory = subcategory;
	}

	public ArrayList<DeviceInfosVo> getDefaultList() {
		return defaultList;
	}

	public void setDefaultList(ArrayList<DeviceInfosVo> defaultList) {
		this.defaultList = defaultList;
	}

	public ArrayList<DeviceInfosVo> getCustomList() {
		return customList;
	}

	public void setCustomList(ArrayList<DeviceInfosVo> customList) {
		this.customList = customList;
	}

}
