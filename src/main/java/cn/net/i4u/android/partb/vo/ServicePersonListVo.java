/*
 * Response wrapper for the service person list: status and message plus a ServicePersonListDataVo
 * payload, all read-only with no setters.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 服务人员列表的返回结果，status 为 "0" 时 data 有效。
 */
public class ServicePersonListVo {
	private String status;
	private String msg;
	private ServicePersonListDataVo data;

	public ServicePersonListVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ServicePersonListDataVo getData() {
		return data;
	}

}
