/*
 * Read-only payload used when creating a work order: the client's name, address, contact and
 * phone, plus two option lists, service types with their subtypes and fault categories. Both lists
 * are returned as stored references, and every field is null unless filled.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 创建工单用的设备属性。
 */
public class TaskDevicePropertiesDataVo {
	private String clientName; // 客户名称
	private String address; // 地址
	private String contact; // 联系人
	private String tel; // 电话
	private ArrayList<ServiceTypeListVo> serviceTypeList; // 服务类型
	private ArrayList<TypeCategoryVo> errorCategoryList; // 故障类别

	public TaskDevicePropertiesDataVo() {
		super();
	}

	public String getClientName() {
		return clientName;
	}

	public String getAddress() {
		return address;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public ArrayList<ServiceTypeListVo> getServiceTypeList() {
		return serviceTypeList;
	}

	public ArrayList<TypeCategoryVo> getErrorCategoryList() {
		return errorCategoryList;
	}

}
