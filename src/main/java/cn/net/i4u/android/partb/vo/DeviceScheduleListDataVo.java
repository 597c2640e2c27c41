/*
 * Wraps a list of schedule items under the field list, stored as given with no checks.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class DeviceScheduleListDataVo {
	
	private ArrayList<DeviceScheduleListItemVo> list;

	public DeviceScheduleListDataVo() {
		super();
	}

	public DeviceScheduleListDataVo(ArrayList<DeviceScheduleListItemVo> list) {
		super();
		this.list = list;
	}

	public ArrayList<DeviceScheduleListItemVo> getList() {
		return list;
	}

	public void setList(ArrayList<DeviceScheduleListItemVo> list) {
		this.list = list;
	}
	
}
