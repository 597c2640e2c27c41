/*
 * One report property row; value is the only field with a setter, and every other field is
 * read-only once filled.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 报告的一个属性。
 */
public class OrderDetailWriteReportDetailDataGroupReportPropertyVo {
	private String key; // 提交用的key
	private String title; // 名称
	private String type; // 类型 T/N/R/C/D/S/J/QRCODE
	private String value; // 值
	private String source; // R/C 类型的选项，逗号分隔
	private String isNull; // "N" 为必填
	private String readonly; // "N" 为可编辑

	public OrderDetailWriteReportDetailDataGroupReportPropertyVo() {
		super();
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Overwrites the stored value; the key and type stay as they were filled.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getSource() {
		return source;
	}

	/**
	 * isNull and readonly are strings, so "N".equals(...) keeps a null flag from throwing.
	 */
	public String getIsNull() {
		return isNull;
	}

	public String getReadonly() {
		return readonly;
	}

}
