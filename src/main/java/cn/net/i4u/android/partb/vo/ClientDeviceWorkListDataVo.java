/*
 * Wraps the list of work-order rows for a device. The constructor and setter keep the given list
 * itself, without copying or null checks, so callers share it.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ClientDeviceWorkListDataVo {
	private ArrayList<ClientDeviceWorkListItemVo> workTaskList;

	public ClientDeviceWorkListDataVo() {
		super();
	}

	public ClientDeviceWorkListDataVo(
			ArrayList<ClientDeviceWorkListItemVo> workTaskList) {
		super();
		this.workTaskList = workTaskList;
	}

	public ArrayList<ClientDeviceWorkListItemVo> getWorkTaskList() {
		return workTaskList;
	}

	public void setWorkTaskList(
			ArrayList<ClientDeviceWorkListItemVo> workTaskList) {
		this.workTaskList = workTaskList;
	}
	
	

}
