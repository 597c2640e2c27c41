/*
 * Holds one work-task id as a string, the value carried inside BPushDataVo's message field.
 */
package cn.net.i4u.android.partb.vo;

public class BPushWorkIdVo {
	private String workTaskId;

	public BPushWorkIdVo() {
		super();
	}

	public BPushWorkIdVo(String workTaskId) {
		super();
		this.workTaskId = workTaskId;
	}

	public String getWorkTaskId() {
		return workTaskId;
	}

	public void setWorkTaskId(String workTaskId) {
		this.workTaskId = workTaskId;
	}
	
	
}
