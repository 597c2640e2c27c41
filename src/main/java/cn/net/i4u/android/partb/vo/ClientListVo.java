/*
 * Response wrapper for the client list, sharing the status, msg and data layout of the other
 * wrappers.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 客户列表的返回结果，status 为 "0" 时 data 有效。
 */
public class ClientListVo {
	private String status;
	private String msg;
	private ClientListDataVo data;

	public ClientListVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ClientListDataVo getData() {
		return data;
	}

}
