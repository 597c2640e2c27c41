/*
 * Holds one client entry: id, name and a flag, all as strings with no validation. toString prints
 * all three for logging.
 */
package cn.net.i4u.android.partb.vo;

public class ClientListDataClientListVo {
	private String id;
	private String name;
	private String vaildFlag;
	
	public ClientListDataClientListVo() {
		super();
	}
	
	public ClientListDataClientListVo(String id, String name, String vaildFlag) {
		super();
		this.id = id;
		this.name = name;
		this.vaildFlag = vaildFlag;
	}

	@Override
	public String toString() {
		return "ClientListDataClientListVo [id=" + id + ", name=" + name
				+ ", vaildFlag=" + vaildFlag + "]";
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVaildFlag() {
		return vaildFlag;
	}

	public void setVaildFlag(String vaildFlag) {
		this.vaildFlag = vaildFlag;
	}


}
