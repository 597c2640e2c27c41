/*
 * Minimal response holding only status and message, both read-only and null until filled.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 只读取 status 和 msg 的通用返回结果。
 */
public class RequestVo {
	private String status;
	private String msg;

	public RequestVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
