/*
 * Named option with a public isSelect flag that callers toggle directly, since name has no setter
 * and isSelect has no accessors.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 多选的一项。
 */
public class SelectValueVo {
	private String name; // 名称
	public boolean isSelect; // 是否选中

	public SelectValueVo() {
		super();
	}

	public SelectValueVo(String name, boolean isSelect) {
		super();
		this.name = name;
		this.isSelect = isSelect;
	}

	public String getName() {
		return name;
	}

}
