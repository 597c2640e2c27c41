/*
 * Pairs a list of directory categories with a list of device entries. Each list is stored as given
 * and may be null independently of the other.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class DeviceListDataVo {
	private ArrayList<DeviceDirectoryItemVo> dcList;
	private ArrayList<DeviceListItemVo> deviceList;

	public DeviceListDataVo() {
		super();
	}

	public DeviceListDataVo(ArrayList<DeviceDirectoryItemVo> dcList,
			ArrayList<DeviceListItemVo> deviceList) {
		super();
		this.dcList = dcList;
		this.deviceList = deviceList;
	}

	public ArrayList<DeviceDirectoryItemVo> getDcList() {
		return dcList;
	}

	public void setDcList(ArrayList<DeviceDirectoryItemVo> dcList) {
		this.dcList = dcList;
	}

	public ArrayList<DeviceListItemVo> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(ArrayList<DeviceListItemVo> deviceList) {
		this.deviceList = deviceList;
	}

}
