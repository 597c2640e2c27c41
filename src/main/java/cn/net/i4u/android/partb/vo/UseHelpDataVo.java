/*
 * Holds one help URL string. It stays null when the no-argument constructor is used.
 */
package cn.net.i4u.android.partb.vo;

public class UseHelpDataVo {
	private String url;

	public UseHelpDataVo(String url) {
		super();
		this.url = url;
	}

	public UseHelpDataVo() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
