/*
 * Service person shown in a selectable list. The seven-argument constructor fills every field
 * except isSelect, which starts false. After construction only handleRole changes through a
 * setter, while isSelect is a public field toggled directly.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 服务人员。
 */
public class ServicePersonListDataSideItemVo {
	private String id; // ID
	private String userCode; // 用户代码
	private String name; // 姓名
	private String deptName; // 部门
	private String role; // 角色（显示用）
	private String side; // 内部/外部
	/**
	 * An int code, unlike the string handleRole of ServicePersonDataInsideOutsideListChildVo, so
	 * the two must be mapped, for example 1 to "main".
	 */
	private int handleRole; // 0 未选, 1 主办, 2 协办
	public boolean isSelect; // 是否选中

	public ServicePersonListDataSideItemVo() {
		super();
	}

	public ServicePersonListDataSideItemVo(String id, String userCode,
			String name, String deptName, String role, String side,
			int handleRole) {
		super();
		this.id = id;
		this.userCode = userCode;
		this.name = name;
		this.deptName = deptName;
		this.role = role;
		this.side = side;
		this.handleRole = handleRole;
	}

	public String getId() {
		return id;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getName() {
		return name;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getRole() {
		return role;
	}

	public int getHandleRole() {
		return handleRole;
	}

	public void setHandleRole(int handleRole) {
		this.handleRole = handleRole;
	}

}
