/*
 * Holds one side's people as two lists, engineerList and workManagerList, plus a single self
 * entry, all typed ServicePersonDataInsideOutsideVo. ServicePersonDataVo uses it as the inside
 * part, and only this type, not the outside one, carries self. The equals, hashCode, clone and
 * finalize overrides just pass through to Object.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ServicePersonDataInsideVo {
	private ArrayList<ServicePersonDataInsideOutsideVo> engineerList;
	private ArrayList<ServicePersonDataInsideOutsideVo> workManagerList;
	/**
	 * The current user's own entry, kept apart from the two lists. Nothing here says whether it
	 * also appears in either list.
	 */
	private ServicePersonDataInsideOutsideVo self;

	public ServicePersonDataInsideVo() {
		super();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone throws CloneNotSupportedException here, because the class does not
		// implement Cloneable.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// Compares by identity only, so two holders with the same lists are not equal.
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
		return "ServicePersonDataInsideVo{" +
				"engineerList=" + engineerList +
				", workManagerList=" + workManagerList +
				", self=" + self +
				'}';
	}

	public ArrayList<ServicePersonDataInsideOutsideVo> getEngineerList() {
		return engineerList;
	}

	public void setEngineerList(
			ArrayList<ServicePersonDataInsideOutsideVo> engineerList) {
		this.engineerList = engineerList;
	}

	public ArrayList<ServicePersonDataInsideOutsideVo> getWorkManagerList() {
		return workManagerList;
	}

	public void setWorkManagerList(
			ArrayList<ServicePersonDataInsideOutsideVo> workManagerList) {
		this.workManagerList = workManagerList;
	}

	public ServicePersonDataInsideOutsideVo getSelf() {
		return self;
	}

	public void setSelf(ServicePersonDataInsideOutsideVo self) {
		this.self = self;
	}

	/**
	 * Stores all three references as given, sharing the lists with the caller.
	 */
	public ServicePersonDataInsideVo(
			ArrayList<ServicePersonDataInsideOutsideVo> engineerList,
			ArrayList<ServicePersonDataInsideOutsideVo> workManagerList,
			ServicePersonDataInsideOutsideVo self) {
		super();
		this.engineerList = engineerList;
		this.workManagerList = workManagerList;
		this.self = self;
	}

}
