/*
 * Plain holder for one work-order row: the task id, client and device names, device serial,
 * creation time and source, task code, status and the submitted remark. Every value is kept as an
 * unparsed String, so callers convert times or statuses themselves. Nothing is validated, and null
 * is stored as given.
 */
package cn.net.i4u.android.partb.vo;

public class ClientDeviceWorkListItemVo {
	private String workTaskId;// 工单id
	private String clientName;// 客户名字
	private String deviceSn;// 设备SN号
	private String deviceName;// 设备名字
	private String createTime;// 创建时间
	private String createSource;// 工单创建地
	private String workTaskCode;// 工单编码
	private String workTaskStatus;// 工单状态
	private String workTaskComment;// 处理中已提交备注

	public ClientDeviceWorkListItemVo() {
		super();
	}

	public ClientDeviceWorkListItemVo(String workTaskId, String clientName,
			String deviceSn, String deviceName, String createTime,
			String createSource, String workTaskCode, String workTaskStatus,
			String workTaskComment) {
		super();
		this.workTaskId = workTaskId;
		this.clientName = clientName;
		this.deviceSn = deviceSn;
		this.deviceName = deviceName;
		this.createTime = createTime;
		this.createSource = createSource;
		this.workTaskCode = workTaskCode;
		this.workTaskStatus = workTaskStatus;
		this.workTaskComment = workTaskComment;
	}


	public String getWorkTaskId() {
		return workTaskId;
	}

	public void setWorkTaskId(String workTaskId) {
		this.workTaskId = workTaskId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateSource() {
		return createSource;
	}

	public void setCreateSource(String createSource) {
		this.createSource = createSource;
	}

	public String getWorkTaskCode() {
		return workTaskCode;
	}

	public void setWorkTaskCode(String workTaskCode) {
		this.workTaskCode = workTaskCode;
	}

	public String getWorkTaskStatus() {
		return workTaskStatus;
	}

	public void setWorkTaskStatus(String workTaskStatus) {
		this.workTaskStatus = workTaskStatus;
	}

	public String getWorkTaskComment() {
		return workTaskComment;
	}

	public void setWorkTaskComment(String workTaskComment) {
		this.workTaskComment = workTaskComment;
	}

}
