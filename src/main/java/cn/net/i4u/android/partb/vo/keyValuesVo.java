package cn.net.i4u.android.partb.vo;

/**
 * 传递画面之间需要的单项数据
 * 
 * @Name keyValuesVo.java
 */
public class keyValuesVo {
	// 名称对应的资源id
	private int resName;
	// 分配字符串型的一个名字
	private String strName;
	// 对应的值
	private String value;

	/**
	 * keyValuesVo 构造器
	 */
	public keyValuesVo() {
		super();
	}

	/**
	 * keyValuesVo 构造器
	 * 
	 * @param resName
	 * @param value
	 */
	public keyValuesVo(int resName, String value) {
		super();
		this.resName = resName;
		this.value = value;
	}

	/**
	 * This constructor fills all three fields, pairing a resource id with a plain string name.
	 */
	public keyValuesVo(int resName, String strName, String value) {
		super();
		this.resName = resName;
		this.strName = strName;
		this.value = value;
	}

	/**
	 * 获取 resName 属性的值
	 * 
	 * @return resName
	 */
	public int getResName() {
		return resName;
	}

	/**
	 * 设置 resName 属性的值
	 * 
	 * @param resName
	 *            resName 的新值
	 * 
	 */
	public void setResName(int resName) {
		this.resName = resName;
	}

	/**
	 * 获取 value 属性的值
	 * 
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置 value 属性的值
	 * 
	 * @param value
	 *            value 的新值
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 获取 strName 属性的值
	 * 
	 * @return strName
	 */
	public String getStrName() {
		return strName;
	}

	/**
	 * 设置 strName 属性的值
	 * 
	 * @param strName
	 *            strName 的新值
	 * 
	 */
	public void setStrName(String strName) {
		this.strName = strName;
	}
}
