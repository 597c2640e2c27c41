/*
 * Process-wide holder of one string, created lazily by getDefault and shared by every caller.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 画面之间传递的 JSON 字符串（保存在内存中，不经过 Intent）。
 */
public class IntentDataVo {

	/**
	 * Static, so the content lives as long as the class stays loaded.
	 */
	private static IntentDataVo intentData = null;

	public static IntentDataVo getDefault() {
		if (intentData == null) {
			intentData = new IntentDataVo();
		}
		return intentData;
	}

	// 传递的内容
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 清空内容
	 */
	public void clear() {
		// After this call getContent returns null, so readers must handle null.
		content = null;
	}

}
