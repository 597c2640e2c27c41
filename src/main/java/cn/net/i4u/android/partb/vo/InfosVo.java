/*
 * One row of the work-order form, mutable through a setter for every field. type and value start
 * as empty strings rather than null, so calling a method on either does not fail before it is set,
 * while every other string field starts as null.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 创建工单画面的一行。
 */
public class InfosVo {
	private String id; // 选中项的ID
	private String key; // 提交用的key
	private String title; // 名称
	private String type = ""; // 类型 T/N/R/C/D/S/J；只显示的行为空
	private String value = ""; // 显示的值（画面比较 getValue().equals(...)，未填时为空串）
	/**
	 * value holds display text while value1 holds the submitted code, so a selection made on the
	 * form updates both.
	 */
	private String value1; // 提交用的代码
	private String source; // 选项或选中项的补充内容
	private String isNull; // "N" 为必填
	private boolean clickable; // 可点击时显示箭头

	public InfosVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Passing null here removes the empty-string default, after which getType().equals(...) throws
	 * NullPointerException.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Same as setType: a null here makes getValue().equals(...) throw.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

}
