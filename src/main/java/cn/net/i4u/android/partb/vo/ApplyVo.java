/*
 * Envelope of the application-list response: a status code, a message and a typed payload, all
 * read through getters only.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 申请列表的返回结果，status 为 "0" 时 data 有效。
 */
public class ApplyVo {
	private String status;
	private String msg;
	private ApplyDataVo data;

	public ApplyVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ApplyDataVo getData() {
		return data;
	}

}
