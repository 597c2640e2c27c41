/*
 * Wraps the single QueryDeviceQRDataDeviceVo result under device. It stays null until the
 * constructor or setter supplies one.
 */
package cn.net.i4u.android.partb.vo;

public class QueryDeviceQRDataVo {
	private QueryDeviceQRDataDeviceVo device;

	public QueryDeviceQRDataVo() {
		super();
	}

	public QueryDeviceQRDataVo(QueryDeviceQRDataDeviceVo device) {
		super();
		this.device = device;
	}

	public QueryDeviceQRDataDeviceVo getDevice() {
		return device;
	}

	public void setDevice(QueryDeviceQRDataDeviceVo device) {
		this.device = device;
	}

}
