/*
 * Read-only fault category id, name and code, plus a public isSelect flag that callers flip
 * directly and that starts false.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 故障类别。
 */
public class TypeCategoryVo {
	private String id; // 故障类别ID
	private String name; // 故障类别名称
	private String code; // 故障类别代码
	public boolean isSelect; // 是否选中

	public TypeCategoryVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

}
