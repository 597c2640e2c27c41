/*
 * Same status, message and payload shape as ServicePersonListVo, but its payload type is
 * ServicePersonDataVo instead.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 服务人员列表的返回结果，status 为 "0" 时 data 有效。
 */
public class ServicePersonVo {
	private String status;
	private String msg;
	private ServicePersonDataVo data;

	public ServicePersonVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ServicePersonDataVo getData() {
		return data;
	}

}
