/*
 * One mutable row of the application detail screen, kept as plain fields. type and key can only be
 * written here, never read back, and isNull is a string flag rather than a boolean.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 申请详情画面的一行。
 */
public class ApplyInfosVo {
	private String title; // 名称
	private String value; // 值
	private String type; // 值的类型
	private String key; // 提交用的key
	private boolean clickable; // 可点击时显示箭头
	private String isNull; // "N" 为必填

	public ApplyInfosVo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Defaults to false, so a row shows no arrow unless setClickable(true) is called.
	 */
	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

}
