/*
 * Plain holder for one device entry: category id and name, device and client names, serial, image
 * list and device id. The full constructor stores each argument unchecked, so nulls are kept.
 * toString prints every field for logging.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ClientDeviceDataDeviceListVo {
	private String dcId; // 分类ID
	private String dcName; // 分类名称
	private String deviceName; // 设备名称
	private String clientName; // 客户名称
	private String deviceSn; // 设备SN
	/**
	 * The constructor and setter store the caller's list itself, so later changes the caller makes
	 * to that list are visible through this object.
	 */
	private ArrayList<String> deviceImage; // 设备图片
	private String deviceId; // 设备ID

	public ClientDeviceDataDeviceListVo() {
		super();
	}

	public ClientDeviceDataDeviceListVo(String dcId, String dcName,
			String deviceName, String clientName, String deviceSn,
			ArrayList<String> deviceImage, String deviceId) {
		super();
		this.dcId = dcId;
		this.dcName = dcName;
		this.deviceName = deviceName;
		this.clientName = clientName;
		this.deviceSn = deviceSn;
		this.deviceImage = deviceImage;
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		return "ClientDeviceDataDeviceListVo [dcId=" + dcId + ", dcName="
				+ dcName + ", deviceName=" + deviceName + ", clientName="
				+ clientName + ", deviceSn=" + deviceSn + ", deviceImage="
				+ deviceImage + ", deviceId=" + deviceId + "]";
	}


	public String getDcId() {
		return dcId;
	}

	public void setDcId(String dcId) {
		this.dcId = dcId;
	}

	public String getDcName() {
		return dcName;
	}

	public void setDcName(String dcName) {
		this.dcName = dcName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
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

	public ArrayList<String> getDeviceImage() {
		return deviceImage;
	}

	public void setDeviceImage(ArrayList<String> deviceImage) {
		this.deviceImage = deviceImage;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
