/*
 * Editable record of one part line: id, code, name, quantity and price as strings, plus a
 * serial-number list. Unlike the other fields, count has a getter but no setter, so this class
 * offers no way to set it.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 一个配件。
 */
public class PartsDataPartBaseVo {
	private String id; // 配件ID
	private String code; // 配件编码
	private String name; // 配件名称
	private String value; // 数量
	private String price; // 价格
	private String count; // 数量（查看报告时）
	/**
	 * getSnList and setSnList pass the list reference as is, so the caller and this object share
	 * one list.
	 */
	private ArrayList<String> snList; // SN列表

	public PartsDataPartBaseVo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<String> getSnList() {
		return snList;
	}

	public void setSnList(ArrayList<String> snList) {
		this.snList = snList;
	}

}
