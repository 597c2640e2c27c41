/*
 * Holds one side of the service-person list: engineers, work managers, and a self entry, all typed
 * ServicePersonListDataSideItemVo. ServicePersonListDataVo uses this one class for both its inside
 * and its outside, so self may be set on either side. The equals, hashCode, clone and finalize
 * overrides just pass through to Object.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ServicePersonListDataSideVo {
	private ArrayList<ServicePersonListDataSideItemVo> engineerList;
	private ArrayList<ServicePersonListDataSideItemVo> workManagerList;
	/**
	 * A single entry kept separate from the two lists. It stays null when the no-argument
	 * constructor is used and the setter is never called.
	 */
	private ServicePersonListDataSideItemVo self;

	public ServicePersonListDataSideVo() {
		super();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// This throws CloneNotSupportedException, because the class does not implement Cloneable.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// Uses identity, so holders with identical content are still unequal. The hashCode
		// override below keeps the same rule.
		return super.equals(o);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return "ServicePersonListDataSideVo{" +
				"engineerList=" + engineerList +
				", workManagerList=" + workManagerList +
				", self=" + self +
				'}';
	}

	public ArrayList<ServicePersonListDataSideItemVo> getEngineerList() {
		return engineerList;
	}

	public void setEngineerList(
			ArrayList<ServicePersonListDataSideItemVo> engineerList) {
		this.engineerList = engineerList;
	}

	public ArrayList<ServicePersonListDataSideItemVo> getWorkManagerList() {
		return workManagerList;
	}

	public void setWorkManagerList(
			ArrayList<ServicePersonListDataSideItemVo> workManagerList) {
		this.workManagerList = workManagerList;
	}

	public ServicePersonListDataSideItemVo getSelf() {
		return self;
	}

	public void setSelf(ServicePersonListDataSideItemVo self) {
		this.self = self;
	}

	/**
	 * Stores the two lists and self by reference, without copying or null checks.
	 */
	public ServicePersonListDataSideVo(
			ArrayList<ServicePersonListDataSideItemVo> engineerList,
			ArrayList<ServicePersonListDataSideItemVo> workManagerList,
			ServicePersonListDataSideItemVo self) {
		super();
		this.engineerList = engineerList;
		this.workManagerList = workManagerList;
		this.self = self;
	}

}
