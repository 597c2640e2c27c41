/*
 * Record of one person chosen during dispatch. id and deptName have setters but no getters, so
 * this class gives no way to read them back; name, userCode, role and handleRole can be both set
 * and read.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 派工时的人员。
 */
public class ServicePersonDataInsideOutsideListChildVo {
	private String id; // ID
	private String name; // 姓名
	private String deptName; // 部门
	private String userCode; // 用户代码
	private String role; // 角色代码
	/**
	 * A string code here, unlike the int handleRole of ServicePersonListDataSideItemVo, so values
	 * must be mapped when moving a person between the two.
	 */
	private String handleRole; // "main" 主办, "assistant" 协办, "" 未选

	public ServicePersonDataInsideOutsideListChildVo() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getHandleRole() {
		return handleRole;
	}

	public void setHandleRole(String handleRole) {
		this.handleRole = handleRole;
	}

}
