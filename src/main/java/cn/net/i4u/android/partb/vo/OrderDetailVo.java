/*
 * Response wrapper for work order details: status, msg and the detail payload.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 工单详情的返回结果，status 为 "0" 时 data 有效。
 */
public class OrderDetailVo {
	private String status;
	private String msg;
	private OrderDetailDataVo data;

	public OrderDetailVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public OrderDetailDataVo getData() {
		return data;
	}

}
