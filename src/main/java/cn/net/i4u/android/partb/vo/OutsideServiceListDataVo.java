/*
 * Wraps a list of PartnerVo entries in one holder object. It can be built empty and filled through
 * the setter, or built with the list directly; either way the list reference is stored as given,
 * not copied.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OutsideServiceListDataVo {
	/**
	 * Stays null until the constructor or setter supplies a list, so readers must check it before
	 * iterating.
	 */
	private ArrayList<PartnerVo> partnerList;

	public OutsideServiceListDataVo() {
		super();
	}

	public OutsideServiceListDataVo(ArrayList<PartnerVo> partnerList) {
		super();
		this.partnerList = partnerList;
	}

	@Override
	public String toString() {
		return "OutsideServiceListDataVo [partnerList=" + partnerList + "]";
	}

	public ArrayList<PartnerVo> getPartnerList() {
		return partnerList;
	}

	public void setPartnerList(ArrayList<PartnerVo> partnerList) {
		this.partnerList = partnerList;
	}

}
