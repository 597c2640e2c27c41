/*
 * Holds one side's people as engineerList and workManagerList, both typed
 * ServicePersonDataInsideOutsideVo. It matches ServicePersonDataInsideVo except that it has no
 * self entry, and it serves as the outside part of ServicePersonDataVo. Both lists are stored by
 * reference, exactly as passed.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ServicePersonDataOutsideVo {
	private ArrayList<ServicePersonDataInsideOutsideVo> engineerList;
	private ArrayList<ServicePersonDataInsideOutsideVo> workManagerList;

	public ServicePersonDataOutsideVo() {
		super();
	}

	public ServicePersonDataOutsideVo(
			ArrayList<ServicePersonDataInsideOutsideVo> engineerList,
			ArrayList<ServicePersonDataInsideOutsideVo> workManagerList) {
		super();
		this.engineerList = engineerList;
		this.workManagerList = workManagerList;
	}

	@Override
	public String toString() {
		// Prints both lists through their element toString. Lists that were never set show as
		// null.
		return "ServicePersonDataOutsideVo [engineerList=" + engineerList
				+ ", workManagerList=" + workManagerList + "]";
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

}
