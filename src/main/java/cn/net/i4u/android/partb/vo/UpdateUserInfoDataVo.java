/*
 * Wraps the single UserInfoVo in the user-info update data, set by the constructor or the setter.
 */
package cn.net.i4u.android.partb.vo;

public class UpdateUserInfoDataVo {
	private UserInfoVo userInfo;

	public UpdateUserInfoDataVo() {
		super();
	}

	public UpdateUserInfoDataVo(UserInfoVo userInfo) {
		super();
		this.userInfo = userInfo;
	}

	public UserInfoVo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoVo userInfo) {
		this.userInfo = userInfo;
	}

}
