/*
 * Read-only reminder row that combines client, device, time, creator and task status with a nested
 * schedule. Every field is a string except the schedule object.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一条保养提醒。
 */
public class DeviceScheduleListItemVo {
	private String clientName; // 客户名称
	private String deviceName; // 设备名称
	/**
	 * The field is deviceSN, with capital SN, so its getter is getDeviceSN, unlike getDeviceSn on
	 * the device detail record.
	 */
	private String deviceSN; // 设备SN（此处为大写SN）
	/**
	 * Same warranyTime spelling as the nested schedule's field.
	 */
	private String warranyTime; // 保养时间 yyyy-MM-dd HH:mm:ss
	private String eventName; // 提醒内容
	private String createBy; // 创建人
	private String createRole; // 创建人角色
	private String createTime; // 创建时间
	/**
	 * Status and type are string codes; compare with equals, not ==.
	 */
	private String workTaskStatus; // 工单状态 U/P/F/C
	private String workTaskId; // 工单ID
	private String type; // "N" 计划套餐, "O" 保养提醒
	private String deviceId; // 设备ID
	private String wbId; // 维保ID
	private DeviceScheduleListItemScheduleVo schedule; // 提醒计划

	public DeviceScheduleListItemVo() {
		super();
	}

	public String getClientName() {
		return clientName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public String getWarranyTime() {
		return warranyTime;
	}

	public String getEventName() {
		return eventName;
	}

	public String getCreateBy() {
		return createBy;
	}

	public String getCreateRole() {
		return createRole;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getWorkTaskStatus() {
		return workTaskStatus;
	}

	public String getWorkTaskId() {
		return workTaskId;
	}

	public String getType() {
		return type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getWbId() {
		return wbId;
	}

	/**
	 * Null unless a schedule was filled in, so test it before reading its fields.
	 */
	public DeviceScheduleListItemScheduleVo getSchedule() {
		return schedule;
	}

}
