/*
 * Response wrapper for a QR lookup, pairing status and message with a QueryDeviceQRDataVo payload;
 * all three fields are read-only.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 二维码查询的返回结果，status 为 "0" 时 data 有效。
 */
public class QueryDeviceQRVo {
	private String status;
	private String msg;
	private QueryDeviceQRDataVo data;

	public QueryDeviceQRVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public QueryDeviceQRDataVo getData() {
		return data;
	}

}
