/*
 * Holds a reminder count as text rather than as a number.
 */
package cn.net.i4u.android.partb.vo;

public class RemindMessInfoVo {
	/**
	 * Because this is a String, callers must parse it before doing arithmetic, and a null or
	 * non-numeric value has to be handled there.
	 */
	private String remindMessCount;

	public RemindMessInfoVo() {
		super();
	}

	public RemindMessInfoVo(String remindMessCount) {
		super();
		this.remindMessCount = remindMessCount;
	}

	public String getRemindMessCount() {
		return remindMessCount;
	}

	public void setRemindMessCount(String remindMessCount) {
		this.remindMessCount = remindMessCount;
	}

}
