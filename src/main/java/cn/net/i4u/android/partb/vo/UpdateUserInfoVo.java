/*
 * Response wrapper for a user info update, carrying status, message and an UpdateUserInfoDataVo
 * payload, each exposed only through a getter.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 修改用户信息的返回结果，status 为 "0" 时 data 有效。
 */
public class UpdateUserInfoVo {
	private String status;
	private String msg;
	private UpdateUserInfoDataVo data;

	public UpdateUserInfoVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public UpdateUserInfoDataVo getData() {
		return data;
	}

}
