/*
 * Login response wrapper with status, message and a UserLoginDataVo payload, each read-only
 * through a getter.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 登录的返回结果，status 为 "0" 时 data 有效。
 */
public class UserLoginVo {
	private String status;
	private String msg;
	private UserLoginDataVo data;

	public UserLoginVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public UserLoginDataVo getData() {
		return data;
	}

}
