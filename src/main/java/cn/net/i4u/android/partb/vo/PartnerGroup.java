/*
 * Holds one partner group as an id, a name, a vaildFlag string, and a selection flag. The flag is
 * kept in the object, not derived from the other fields, and it is read and flipped through
 * isSelected and setSelected.
 */
package cn.net.i4u.android.partb.vo;

public class PartnerGroup {

	private String id;
	private String name;
	/**
	 * Kept as an opaque string; nothing in this class reads or checks its value.
	 */
	private String vaildFlag;

	/**
	 * Starts false when the no-argument constructor is used. Only the four-argument constructor or
	 * setSelected changes it.
	 */
	private boolean isSelected = false;

	public PartnerGroup() {
		super();
	}

	public PartnerGroup(String id, String name, String vaildFlag,
			boolean isSelected) {
		super();
		this.id = id;
		this.name = name;
		this.vaildFlag = vaildFlag;
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "PartnerGroup [id=" + id + ", name=" + name + ", vaildFlag="
				+ vaildFlag + ", isSelected=" + isSelected + "]";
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

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
