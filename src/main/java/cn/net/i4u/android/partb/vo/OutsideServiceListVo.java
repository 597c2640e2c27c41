/*
 * Response wrapper for the partner list, with the same status, msg and data shape as the other
 * wrappers.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 合作伙伴列表的返回结果，status 为 "0" 时 data 有效。
 */
public class OutsideServiceListVo {
	private String status;
	private String msg;
	private OutsideServiceListDataVo data;

	public OutsideServiceListVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public OutsideServiceListDataVo getData() {
		return data;
	}

}
