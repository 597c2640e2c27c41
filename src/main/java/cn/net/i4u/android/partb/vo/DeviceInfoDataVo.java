/*
 * Read-only device record: identity, owning client, category, image paths, model, position, boot
 * time and two attribute lists, exposed only through getters. Lists are returned as stored, so
 * callers share them.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 设备详情。
 */
public class DeviceInfoDataVo {
	private String deviceId; // 设备ID
	private String deviceSn; // 设备SN
	private String deviceName; // 设备名称
	private String clientId; // 客户ID，为空时设备未登记
	private String clientName; // 客户名称
	private String deviceCategoryId; // 分类ID
	private String deviceCategoryName; // 分类名称
	private ArrayList<String> deviceImages; // 设备图片路径
	private String QRCode; // 二维码
	private String deviceMode; // 设备型号
	/**
	 * Longitude and latitude are kept as two separate strings, unlike a comma-joined field, so
	 * each is parsed on its own.
	 */
	private String longi; // 经度
	private String lati; // 纬度
	private String bootTime; // 开机时间
	private ArrayList<DeviceInfosVo> defaultDeviceInfos; // 默认属性
	private ArrayList<DeviceInfosVo> customDeviceInfos; // 自定义属性

	public DeviceInfoDataVo() {
		super();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getDeviceCategoryId() {
		return deviceCategoryId;
	}

	public String getDeviceCategoryName() {
		return deviceCategoryName;
	}

	public ArrayList<String> getDeviceImages() {
		return deviceImages;
	}

	/**
	 * With Java bean naming, getQRCode maps to the property QRCode, keeping both leading capitals,
	 * because the first two letters are upper case.
	 */
	public String getQRCode() {
		return QRCode;
	}

	public String getDeviceMode() {
		return deviceMode;
	}

	public String getLongi() {
		return longi;
	}

	public String getLati() {
		return lati;
	}

	public String getBootTime() {
		return bootTime;
	}

	/**
	 * Default and custom attributes are separate lists, so a full attribute view needs both.
	 */
	public ArrayList<DeviceInfosVo> getDefaultDeviceInfos() {
		return defaultDeviceInfos;
	}

	public ArrayList<DeviceInfosVo> getCustomDeviceInfos() {
		return customDeviceInfos;
	}

}
