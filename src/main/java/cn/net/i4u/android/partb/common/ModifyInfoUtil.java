/*
 * Opens edit screens and pickers for single form values, and routes the user's answer back to the
 * caller. Each launcher builds an Intent that carries the current value, a title and one or two
 * row positions, then starts a screen for result so the caller's onActivityResult can match the
 * reply by request code. The modifyInfo overloads and selectModifyType pick an editor from a type
 * code. Text and number codes share TextModifyActivity, and number codes add "inputType" =
 * "number". Date, time and date-time codes start no activity: they show a dialog and pass the
 * formatted string to an OnDateTimeClickListener. Activity and Fragment overloads differ only in
 * which component starts the screen, and so which one receives the result; the class keeps no
 * state beyond its constants.
 */
package cn.net.i4u.android.partb.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.net.i4u.android.image.ImageCaptureActivity;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.ClientInfomationActivity;
import cn.net.i4u.android.partb.demo.ClientListActivity;
import cn.net.i4u.android.partb.demo.LongiLatiActivity;
import cn.net.i4u.android.partb.demo.OutsideServiceListActivity;
import cn.net.i4u.android.partb.demo.SelectSourceMultiValueActivity;
import cn.net.i4u.android.partb.demo.SelectSourceSingleValueActivity;
import cn.net.i4u.android.partb.demo.ServicePersonListActivity;
import cn.net.i4u.android.partb.demo.SetQRCodeActivity;
import cn.net.i4u.android.partb.demo.TextModifyActivity;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.InfosVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupReportPropertyVo;
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.DateTimePicker;

import java.util.ArrayList;

public class ModifyInfoUtil {
	/**
	 * Log tag used by every LogTrace call in this class.
	 */
	private static final String TAG = "ModifyInfoUtil";
	/**
	 * Request codes come back unchanged in onActivityResult, so each fixed code here must differ
	 * from the others and from any requestCode a caller passes to the modifyInfo overloads. If two
	 * codes collide, one reply would be handled as another.
	 */
	public static final int ID_MODIFY_INFO = 100;
	public static final int ID_TEXT_MODIFY = 1;
	public static final int ID_QR_CODE = 2;
	// modify info
	public static final int ID_ModifyInfo = 3;
	/**
	 * The launchers below use several of these codes as fixed request codes: ID_ModifyUser,
	 * ID_ModifyPartner, ID_ModifyLongiLati, ID_ModifyCustomName, ID_ModifyTel and ID_ModifyImage.
	 * For these, the code alone tells the caller which editor replied.
	 */
	public static final int ID_ModifyDefault = 4;
	public static final int ID_ModifyCustom = 5;
	public static final int ID_ModifySchedule = 6;
	public static final int ID_ModifyVendor = 7;
	public static final int ID_ModifyCustomName = 8;
	public static final int ID_ModifyProject = 9;
	public static final int ID_ModifyBuilding = 10;
	public static final int ID_ModifyUser = 11;
	public static final int ID_ModifyTel = 12;
	public static final int ID_ModifyTextMultiLines = 13;
	public static final int ID_ModifyContact = 14;
	public static final int ID_ModifyServicePerson = 15;
	public static final int ID_ModifyActivityVendor = 16;
	public static final int ID_ModifyImage = 17;
	public static final int ID_ModifyLongiLati = 18;
	public static final int ID_ModifyPartner = 19;

	/**
	 * Receives the value chosen in a date, time or date-time dialog. Those dialogs run inside the
	 * current screen, so their result can't arrive through onActivityResult.
	 */
	public interface OnDateTimeClickListener {
		/**
		 * Gets only the formatted string, never a position. A caller editing a list row must
		 * capture the target row inside its own listener instance.
		 */
		void onDateTimeResult(String str);
	}

