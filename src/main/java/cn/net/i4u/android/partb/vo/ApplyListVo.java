/*
 * Read-only record of one service application, filled from outside (it has no setters) and exposed
 * through getters. Every field is a string except deviceInfo, which nests a device record.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一条服务申请。
 */
public class ApplyListVo {
	private String id; // 申请ID
	private String applyDate; // 申请时间
	private String applyName; // 申请人
	private String applyPhone; // 申请人电话
	private QueryDeviceQRDataDeviceVo deviceInfo; // 申请的设备（可能为空）
	private String applyContent; // 申请内容
	private String processState; // 处理状态 "0" 未处理, "1" 已处理
	private String processWay; // 处理方式 "0"～"3"
	private String processNote; // 处理备注
	private String workTaskId; // 生成的工单ID

	public ApplyListVo() {
		super();
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order; a null field prints as the text null, and
		// deviceInfo prints through its own toString.
		return "ApplyListVo [id=" + id
				+ ", applyDate=" + applyDate
				+ ", applyName=" + applyName
				+ ", applyPhone=" + applyPhone
				+ ", deviceInfo=" + deviceInfo
				+ ", applyContent=" + applyContent
				+ ", processState=" + processState
				+ ", processWay=" + processWay
				+ ", processNote=" + processNote
				+ ", workTaskId=" + workTaskId + "]";
	}

	public String getId() {
		return id;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getApplyName() {
		return applyName;
	}

	public String getApplyPhone() {
		return applyPhone;
	}

	/**
	 * Null unless a device was filled in, so check before reading the nested record.
	 */
	public QueryDeviceQRDataDeviceVo getDeviceInfo() {
		return deviceInfo;
	}

	public String getApplyContent() {
		return applyContent;
	}

	/**
	 * Held as a string, so compare with "0".equals(...) rather than as a number.
	 */
	public String getProcessState() {
		return processState;
	}

	public String getProcessWay() {
		return processWay;
	}

	public String getProcessNote() {
		return processNote;
	}

	public String getWorkTaskId() {
		return workTaskId;
	}

}
