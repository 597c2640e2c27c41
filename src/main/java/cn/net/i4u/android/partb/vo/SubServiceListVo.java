/*
 * Read-only id and name of one service subtype, listed under a ServiceTypeListVo.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 服务子类型。
 */
public class SubServiceListVo {
	private String serviceId; // 服务子类型ID
	private String serviceName; // 服务子类型名称

	public SubServiceListVo() {
		super();
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

}
