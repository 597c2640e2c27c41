/*
 * Read-only title and value pair with a string required flag; there are no setters, so values
 * arrive only by deserialization or reflection.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备分类的一个属性。
 */
public class CategoryItemInfoVo {
	private String title; // 名称
	private String value; // 值
	private String isNull; // "N" 为必填

	public CategoryItemInfoVo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public String getIsNull() {
		return isNull;
	}

}
