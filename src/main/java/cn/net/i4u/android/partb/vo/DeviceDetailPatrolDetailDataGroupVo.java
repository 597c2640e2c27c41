/*
 * One named group of inspection rows. The rows reuse the general device attribute row type, so
 * their type codes and flags read the same way.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 巡检报告的一组属性。
 */
public class DeviceDetailPatrolDetailDataGroupVo {
	private String name; // 组名称
	private ArrayList<DeviceInfosVo> patrolPropertyList; // 巡检属性

	public DeviceDetailPatrolDetailDataGroupVo() {
		super();
	}

	public String getName() {
		return name;
	}

	public ArrayList<DeviceInfosVo> getPatrolPropertyList() {
		return patrolPropertyList;
	}

}
