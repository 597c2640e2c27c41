/*
 * Read-only description of a reminder schedule: its id, times, advance and repeat codes, and the
 * service type and subtype, each given as an id or code plus a name.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 保养提醒的计划内容。
 */
public class DeviceScheduleListItemScheduleVo {
	private String scheduleId; // 提醒ID
	/**
	 * Spelled warranyTime; anything that maps fields by name must use this spelling.
	 */
	private String warranyTime; // 保养时间
	/**
	 * eventTime and eventInterval are code strings, not durations, so compare them as strings, for
	 * example "6".equals(getEventTime()).
	 */
	private String eventTime; // 提前提醒 "0"～"6"
	private String endTime; // 结束时间
	private String eventInterval; // 重复间隔 "0"～"8"
	private String serviceSubTypeId; // 服务子类型ID
	private String serviceSubTypeName; // 服务子类型名称
	private String serviceTypeCode; // 服务类型代码
	private String serviceTypeName; // 服务类型名称

	public DeviceScheduleListItemScheduleVo() {
		super();
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public String getWarranyTime() {
		return warranyTime;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEventInterval() {
		return eventInterval;
	}

	public String getServiceSubTypeId() {
		return serviceSubTypeId;
	}

	public String getServiceSubTypeName() {
		return serviceSubTypeName;
	}

	public String getServiceTypeCode() {
		return serviceTypeCode;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

}
