/*
 * String key and value pair; value has a setter but no getter, so it is read back only by field
 * access.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 提交用的 key/value。
 */
public class KeyValueVo {
	private String key; // key
	private String value; // 值

	public KeyValueVo() {
		super();
	}

	/**
	 * Stores both arguments as given, nulls included.
	 */
	public KeyValueVo(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
