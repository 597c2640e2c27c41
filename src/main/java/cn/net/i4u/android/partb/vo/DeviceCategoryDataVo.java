/*
 * Wraps a list of CategoryItemVo entries under the field category, stored as given with no checks.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class DeviceCategoryDataVo {
	private ArrayList<CategoryItemVo> category;

	public DeviceCategoryDataVo() {
		super();
	}

	public DeviceCategoryDataVo(ArrayList<CategoryItemVo> category) {
		super();
		this.category = category;
	}

	public ArrayList<CategoryItemVo> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<CategoryItemVo> category) {
		this.category = category;
	}
	
}
