/*
 * Wraps the device list of a client-device result. toString prints the list, which calls each
 * entry's own toString, so every field of every device appears in the output.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ClientDeviceDataVo {
	private ArrayList<ClientDeviceDataDeviceListVo> deviceList;

	public ClientDeviceDataVo() {
		super();
	}

	public ClientDeviceDataVo(
			ArrayList<ClientDeviceDataDeviceListVo> deviceList) {
		super();
		this.deviceList = deviceList;
	}

	@Override
	public String toString() {
		return "ClientDeviceDataVo [deviceList=" + deviceList + "]";
	}

	public ArrayList<ClientDeviceDataDeviceListVo> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(
			ArrayList<ClientDeviceDataDeviceListVo> deviceList) {
		this.deviceList = deviceList;
	}

}
