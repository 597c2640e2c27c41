/*
 * Response wrapper for the message list: status and msg, then the list payload in data.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 消息列表的返回结果，status 为 "0" 时 data 有效。
 */
public class MessageCenterVo {
	private String status;
	private String msg;
	private MessageCenterDataVo data;

	public MessageCenterVo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public MessageCenterDataVo getData() {
		return data;
	}

}