	/**
	 * Public single-value text editor. It always replies with ID_TEXT_MODIFY, whatever the caller
	 * is editing.
	 */
	public static void modfyText(Activity context, String title, String content, boolean isNum) {
		Intent intent = new Intent(context, TextModifyActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		// Sends -1 where the other launchers send a row index, since this call is not tied to a
		// list row.
		intent.putExtra("position", -1);
		// The "inputType" extra is put only for numeric edits. For plain text the key is absent,
		// and TextModifyActivity falls back to whatever it does without it.
		if (isNum) {
			intent.putExtra("inputType", "number");
		}
		context.startActivityForResult(intent, ID_TEXT_MODIFY);
	}

	public static void modifyInfoBuilding(Activity context, int position) {
	}

	public static void modifyInfoVendor(Activity context, String vendorId, int position) {
	}

	/**
	 * The group name goes under "content" and the current person under "selectId". The result
	 * returns with ID_ModifyUser and echoes position.
	 */
	public static void modifyInfoUser(Activity context, String groupName, String userId, int position) {
		Intent user = new Intent(context, ServicePersonListActivity.class);
		user.putExtra("content", groupName);
		user.putExtra("selectId", userId);
		user.putExtra("position", position);
		context.startActivityForResult(user, ID_ModifyUser);
	}

	/**
	 * The partner list receives the group type under "selectGroupType", not "content" as the user
	 * list does. The reply arrives with the fixed code ID_ModifyPartner.
	 */
	public static void modifyInfoPartner(Activity context, String groupType, String partnerId, int position) {
		Intent partner = new Intent(context, OutsideServiceListActivity.class);
		partner.putExtra("selectGroupType", groupType);
		partner.putExtra("selectId", partnerId);
		partner.putExtra("position", position);
		context.startActivityForResult(partner, ID_ModifyPartner);
	}

	public static void modifyInfoProject(Activity context, String projectId, int position) {
	}

	// Opens the editor matching the property type: QRCODE, T text, N number, R single choice,
	// C multiple choice, D date, S time, J date and time.
	public static void modifyInfo(Activity context, OrderDetailWriteReportDetailDataGroupReportPropertyVo propertyVo, int position, int childPosition,
			int requestCode, final OnDateTimeClickListener listener) {
		// getType() must not return null, because every branch below calls equals on it. Each code
		// matches at most one branch, so the order of the checks does not change which editor
		// opens.
		String type = propertyVo.getType();
		if (type.equals("QRCODE")) {
			// SetQRCodeActivity gets the current code under "qr_code" and both indices. The caller
			// can then find the cell in a grouped list when the reply arrives with its own
			// requestCode.
			Intent intent = new Intent(context, SetQRCodeActivity.class);
			intent.putExtra("qr_code", propertyVo.getValue());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("T")) {
			// Delegates to the six-argument modfyText, which sends both groupPosition and
			// childPosition.
			modfyText(context, propertyVo.getTitle(), propertyVo.getValue(), position, childPosition, requestCode);
		} else if (type.equals("N")) {
			// Delegates to the six-argument modfyNumber, which adds "inputType" = "number" to the
			// same extras the text editor gets.
			modfyNumber(context, propertyVo.getTitle(), propertyVo.getValue(), position, childPosition, requestCode);
		} else if (type.equals("R")) {
			// Single choice: "source" carries the options and "value" the current selection, both
			// taken straight from the property object.
			Intent intent = new Intent(context, SelectSourceSingleValueActivity.class);
			intent.putExtra("source", propertyVo.getSource());
			intent.putExtra("value", propertyVo.getValue());
			intent.putExtra("title", propertyVo.getTitle());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("C")) {
			// Multiple choice sends the same extras as single choice. Only the target screen
			// changes.
			Intent intent = new Intent(context, SelectSourceMultiValueActivity.class);
			intent.putExtra("source", propertyVo.getSource());
			intent.putExtra("value", propertyVo.getValue());
			intent.putExtra("title", propertyVo.getTitle());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("D")) {
			// The stored value is passed through StringUtil.getNumbers before it seeds the dialog.
			// Nothing opens for result here, so requestCode is not used on this path.
			String dateFormate = StringUtil.getNumbers(propertyVo.getValue());
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			// listener must not be null for the D, S and J codes, because these callbacks call it
			// directly. The callback runs after the user confirms, which is after modifyInfo has
			// already returned.
			DateTimePickerDialogUtil.showDatePickerDialog(context, dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker reports monthOfYear from zero. Picking 5 March 2021 gives year
					// 2021, monthOfYear 2, dayOfMonth 5, and the formatter receives those raw
					// numbers.
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			// Time values go through the same getNumbers step as dates before they seed the
			// picker.
			String timeFormate = StringUtil.getNumbers(propertyVo.getValue());
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(context, timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// hourOfDay is on the 24-hour scale, 0 to 23. For example, 2:30 pm arrives as
					// 14 and 30 before formatTimeToHHMM builds the string.
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			// Unlike the D and S branches, the raw value is handed to the picker without
			// getNumbers. The string the picker produces is passed to the listener unchanged.
			DateTimePickerDialogUtil.showDateTimePicker(context, propertyVo.getValue(), new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else {
			// For an unrecognised code the value is only logged. No screen opens and the listener
			// is never called, so the caller receives nothing.
			LogTrace.i(TAG, "unkonw type", "type = " + type);
		}
	}


	/**
	 * The same dispatch for InfosVo items, using the same codes, extra keys and helpers as the
	 * property overload. Keeping the two aligned lets both kinds of item be edited alike.
	 */
	public static void modifyInfo(Activity context, InfosVo infoVo, int position, int childPosition, int requestCode,
			final OnDateTimeClickListener listener) {
		String type = infoVo.getType();
		if (type.equals("QRCODE")) {
			Intent intent = new Intent(context, SetQRCodeActivity.class);
			intent.putExtra("qr_code", infoVo.getValue());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("T")) {
			modfyText(context, infoVo.getTitle(), infoVo.getValue(), position, childPosition, requestCode);
		} else if (type.equals("N")) {
			modfyNumber(context, infoVo.getTitle(), infoVo.getValue(), position, childPosition, requestCode);
		} else if (type.equals("R")) {
			Intent intent = new Intent(context, SelectSourceSingleValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("C")) {
			Intent intent = new Intent(context, SelectSourceMultiValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("groupPosition", position);
			intent.putExtra("childPosition", childPosition);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("D")) {
			String dateFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			DateTimePickerDialogUtil.showDatePickerDialog(context, dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			String timeFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(context, timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			DateTimePickerDialogUtil.showDateTimePicker(context, infoVo.getValue(), new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else {
			LogTrace.i(TAG, "unkonw type", "type = " + type);
		}
	}
	
	/**
	 * Device items sit in a flat list, so only one index is sent, under "childPosition", and no
	 * groupPosition extra is put.
	 */
	public static void modifyInfo(Activity context, DeviceInfosVo infoVo, int position, int requestCode,
			final OnDateTimeClickListener listener) {
		String type = infoVo.getType();
		if (type.equals("QRCODE")) {
			Intent intent = new Intent(context, SetQRCodeActivity.class);
			intent.putExtra("qr_code", infoVo.getValue());
			// position is stored under "childPosition" here, even though the parameter has a
			// different name. Handlers of this request read it back under that key.
			intent.putExtra("childPosition", position);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("T")) {
			// Uses the five-argument Activity helpers, which send only childPosition.
			modfyText(context, infoVo.getTitle(), infoVo.getValue(), position, requestCode);
		} else if (type.equals("N")) {
			modfyNumber(context, infoVo.getTitle(), infoVo.getValue(), position, requestCode);
		} else if (type.equals("D")) {
			String dateFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			DateTimePickerDialogUtil.showDatePickerDialog(context, dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			String timeFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(context, timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			DateTimePickerDialogUtil.showDateTimePicker(context, infoVo.getValue(), new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else if (type.equals("R")) {
			// The choice branches come after J in this overload. Because each code matches only
			// one string, this order has no effect on the result.
			Intent intent = new Intent(context, SelectSourceSingleValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("childPosition", position);
			context.startActivityForResult(intent, requestCode);
		} else if (type.equals("C")) {
			Intent intent = new Intent(context, SelectSourceMultiValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("childPosition", position);
			context.startActivityForResult(intent, requestCode);
		} else {
			LogTrace.i(TAG, "unkonw type", "type = " + type);
		}
	}

	/**
	 * The Fragment version builds each Intent from ctx.getActivity(), so the fragment must be
	 * attached when this is called. Because ctx.startActivityForResult starts the screen, the
	 * support library delivers the reply to the fragment's onActivityResult. It also requires
	 * requestCode to fit in the lower 16 bits.
	 */
	public static void modifyInfo(Fragment ctx, DeviceInfosVo infoVo, int position, int requestCode,
			final OnDateTimeClickListener listener) {
		String type = infoVo.getType();
		if (type.equals("QRCODE")) {
			Intent intent = new Intent(ctx.getActivity(), SetQRCodeActivity.class);
			intent.putExtra("qr_code", infoVo.getValue());
			intent.putExtra("childPosition", position);
			ctx.startActivityForResult(intent, requestCode);
		} else if (type.equals("T")) {
			// Routes to the Fragment helpers, so text and number replies also reach the fragment
			// rather than only its host activity.
			modfyText(ctx, infoVo.getTitle(), infoVo.getValue(), position, requestCode);
		} else if (type.equals("N")) {
			modfyNumber(ctx, infoVo.getTitle(), infoVo.getValue(), position, requestCode);
		} else if (type.equals("D")) {
			String dateFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			// The dialogs need a Context, which comes from the host activity. The answer still
			// reaches the caller only through listener.
			DateTimePickerDialogUtil.showDatePickerDialog(ctx.getActivity(), dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			String timeFormate = StringUtil.getNumbers(infoVo.getValue());
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(ctx.getActivity(), timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			DateTimePickerDialogUtil.showDateTimePicker(ctx.getActivity(), infoVo.getValue(), new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else if (type.equals("R")) {
			Intent intent = new Intent(ctx.getActivity(), SelectSourceSingleValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("childPosition", position);
			ctx.startActivityForResult(intent, requestCode);
		} else if (type.equals("C")) {
			Intent intent = new Intent(ctx.getActivity(), SelectSourceMultiValueActivity.class);
			intent.putExtra("source", infoVo.getSource());
			intent.putExtra("value", infoVo.getValue());
			intent.putExtra("title", infoVo.getTitle());
			intent.putExtra("childPosition", position);
			ctx.startActivityForResult(intent, requestCode);
		} else {
			LogTrace.i(TAG, "unkonw type", "type = " + type);
		}
	}

	/**
	 * Number editor for grouped lists: it sends both groupPosition and childPosition, plus
	 * "inputType" = "number".
	 */
	private static void modfyNumber(Activity activity, String title, String content, int groupPosition, int childPosition, int requestCode) {
		Intent numberIntent = new Intent(activity, TextModifyActivity.class);
		numberIntent.putExtra("content", content);
		numberIntent.putExtra("title", title);
		numberIntent.putExtra("inputType", "number");
		numberIntent.putExtra("groupPosition", groupPosition);
		numberIntent.putExtra("childPosition", childPosition);
		activity.startActivityForResult(numberIntent, requestCode);
	}
	
	/**
	 * Text counterpart of the grouped number editor. It sends the same extras but no inputType, so
	 * the editor uses its default input.
	 */
	private static void modfyText(Activity context, String title, String content, int position, int childPosition,
			int requestCode) {
		Intent textIntent = new Intent(context, TextModifyActivity.class);
		textIntent.putExtra("content", content);
		textIntent.putExtra("title", title);
		textIntent.putExtra("groupPosition", position);
		textIntent.putExtra("childPosition", childPosition);
		context.startActivityForResult(textIntent, requestCode);
	}

	/**
	 * Opens the coordinate screen with the fixed code ID_ModifyLongiLati. Only the row position is
	 * sent, so the screen starts without a current value.
	 */
	public static void modfyLongiLati(Activity activity, int position) {
		Intent textIntent = new Intent(activity, LongiLatiActivity.class);
		textIntent.putExtra("position", position);
		activity.startActivityForResult(textIntent, ID_ModifyLongiLati);
	}

	/**
	 * Fragment overload: the reply with ID_ModifyLongiLati goes to the fragment.
	 */
	public static void modfyLongiLati(Fragment fragment, int position) {
		Intent textIntent = new Intent(fragment.getActivity(), LongiLatiActivity.class);
		textIntent.putExtra("position", position);
		fragment.startActivityForResult(textIntent, ID_ModifyLongiLati);
	}
	
	/**
	 * Sends the current client id so the list screen can start from it. The reply comes back with
	 * ID_ModifyCustomName.
	 */
	public static void modfyCustomName(Activity context, String clientId) {
		Intent intent = new Intent(context, ClientListActivity.class);
		intent.putExtra("clientId", clientId);
		context.startActivityForResult(intent, ID_ModifyCustomName);
	}
	
	/**
	 * Fragment overload of the client picker: the result is delivered to the fragment.
	 */
	public static void modfyCustomName(Fragment fragment, String clientId) {
		Intent intent = new Intent(fragment.getActivity(), ClientListActivity.class);
		intent.putExtra("clientId", clientId);
		fragment.startActivityForResult(intent, ID_ModifyCustomName);
	}
	
	/**
	 * View-only: when StringUtil.isEmpty reports the id as empty, it returns without opening
	 * anything. Otherwise it uses startActivity, because no result is expected.
	 */
	public static void viewCustomName(Fragment fragment, String clientId) {
		if (StringUtil.isEmpty(clientId)) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ClientInfomationActivity.class);
		intent.putExtra("clientId", clientId);
		fragment.startActivity(intent);
	}
	
	/**
	 * Variant that uses the single key "position" and adds a "tips" extra for the editor to show
	 * alongside the input.
	 */
	private static void modfyNumber(Activity activity, String title, String content, int position, int requestCode,
			String tips) {
		Intent numberIntent = new Intent(activity, TextModifyActivity.class);
		numberIntent.putExtra("content", content);
		numberIntent.putExtra("title", title);
		numberIntent.putExtra("inputType", "number");
		numberIntent.putExtra("position", position);
		numberIntent.putExtra("tips", tips);
		activity.startActivityForResult(numberIntent, requestCode);
	}
	
	/**
	 * Text counterpart of the tips variant: the same "position" and "tips" keys, without
	 * inputType.
	 */
	private static void modfyText(Activity context, String title, String content, int position, int requestCode,
			String tips) {
		Intent textIntent = new Intent(context, TextModifyActivity.class);
		textIntent.putExtra("content", content);
		textIntent.putExtra("title", title);
		textIntent.putExtra("position", position);
		textIntent.putExtra("tips", tips);
		context.startActivityForResult(textIntent, requestCode);
	}

	public static void modifyInfoVendor(Fragment fragment, String id, int position) {
	}

	public static void modifyInfoUser(Fragment fragment, String id, int position) {
	}

	public static void modifyInfoProject(Fragment fragment, String id, int position) {
	}

	/**
	 * Dispatches on a bare type string rather than a value object. T, N, D, S and J follow the
	 * same paths as the Fragment modifyInfo overload.
	 */
	private static void selectModifyType(Fragment ctx, String type, String title, String value, int position, int requestCode,
			final OnDateTimeClickListener listener) {
		if (type.equals("T")) {
			modfyText(ctx, title, value, position, requestCode);
		} else if (type.equals("N")) {
			modfyNumber(ctx, title, value, position, requestCode);
		} else if (type.equals("D")) {
			// The date path needs the same non-null listener as in modifyInfo. The callback fires
			// after this method has returned.
			String dateFormate = StringUtil.getNumbers(value);
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			DateTimePickerDialogUtil.showDatePickerDialog(ctx.getActivity(), dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			String timeFormate = StringUtil.getNumbers(value);
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(ctx.getActivity(), timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			DateTimePickerDialogUtil.showDateTimePicker(ctx.getActivity(), value, new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else if (type.equals("R")) {
		} else if (type.equals("C")) {
		}
	}

	/**
	 * Variant that also takes the option source. Besides the same T, N, D, S and J paths, it opens
	 * the choice screens itself.
	 */
	private static void selectModifyType(Fragment ctx, String source, String type, String title, String value, int position, int requestCode,
			final OnDateTimeClickListener listener) {
		if (type.equals("T")) {
			modfyText(ctx, title, value, position, requestCode);
		} else if (type.equals("N")) {
			modfyNumber(ctx, title, value, position, requestCode);
		} else if (type.equals("D")) {
			String dateFormate = StringUtil.getNumbers(value);
			LogTrace.i(TAG, "Modify---日期--", "dateFormate = " + dateFormate);
			DateTimePickerDialogUtil.showDatePickerDialog(ctx.getActivity(), dateFormate, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String strDate = DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
					listener.onDateTimeResult(strDate);
				}
			});
		} else if (type.equals("S")) {
			String timeFormate = StringUtil.getNumbers(value);
			LogTrace.i(TAG, "Modify---时间--", "timeFormate = " + timeFormate);
			DateTimePickerDialogUtil.showTimePickerDialog(ctx.getActivity(), timeFormate, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String strTime = DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
					listener.onDateTimeResult(strTime);
				}
			});
		} else if (type.equals("J")) {
			DateTimePickerDialogUtil.showDateTimePicker(ctx.getActivity(), value, new DateTimePicker.OnDateTimeChangedListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					listener.onDateTimeResult(dateTime);
				}
			});
		} else if (type.equals("R")) {
			// These choice screens get the row index under "position", not "childPosition" as the
			// modifyInfo overloads use. Result handlers must read it from the matching key.
			Intent intent = new Intent(ctx.getActivity(), SelectSourceSingleValueActivity.class);
			intent.putExtra("source", source);
			intent.putExtra("value", value);
			intent.putExtra("title", title);
			intent.putExtra("position", position);
			ctx.startActivityForResult(intent, requestCode);
		} else if (type.equals("C")) {
			Intent intent = new Intent(ctx.getActivity(), SelectSourceMultiValueActivity.class);
			intent.putExtra("source", source);
			intent.putExtra("value", value);
			intent.putExtra("title", title);
			intent.putExtra("position", position);
			ctx.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Flat-list number editor: only "childPosition" is sent, along with the number input type.
	 */
	private static void modfyNumber(Activity activity, String title, String content, int childPosition, int requestCode) {
		Intent numberIntent = new Intent(activity, TextModifyActivity.class);
		numberIntent.putExtra("content", content);
		numberIntent.putExtra("title", title);
		numberIntent.putExtra("inputType", "number");
		numberIntent.putExtra("childPosition", childPosition);
		activity.startActivityForResult(numberIntent, requestCode);
	}
	
	/**
	 * Fragment form of the flat-list number editor. It needs an attached fragment because the
	 * Intent is built from getActivity().
	 */
	private static void modfyNumber(Fragment fragment, String title, String content, int childPosition, int requestCode) {
		Intent numberIntent = new Intent(fragment.getActivity(), TextModifyActivity.class);
		numberIntent.putExtra("content", content);
		numberIntent.putExtra("title", title);
		numberIntent.putExtra("inputType", "number");
		numberIntent.putExtra("childPosition", childPosition);
		fragment.startActivityForResult(numberIntent, requestCode);
	}

	/**
	 * Flat-list text editor: the same extras as the number form without inputType.
	 */
	private static void modfyText(Activity context, String title, String content, int childPosition, int requestCode) {
		Intent textIntent = new Intent(context, TextModifyActivity.class);
		textIntent.putExtra("content", content);
		textIntent.putExtra("title", title);
		textIntent.putExtra("childPosition", childPosition);
		context.startActivityForResult(textIntent, requestCode);
	}
	
	/**
	 * Fragment form of the flat-list text editor. The reply goes to the fragment.
	 */
	private static void modfyText(Fragment ctx, String title, String content, int childPosition, int requestCode) {
		Intent textIntent = new Intent(ctx.getActivity(), TextModifyActivity.class);
		textIntent.putExtra("content", content);
		textIntent.putExtra("title", title);
		textIntent.putExtra("childPosition", childPosition);
		ctx.startActivityForResult(textIntent, requestCode);
	}

	/**
	 * Standalone QR entry with no position. It always replies with ID_QR_CODE, unlike the QRCODE
	 * branches, which use the caller's requestCode.
	 */
	public static void startQRActivity(Activity context, String strDeviceQR) {
		Intent intent = new Intent(context, SetQRCodeActivity.class);
		intent.putExtra("qr_code", strDeviceQR);
		context.startActivityForResult(intent, ID_QR_CODE);
	}
	
	public static void modifyInfosUser(Activity activity, String id, int position) {
	}
	
	/**
	 * Phone numbers reuse the text editor with number input. Here the row index travels under
	 * "position" although the parameter is named childPosition, and the reply uses ID_ModifyTel.
	 */
	public static void modifyInfosTelNumber(Activity activity, String title, String content, int childPosition) {
		Intent intent = new Intent(activity, TextModifyActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		intent.putExtra("position", childPosition);
		intent.putExtra("inputType", "number");
		activity.startActivityForResult(intent, ID_ModifyTel);
	}
	
	public static void modifyInfosTextMultiLines(Activity activity, String title, String content, int childPosition) {
	}
	
	public static void modifyInfosServicePerson(Activity activity, String selectId, String content, int childPosition) {
	}
	
	public static void modifyActivityInfoVendor(Activity activity, String id, int childPosition) {
	}
	
	/**
	 * Image capture for a list row. The sn argument is sent under the "type" key, flag under
	 * "flag", and the current paths under "imgUriList".
	 */
	public static void modifyInfosImage(Activity activity, String flag, String sn, ArrayList<String> imgPathList, int childPosition) {
		Intent intent = new Intent(activity, ImageCaptureActivity.class);
		intent.putExtra("position", childPosition);
		intent.putExtra("flag", flag);
		intent.putExtra("type", sn);
		intent.putStringArrayListExtra("imgUriList",imgPathList);
		activity.startActivityForResult(intent, ID_ModifyImage);
	}
	
	/**
	 * Shorter image overload: only the row position and the current path list are sent, with the
	 * same ID_ModifyImage reply code.
	 */
	public static void modifyInfosImage(Activity activity, ArrayList<String> imgPathList, int childPosition) {
		Intent intent = new Intent(activity, ImageCaptureActivity.class);
		intent.putExtra("position", childPosition);
		intent.putStringArrayListExtra("imgUriList", imgPathList);
		activity.startActivityForResult(intent, ID_ModifyImage);
	}
	
	/**
	 * This overload sends no position. Instead it sends sn and type as separate extras, so the
	 * caller must identify the edited item from its own state when ID_ModifyImage returns.
	 */
	public static void modifyInfosImage(FragmentActivity activity, ArrayList<String> imgPathList, String sn, String type) {
		Intent intent = new Intent(activity, ImageCaptureActivity.class);
		intent.putExtra("sn", sn);
		intent.putExtra("type", type);
		intent.putStringArrayListExtra("imgUriList", imgPathList);
		activity.startActivityForResult(intent, ID_ModifyImage);
	}
	
}
