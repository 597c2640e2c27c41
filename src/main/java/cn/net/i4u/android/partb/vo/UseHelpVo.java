/*
 * Read-only response wrapper with status, message and a UseHelpDataVo payload; no field has a
 * setter.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 使用帮助的返回结果：status、msg，data 里是帮助页面的 url。
 */
public class UseHelpVo {
	private String status;
	private String msg;
	private UseHelpDataVo data;

	public UseHelpVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public UseHelpDataVo getData() {
		return data;
	}

}
