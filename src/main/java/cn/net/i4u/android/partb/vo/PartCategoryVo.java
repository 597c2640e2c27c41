/*
 * Read-only holder for one part's id, code and name; with no setters, the fields stay null unless
 * filled directly.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 一个配件。
 */
public class PartCategoryVo {
	private String id; // 配件ID
	private String partCode; // 配件编码
	private String partName; // 配件名称

	public PartCategoryVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getPartCode() {
		return partCode;
	}

	public String getPartName() {
		return partName;
	}

}
