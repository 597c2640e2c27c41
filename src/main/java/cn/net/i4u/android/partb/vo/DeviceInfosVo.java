/*
 * One attribute row used on device and report screens: a key for submission, a title, a type code,
 * up to two values, option text, hints and flags. Every field is a string except clickable.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备信息、巡检报告的一行。
 */
public class DeviceInfosVo {
	private String id; // ID（客户一行为客户ID）
	private String key; // 提交用的key
	private String title; // 名称
	private String type; // 类型 T/N/R/C/D/S/J/QRCODE
	private String value; // 值（位置一行为经度）
	private String value1; // 第二个值（位置一行为纬度）
	private String source; // R/C 类型的选项，逗号分隔
	private String isNull; // "N" 为必填
	private String readonly; // "N" 为可编辑
	private String tips; // 提示
	private boolean clickable; // 可点击时显示箭头

	public DeviceInfosVo() {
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

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The second value slot; rows that use only one value leave it null.
	 */
	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	/**
	 * source, readonly and tips have no setters, so they come only from filled-in data.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * isNull and readonly are string flags; comparing with "N".equals(...) keeps a null flag from
	 * throwing.
	 */
	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getReadonly() {
		return readonly;
	}

	public String getTips() {
		return tips;
	}

	/**
	 * Defaults to false until setClickable(true) is called.
	 */
	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

}
