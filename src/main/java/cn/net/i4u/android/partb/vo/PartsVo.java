/*
 * Response wrapper for a parts query: a status string, a message, and the parts data it carries.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 配件查询的返回结果，status 为 "0" 时 data 有效。
 */
public class PartsVo {
	private String status;
	private String msg;
	private PartsDataVo data;

	public PartsVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public PartsDataVo getData() {
		return data;
	}

}
