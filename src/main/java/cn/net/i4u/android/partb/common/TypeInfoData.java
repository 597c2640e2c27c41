/*
 * Type codes for input fields, which callers compare against a field's type string to pick how it
 * is edited. Single-letter codes cover text, date, time, number and choice fields, and longer
 * codes name the selector, QR and longitude/latitude fields.
 */
package cn.net.i4u.android.partb.common;

/**
 * type codes of input fields
 * 
 * 
 */
public class TypeInfoData {

	public static final String TYPE_TEXT = "T";
	public static final String TYPE_DATE = "D";
	public static final String TYPE_TIME = "S";
	public static final String TYPE_DATE_TIME = "J";
	public static final String TYPE_SINGLE = "R";
	public static final String TYPE_MULTI = "C";
	public static final String TYPE_NUMBER = "N";
	public static final String TYPE_QR = "QRCODE";
	public static final String TYPE_IMAGES = "ImageSelect";
	public static final String TYPE_USER = "UserSelect";
	public static final String TYPE_VENDOR = "VendorSelect";
	public static final String TYPE_BUILDING = "BuildingSelect";
	public static final String TYPE_PROJECT = "ProjectSelect";
	public static final String TYPE_LONGI_LATI = "LONGILATI";
}
