/*
 * Mutable option pair: key is the range code and value is the label shown.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 工单时间范围的选项。
 */
public class OrderWorkTimeVo {
	private String key; // 时间范围 ""/"0"/"1"/"3"/"7"/"30"
	private String value; // 显示的名称

	public OrderWorkTimeVo() {
		super();
	}

	/**
	 * The key can be the empty string, which equals(...) treats as different from null.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
