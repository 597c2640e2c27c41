/*
 * Read-only service person record with id, name, department and user code; unlike the dispatch
 * records, it carries no role or handling role.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 服务人员。
 */
public class ServicePersonDataInsideOutsideVo {
	private String id; // ID
	private String name; // 姓名
	private String deptName; // 部门
	private String userCode; // 用户代码

	public ServicePersonDataInsideOutsideVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getUserCode() {
		return userCode;
	}

}
