/*
 * Read-only message record of six strings, exposed through getters.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一条消息。
 */
public class MessageCenterItemVo {
	private String messageId; // 消息ID
	private String title; // 标题
	private String createTime; // 时间
	private String content; // 内容
	private String url; // 以 http 开头时打开网页
	private String workTaskId; // 关联的工单ID

	public MessageCenterItemVo() {
		super();
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returned exactly as stored; deciding whether to open it as a web page is left to the caller.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Null unless the message was filled in with a work order id.
	 */
	public String getWorkTaskId() {
		return workTaskId;
	}

}
