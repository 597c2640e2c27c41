/*
 * Response wrapper for the work-order list: status, msg and list payload.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 工单列表的返回结果，status 为 "0" 时 data 有效。
 */
public class OrderVo {
	private String status;
	private String msg;
	private OrderDataVo data;

	public OrderVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public OrderDataVo getData() {
		return data;
	}

}
