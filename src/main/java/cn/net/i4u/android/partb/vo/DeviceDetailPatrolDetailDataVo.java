/*
 * Payload of an inspection report, made only of a list of groups, each holding its own rows.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 巡检报告内容。
 */
public class DeviceDetailPatrolDetailDataVo {
	private ArrayList<DeviceDetailPatrolDetailDataGroupVo> group;

	public DeviceDetailPatrolDetailDataVo() {
		super();
	}

	public ArrayList<DeviceDetailPatrolDetailDataGroupVo> getGroup() {
		return group;
	}

}
