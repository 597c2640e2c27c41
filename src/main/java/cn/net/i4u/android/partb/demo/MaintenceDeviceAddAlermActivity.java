/*
 * Lets the user create or edit a maintenance reminder schedule for a device and posts it to the
 * server. Starting values come from intent extras, and a non-null scheduleId switches the title,
 * the confirmation texts, the server action and the success text to edit mode. The interval
 * picker, the lead-time picker and the event name editor are separate activities started for
 * result. onActivityResult turns their replies back into the index ids kept in the str fields.
 * Submitting checks those fields, asks for confirmation, then posts them with a UUID key made once
 * per screen, and a zero status shows success and finishes with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.UUID;

import org.apache.http.Header;

public class MaintenceDeviceAddAlermActivity extends BaseActivity {
	private static final String TAG = "MaintenceDeviceAddAlermActivity";
	/**
	 * Request codes for the interval and lead-time pickers; onActivityResult dispatches on them,
	 * while 107 is the request code used for the event name editor.
	 */
	public static final int ID_EVENT_INTERVAL = 1;
	public static final int ID_EVENT_TIME = 2;

	private LinearLayout lyWarranyTime, lyEventTime, lyEventName,
			lyEventInterval, lyEndTime;
	private TextView tvWarranyTime, tvEventTime, tvEventName, tvEventInterval,
			tvEndTime, tvXinghao;
	/**
	 * Form state: strEventInterval and strEventTime hold index ids as decimal strings (interval
	 * "0" is the first label), while the two dates hold the text formatted by the date pickers.
	 */
	private String strWarranyTime, strEventTime, strEventName, strEventInterval,
			strEndTime;
	private String scheduleId, deviceId;
	/**
	 * Created in setViewData and sent as submitKey, so every submit from one instance of this
	 * screen, including a retry after a failure, carries the same key.
	 */
	private UUID uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintence_device_add_alerm);

		// Order matters: intent data must be read before setTopViews picks the title from
		// scheduleId, and findViews must run before setViewData writes into the views.
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtnViews();
		findViews();
		setViewData();
	}

	// find and get data
	private void getIntentData() {
		strWarranyTime = getIntent().getStringExtra("warranyTime");
		strEventTime = getIntent().getStringExtra("eventTime");
		strEventName = getIntent().getStringExtra("eventName");
		strEventInterval = getIntent().getStringExtra("eventInterval");
		strEndTime = getIntent().getStringExtra("endTime");
		scheduleId = getIntent().getStringExtra("scheduleId");
		deviceId = getIntent().getStringExtra("deviceId");
	}

	private void setTopViews() {
		if (scheduleId != null) {
			setTopTitle(R.string.str_title_edit_alerm);
		} else {
			setTopTitle(R.string.str_title_add_alerm);
		}
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtnViews() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_save);
	}

	// ########## onClick method ########## /
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ly_add_alerm_warranyTime:
				showWarrantTimePicker();
				break;
			case R.id.id_ly_add_alerm_eventinterval:
				startSelectEventInterval();
				break;
			case R.id.id_ly_add_alerm_endtime:
				// The end date is checked against the warranty date, so its picker stays blocked
				// until a warranty date has been chosen.
				if (StringUtil.isEmpty(strWarranyTime)) {
					showTipsDialog(R.string.tips_warranyTime_early_endtime);
				} else {
					showEndTimePicker();
				}
				break;
			case R.id.id_ly_add_alerm_eventTime:
				startSelectEventTime();
				break;
			case R.id.id_ly_add_alerm_eventName:
				// 107 is the request code that onActivityResult matches to store the edited name.
				startModfyTextActivity(strEventName, 107,
						R.string.str_add_alerm_eventName);
				break;
			case R.id.id_ibtn_submit:
				clickBtnSubmit();
				break;
			}
		}
	};

	private void findViews() {
		lyWarranyTime = (LinearLayout) findViewById(R.id.id_ly_add_alerm_warranyTime);
		lyEventTime = (LinearLayout) findViewById(R.id.id_ly_add_alerm_eventTime);
		lyEventName = (LinearLayout) findViewById(R.id.id_ly_add_alerm_eventName);
		lyEventInterval = (LinearLayout) findViewById(R.id.id_ly_add_alerm_eventinterval);
		lyEndTime = (LinearLayout) findViewById(R.id.id_ly_add_alerm_endtime);
		lyWarranyTime.setOnClickListener(clickListener);
		lyEventTime.setOnClickListener(clickListener);
		lyEventName.setOnClickListener(clickListener);
		lyEventInterval.setOnClickListener(clickListener);
		lyEndTime.setOnClickListener(clickListener);

		tvWarranyTime = (TextView) findViewById(R.id.id_tv_item_device_warranyTime);
		tvEventTime = (TextView) findViewById(R.id.id_tv_item_device_eventTime);
		tvEventName = (TextView) findViewById(R.id.id_tv_item_device_eventName);
		tvEventInterval = (TextView) findViewById(R.id.id_tv_item_device_eventinterval);
		tvEndTime = (TextView) findViewById(R.id.id_tv_item_device_endtime);
		tvXinghao = (TextView) findViewById(R.id.id_tv_item_device_xiaohao);
	}

	private void setViewData() {
		uuid = UUID.randomUUID();

		// Incoming dates are reformatted through DateUtil.formateDateShort; absent extras stay
		// null and are passed to setText as null.
		if (strWarranyTime != null) {
			strWarranyTime = DateUtil.formateDateShort(strWarranyTime);
		}
		if (strEndTime != null) {
			strEndTime = DateUtil.formateDateShort(strEndTime);
		}
		setText(tvWarranyTime, strWarranyTime);
		// Stored ids are shown as labels, e.g. interval "2" displays the third interval label.
		setText(tvEventTime, convertEventTimeIdToName(strEventTime));
		setText(tvEventInterval, convertEventIntervalIdToName(strEventInterval));
		setText(tvEndTime, strEndTime);
		setText(tvEventName, strEventName);

		setTextXinghao();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode
				+ "     requestCode=" + requestCode);
		if (resultCode == RESULT_OK) {
			String content;
			switch (requestCode) {
			case ID_EVENT_INTERVAL:
				if (data != null) {
					content = data.getStringExtra("content");
					// The picker replies with a label, which is stored back as its index, e.g. the
					// third label becomes "2"; the required marker is then refreshed because its
					// visibility depends on the interval.
					strEventInterval = convertEventIntervalNameToId(content);
					setText(tvEventInterval, content);
					setTextXinghao();
				}
				break;
			case ID_EVENT_TIME:
				if (data != null) {
					content = data.getStringExtra("content");
					strEventTime = convertEventTimeNameToId(content);
					setText(tvEventTime, content);
				}
				break;
			case 107:
				strEventName = data.getStringExtra("content");
				tvEventName.setText(strEventName);
				break;
			}
		}
	}

	/**
	 * 间隔为"永不"时隐藏结束时间的必填标记
	 */
	private void setTextXinghao() {
		// With no interval selected the marker keeps its current visibility; only id "0" hides it,
		// which matches the submit rule that end time is optional just for that interval.
		if (!StringUtil.isEmpty(strEventInterval)) {
			if (strEventInterval.equals("0")) {
				tvXinghao.setVisibility(View.INVISIBLE);
			} else {
				tvXinghao.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void startModfyTextActivity(String strEventName, int id,
			int titleResId) {
		Intent intent = new Intent(this, ModifyInfoTextActivity.class);
		intent.putExtra("content", strEventName);
		intent.putExtra("title", getString(titleResId));
		intent.putExtra("position", -1);
		startActivityForResult(intent, id);
	}

	protected void showEndTimePicker() {
		DateTimePickerDialogUtil.showDatePickerDialog(this, strEndTime,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						String strDate = DateTimePickerDialogUtil
								.formatDateTOYYYYMMDD(year, month, dayOfMonth);
						// A date earlier than the warranty date is rejected with a tip, and
						// neither the view nor strEndTime changes.
						if (DateUtil
								.isDateEarly(strDate, strWarranyTime)) {

							showTipsDialog(R.string.tips_warranyTime_early_endTime);
						} else {
							tvEndTime.setText(strDate);
							strEndTime = strDate;
						}
					}
				});
	}

	protected void showWarrantTimePicker() {
		showDatePickerDialog(strWarranyTime, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				String strDate = formatDateTOYYYYMMDD(year, month, dayOfMonth);
				tvWarranyTime.setText(strDate);
				strWarranyTime = strDate;
			}
		});
	}

	// ################################
	// ########## start submit
	// #####################
	// ################################

	protected void clickBtnSubmit() {
		// Checks run in form order and stop at the first missing field; end time is required for
		// every interval except id "0", including when no interval has been chosen.
		if (StringUtil.isEmpty(strWarranyTime)) {
			showToast(R.string.tips_input_warranyTime);
		} else if (StringUtil.isEmpty(strEventTime)) {
			showToast(R.string.tips_input_eventTime);
		} else if (StringUtil.isEmpty(strEventName)) {
			showToast(R.string.tips_input_eventName);
		} else if (StringUtil.isEmpty(strEndTime)
				&& (!"0".equals(strEventInterval))) {
			showToast(R.string.tips_input_endtime);
		} else {
			String message;
			// A null scheduleId means a new schedule; submitData and showSuccess use the same test
			// to pick the action and the success text.
			if (scheduleId == null) {
				message = getString(R.string.dialog_add_alerm);
			} else {
				message = getString(R.string.dialog_edit_alerm);
			}
			showConfirmDialog(message, true, new OnPositiveClickListener() {
				@Override
				public void positiveClick() {
					submitData();
				}
			}, new OnNegitiveClickListener() {
				@Override
				public void NegitiveClick() {
				}
			});
		}
	}

	private void submitData() {
		// Session credentials go with every request; the action name selects add or edit, and only
		// edit sends scheduleId.
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		if (scheduleId != null) {
			params.put("action", "partBClientDeviceEditSchedule2");
			params.put("scheduleId", scheduleId);
		} else {
			params.put("action", "partBClientDeviceAddSchedule2");
		}
		params.put("deviceId", deviceId);
		params.put("warranyTime", strWarranyTime);
		params.put("eventInterval", strEventInterval);
		params.put("endTime", strEndTime);
		params.put("eventTime", strEventTime);
		params.put("eventName", strEventName);
		params.put("submitKey", uuid);

		LogTrace.i(TAG, "submitData", "deviceId = " + deviceId
				+ ", scheduleId = " + scheduleId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.now_submit_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onSuccess = " + content);
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					// A body that Gson cannot parse leaves requestVo null, and the raw response
					// text is shown instead.
					requestVo = gson.fromJson(content, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (requestVo != null) {
					// Status "0" means the save succeeded, "500" leads to the re-login dialog, and
					// any other status shows the server's message.
					if (requestVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(requestVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String error,
					Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onFailure = " + error);
				// When frozenAccount(error) returns true, no failure dialog is shown here.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}

	private void showSuccess() {
		String message;
		if (scheduleId == null) {
			message = getString(R.string.dialog_add_alerm_success);
		} else {
			message = getString(R.string.dialog_edit_alerm_success);
		}
		showConfirmDialog(message, false, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
				// The positive button calls reLogin, then sets RESULT_OK for the caller and closes
				// this screen.
				reLogin();
				setResult(RESULT_OK);
				finish();
			}
		}, null);
	}

	// ################################
	// ########## end submit
	// #####################
	// ################################

	// ################################
	// ########## start logic method
	// #####################
	// ################################
	/**
	 * 选择event间隔
	 */
	private void startSelectEventInterval() {
		// The order of these labels defines the ids: each label's index is its id, so this list
		// must stay identical to the ones in both interval converters.
		String source = "永不,每天,每周,每2周,每3周,每月,每2月,每3月,每年";
		Intent intent = new Intent(this, SelectSourceSingleValueActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("value", convertEventIntervalIdToName(strEventInterval));
		intent.putExtra("title", "维保间隔");
		startActivityForResult(intent, ID_EVENT_INTERVAL);
	}

	/**
	 * Maps a label to its index as text, e.g. "每周" gives "2"; a null or unknown label falls back
	 * to "0", the same id as the first label.
	 */
	private String convertEventIntervalNameToId(String value) {
		String arrayString = "永不,每天,每周,每2周,每3周,每月,每2月,每3月,每年";
		String[] list = arrayString.split(",");
		for (int i = 0; i < list.length; i++) {
			if (value != null && value.equals(list[i])) {
				return i + "";
			}
		}
		return "0";
	}

	/**
	 * 根据Id,显示选择间隔对应的文本.
	 */
	private String convertEventIntervalIdToName(String id) {
		String arrayString = "永不,每天,每周,每2周,每3周,每月,每2月,每3月,每年";
		String[] list = arrayString.split(",");
		// Only digit strings are looked up; an out-of-range id such as "12" or a non-numeric value
		// is returned unchanged and shown as it is.
		if (StringUtil.isDigits((id))) {
			int index = Integer.parseInt(id);
			if (index < list.length) {
				id = list[index];
			}
		}
		return id;
	}

	private void startSelectEventTime() {
		// Lead-time labels; as with the interval list, each label's position is its id and must
		// match both event-time converters.
		String source = "1天前,2天前,3天前,4天前,5天前,6天前,1周前";
		Intent intent = new Intent(this, SelectSourceSingleValueActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("value", convertEventTimeIdToName(strEventTime));
		intent.putExtra("title", "维保提醒");
		startActivityForResult(intent, ID_EVENT_TIME);
	}

	/**
	 * 获取选择的Event提前提示,将中文转换回
	 * ID,如1天前->0,2天前->1,3天前->2,4天前->3,5天前->4,6天前->5,1周前->6
	 */
	private String convertEventTimeNameToId(String value) {
		// A null or unmatched value falls back to "0", the id of the first label.
		String arrayString = "1天前,2天前,3天前,4天前,5天前,6天前,1周前";
		String[] list = arrayString.split(",");
		for (int i = 0; i < list.length; i++) {
			if (value != null && value.equals(list[i])) {
				return i + "";
			}
		}
		return "0";
	}

	private String convertEventTimeIdToName(String id) {
		String arrayString = "1天前,2天前,3天前,4天前,5天前,6天前,1周前";
		String[] list = arrayString.split(",");
		// Same rule as the interval converter: e.g. "6" gives the last label, while other values
		// or out-of-range ids pass through unchanged.
		if (StringUtil.isDigits((id))) {
			int index = Integer.parseInt(id);
			if (index < list.length) {
				id = list[index];
			}
		}
		return id;
	}

	// ################################
	// ########## end logic method
	// #####################
	// ################################

}
