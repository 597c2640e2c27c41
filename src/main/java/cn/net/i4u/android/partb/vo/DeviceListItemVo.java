package cn.net.i4u.android.partb.vo;

/**
 * DeviceListDataVo 中 deviceList 的一项（代码不读取其内容）。
 */
public class DeviceListItemVo {

	public DeviceListItemVo() {
		super();
	}

}
