/*
 * Read-only user profile: name, role code, company, department, phone, email, avatar path and edit
 * permission flag, all kept as strings.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 用户信息。
 */
public class UserInfoVo {
	private String name; // 姓名
	private String userRole; // 角色代码 service_Manager/work_Manager/engineer...
	private String companyName; // 公司名称
	private String dept; // 部门
	private String phone; // 电话
	private String email; // 邮箱
	private String headImg; // 头像路径
	/**
	 * A string, not a boolean, so test it with "1".equals(...); it is null when never filled.
	 */
	private String allowEdit; // "1" 工程师可编辑设备

	public UserInfoVo() {
		super();
	}

	public String getName() {
		return name;
	}

	public String getUserRole() {
		return userRole;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDept() {
		return dept;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getAllowEdit() {
		return allowEdit;
	}

}
