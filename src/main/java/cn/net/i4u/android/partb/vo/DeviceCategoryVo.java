/*
 * Response wrapper for device categories; the payload type is the only difference from the sibling
 * wrappers.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 设备分类的返回结果，status 为 "0" 时 data 有效。
 */
public class DeviceCategoryVo {
	private String status;
	private String msg;
	private DeviceCategoryDataVo data;

	public DeviceCategoryVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceCategoryDataVo getData() {
		return data;
	}

}
