/*
 * Holds the apply-list count as a string; the work-order tab shows it as the apply badge, using
 * "0" when none is held.
 */
package cn.net.i4u.android.partb.vo;

public class ApplyListInfo {
	private String applyListCount;
	

	public ApplyListInfo() {
	}
	
	public ApplyListInfo(String applyListCount) {
		this.applyListCount = applyListCount;
	}
	public String getApplyListCount() {
		return applyListCount;
	}

	public void setApplyListCount(String applyListCount) {
		this.applyListCount = applyListCount;
	}

}
