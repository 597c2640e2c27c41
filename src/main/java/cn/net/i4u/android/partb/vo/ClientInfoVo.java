/*
 * Response wrapper for a single client's profile: status and msg at the top, the profile in data.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 客户信息的返回结果，status 为 "0" 时 data 有效。
 */
public class ClientInfoVo {
	private String status;
	private String msg;
	private ClientInfoDataVo data;

	public ClientInfoVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ClientInfoDataVo getData() {
		return data;
	}

}
