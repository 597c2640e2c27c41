/*
 * Plain read-only pair of a row title and its value, both strings.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备信息的一行。
 */
public class DeviceInfoDataItemVo {
	private String title; // 名称
	private String value; // 值

	public DeviceInfoDataItemVo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

}
