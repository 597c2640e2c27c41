/*
 * Push configuration of five strings with setters and no getters, so its values can only be read
 * back by direct field access. If it is serialized by field name, renaming any field changes the
 * stored keys.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 百度推送的配置信息，以 JSON 保存在本地 "baidu_push"。
 */
public class BPushVo {
	private String type; // "A" Android
	private String cert_key;
	private String app_id;
	private String api_key;
	private String mode; // "1" 开发, "2" 生产

	public BPushVo() {
		super();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCert_key(String cert_key) {
		this.cert_key = cert_key;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
