/*
 * Read-only client profile of thirteen strings, exposed through getters only. Coordinates,
 * contacts and address lines are kept as unparsed text.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 客户信息。
 */
public class ClientInfoDataVo {
	private String logo; // 客户logo路径
	private String name; // 客户名称
	private String industry; // 行业
	private String clientType; // 客户类型 "S"/"P"/"A"
	/**
	 * Both coordinates live in one string, so getLbs returns them unsplit; splitting
	 * "121.47,31.23" on the comma gives "121.47" and "31.23" in stored order.
	 */
	private String lbs; // "经度,纬度"
	private String companyWeb; // 网址
	private String address; // 地址
	/**
	 * address and addressinfo are separate fields, so a full address shown to the user needs both.
	 */
	private String addressinfo; // 详细地址
	private String tel; // 电话
	private String fax; // 传真
	private String email; // 邮箱
	private String contactName; // 联系人
	private String phone; // 联系人电话

	public ClientInfoDataVo() {
		super();
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getIndustry() {
		return industry;
	}

	public String getClientType() {
		return clientType;
	}

	public String getLbs() {
		return lbs;
	}

	public String getCompanyWeb() {
		return companyWeb;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressinfo() {
		return addressinfo;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getContactName() {
		return contactName;
	}

	public String getPhone() {
		return phone;
	}

}
