package cn.net.i4u.android.partb.vo;

/**
 * The task count is kept as a String, not a number. It is null until it is set.
 */
public class WorkTaskInfo {

	private String workTaskCount;

	/**
	 * WorkTaskInfo 的构造器
	 */
	public WorkTaskInfo() {
		super();
	}

	/**
	 * WorkTaskInfo 的构造器
	 * @param workTaskCount
	 */
	public WorkTaskInfo(String workTaskCount) {
		super();
		this.workTaskCount = workTaskCount;
	}

	/**
	 * 获取 workTaskCount 属性的值
	 * @return workTaskCount
	 */
	public String getWorkTaskCount() {
		return workTaskCount;
	}
	
	/**
	 * 设置 workTaskCount 属性的值
	 * @param workTaskCount workTaskCount 的新值
	 *
	 */
	public void setWorkTaskCount(String workTaskCount) {
		this.workTaskCount = workTaskCount;
	}
}
