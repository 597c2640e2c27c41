/*
 * Holds version details as four strings: description, release date, setup URL and version. They
 * are filled through the four-argument constructor or the setters, and none are parsed or checked
 * here.
 */
package cn.net.i4u.android.partb.vo;

public class VersionDataVo {
	private String description;
	/**
	 * The underscore names are the field names as they stand, and the getters and setters repeat
	 * them, as in getRelease_date.
	 */
	private String release_date;
	private String setup_url;
	/**
	 * Plain text. Deciding whether it is newer than the installed version is left to the caller.
	 */
	private String version;
	public VersionDataVo(String description, String release_date,
			String setup_url, String version) {
		super();
		this.description = description;
		this.release_date = release_date;
		this.setup_url = setup_url;
		this.version = version;
	}
	public VersionDataVo() {
		super();
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRelease_date() {
		return release_date;
	}
	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}
	public String getSetup_url() {
		return setup_url;
	}
	public void setSetup_url(String setup_url) {
		this.setup_url = setup_url;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
