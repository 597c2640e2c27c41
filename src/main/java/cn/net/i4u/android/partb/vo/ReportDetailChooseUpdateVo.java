/*
 * Mutable option entry for a multi-choice list: an option value and its checked flag, which is
 * false after the no-argument constructor.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 多选的一项。
 */
public class ReportDetailChooseUpdateVo {
	private String value; // 选项
	private boolean checked; // 是否选中

	public ReportDetailChooseUpdateVo() {
		super();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
