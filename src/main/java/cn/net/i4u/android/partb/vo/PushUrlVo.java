package cn.net.i4u.android.partb.vo;

/**
 * 推送消息（PushDataVo 的 message）中的网页地址。
 */
public class PushUrlVo {
	private String url; // 网页地址

	public PushUrlVo() {
		super();
	}

	public String getUrl() {
		return url;
	}

}
