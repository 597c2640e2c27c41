/*
 * Lets the user dispatch a work task: pick handlers on a selection screen, pick an estimated
 * completion date, enter a remark, then confirm and post the dispatch to the server. onCreate
 * reads workTaskId from the launching intent, wires the top bar and submit button, and creates a
 * UUID that is sent as submitKey. The selection and remark screens report back through
 * onActivityResult, which updates the shared string fields. handleIntentData turns the returned
 * JSON into display text, the "main" handler's code, and a comma-joined code list for everyone
 * else. Submission checks those fields, asks for confirmation and posts; status "0" ends the
 * screen with RESULT_OK, and "500" asks the user to log in again.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataInsideOutsideListChildVo;
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.DateTimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 配送单
 * 
 */

public class OrderDetailDistributeOrderServiceActivity extends BaseActivity {
	private final String TAG = "OrderDetailDistributeOrderServiceActivity";

	/**
	 * Request codes for startActivityForResult; onActivityResult routes on them, so the two values
	 * must stay distinct.
	 */
	private final int REMARK = 1;
	private final int RECEVIER_USER_CODE = 2;

	private LinearLayout lyRecevierUsersCode;
	private LinearLayout lyEstimateDate;
	private LinearLayout lyRemark;

	private TextView tvRecevierUsersCode;
	private TextView tvEstimateDate;
	private TextView tvRemark;

	private String workTaskId = "";

	/**
	 * Parsed from strExchange; handleIntentData walks every inner list and treats each element as
	 * one chosen person.
	 */
	private ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> contentList;
	/**
	 * Raw JSON from the selection screen, handed back to that screen as an extra on its next
	 * launch.
	 */
	private String strExchange = "";
	private String strRemark = "";
	/**
	 * User code of the person whose handleRole is "main"; submission is blocked while it is empty.
	 */
	private String strRecevierCode = "";

	// 多个用户以","分割
	private String strUsersCode = "";
	/**
	 * Multi-line label text built by handleIntentData, with the main handler on the first line.
	 */
	private String strReceiverUsers = "";
	private String strEstimateDate = "";// 预计完成日期

	// 作为提交的 submitKey
	private UUID uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_distribute_order);

		getIntentData();

		initTopViews();
		initSubmitBtnOne();

		setSubmitBtn();
		setTopViews();
		// findViews must run before setViewData, because setViewData registers listeners on the
		// layouts found here.
		findViews();
		setViewData();
	}

	private void getIntentData() {
		workTaskId = getIntent().getStringExtra("workTaskId");
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_distribute_order);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		lyRecevierUsersCode = (LinearLayout) findViewById(R.id.id_order_detail_distribute_order_ly_recevier_users_code);
		lyEstimateDate = (LinearLayout) findViewById(R.id.id_order_detail_distribute_order_ly_estimateDate);
		lyRemark = (LinearLayout) findViewById(R.id.id_order_detail_distribute_order_ly_remark);

		tvRecevierUsersCode = (TextView) findViewById(R.id.id_order_detail_distribute_order_tv_recevier_users_code);
		tvEstimateDate = (TextView) findViewById(R.id.id_order_detail_distribute_order_tv_estimateDate);
		tvRemark = (TextView) findViewById(R.id.id_order_detail_distribute_order_tv_remark);
	}

	private void setViewData() {

		// 防止用户重复新建这个工单
		// 每次启动Activity时生成一个唯一的UUID对象
		uuid = UUID.randomUUID();

		lyRecevierUsersCode.setOnClickListener(clickListener);
		lyEstimateDate.setOnClickListener(clickListener);
		lyRemark.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves the back button, the submit button and the three input rows, and it
	 * dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				distributeOrderConfirm();
				break;
			case R.id.id_order_detail_distribute_order_ly_recevier_users_code:
				startRecevierActivity();
				break;
			case R.id.id_order_detail_distribute_order_ly_estimateDate:
				setEstimateDate();
				break;
			case R.id.id_order_detail_distribute_order_ly_remark:
				startRemarkActivity();
				break;
			default:
				break;
			}
		}
	};

	// 校验输入后确认派单
	private void distributeOrderConfirm() {
		// Fields are checked in a fixed order and only the first missing one is reported, so with
		// nothing filled in the user sees only the handler prompt.
		if (StringUtil.isEmpty(strRecevierCode)) {
			showToast("请选择负责人");
		} else if (StringUtil.isEmpty(strEstimateDate)) {
			showToast("请选择预计完成日期");
		} else if (StringUtil.isEmpty(strRemark)) {
			showToast("请填写备注");
		} else {
			showConfirmDialog(getString(R.string.dialog_sure_distribute_order));
		}

	}

	private void showConfirmDialog(String msg) {
		// Only the positive button sends the request; the negative handler does nothing, which
		// just closes the dialog.
		showConfirmDialog(msg, true, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				httpRequest();
			}
		}, new OnNegitiveClickListener() {

			@Override
			public void NegitiveClick() {
			}
		});

	}

	// 启动负责人选择页面
	private void startRecevierActivity() {
		Intent intent = new Intent(this, OrderDetailControlServicePersonActivity.class);
		intent.putExtra("strExchange", strExchange);
		startActivityForResult(intent, RECEVIER_USER_CODE);
	}

	// 设置预计完成日期
	private void setEstimateDate() {
		// The picker opens at the current strEstimateDate; a picked time earlier than now shows a
		// tip and keeps the previous value and label.
		DateTimePickerDialogUtil.showDateTimePicker(this, strEstimateDate, new DateTimePicker.OnDateTimeChangedListener() {
			public void onDateTimeChanged(String dateTime) {

				boolean isEarly = DateUtil.isDateTimeEarly(dateTime, DateUtil.getCurrentDateTime());

				if (isEarly) {
					showTipsDialog(R.string.tips_estimateDate_early_currentDateTime);
				} else {
					strEstimateDate = dateTime;
					tvEstimateDate.setText(strEstimateDate);
				}

			}
		});
	}

	// 启动备注信息页面
	private void startRemarkActivity() {
		Intent intent = new Intent(this, OrderDetailControlRemarkActivity.class);
		intent.putExtra("strRemark", strRemark);
		startActivityForResult(intent, REMARK);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// Any result other than RESULT_OK, such as backing out of the child screen, leaves the
		// stored fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REMARK:// 备注
				setRemarkData(data);
				break;
			case RECEVIER_USER_CODE:// 选择负责人
				setRecevierUsersCodeData(data);
				break;

			default:
				break;
			}
		}
	}

	// 发起http请求
	private void httpRequest() {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBWorkDispatch");
		params.put("workTaskId", workTaskId);
		params.put("estimateDate", strEstimateDate);
		params.put("remark", strRemark);
		// Empty when only a main handler was chosen, because only non-main people are added to
		// this list.
		params.put("usersCode", strUsersCode);
		params.put("recevierCode", strRecevierCode);

		// 防止用户重复新建这个工单
		params.put("submitKey", uuid);

		HttpClientUtil.post(OrderDetailDistributeOrderServiceActivity.this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);

				// 使用GSON解释json数据
				Gson gson = new Gson();
				// Stays null if parsing throws; Gson also yields null for an empty body, and in
				// both cases the raw response text is shown instead.
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(responseString, RequestVo.class);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (requestVo != null) {
					// "0" means success, "500" triggers the relogin dialog, and any other status
					// shows the server's msg.
					if (requestVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(requestVo.getMsg());
					}

				} else {
					showTipsDialog(responseString);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// The generic failure dialog appears only when frozenAccount returns false for
				// this response.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}

			}
		});

	}

	// 填充负责人数据
	private void setRecevierUsersCodeData(Intent data) {
		// A null intent or an empty strExchange leaves contentList and the derived strings as they
		// were.
		if (data != null) {
			strExchange = data.getStringExtra("strExchange");
			if (!StringUtil.isEmpty(strExchange)) {
				// 使用GSON解释json数据
				Gson gson = new Gson();

				if (!StringUtil.isEmpty(contentList)) {
					contentList.clear();
				}
				contentList = gson.fromJson(strExchange, new TypeToken<ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>>>() {
				}.getType());

				handleIntentData();
			}
		}
	}

	// 主办人放在最前面，其余人员的编码以","拼接
	private void handleIntentData() {
		// All three results are reset so that a new selection fully replaces the previous one
		// instead of adding to it.
		strReceiverUsers = "";
		strRecevierCode = "";
		strUsersCode = "";
		if (!StringUtil.isEmpty(contentList) && contentList.size() != 0) {
			for (int i = 0; i < contentList.size(); i++) {
				for (int x = 0; x < contentList.get(i).size(); x++) {
					String strHandleRole = contentList.get(i).get(x).getHandleRole();
					// Entries with an empty handleRole are skipped, so they appear neither in the
					// label nor in any code field.
					if (!StringUtil.isEmpty(strHandleRole)) {
						if ("main".equals(strHandleRole)) {
							// The main handler is prepended to text already built. For example,
							// people [[B other],[A main],[C other]] give the label lines A, B, C,
							// recevierCode A and usersCode "B,C". If two entries are "main", the
							// later one is placed first and its code wins.
							strReceiverUsers = "主办 " + getString(R.string.chinese_left_square_brackets) + FindValueById.getUserrRole(contentList.get(i).get(x).getRole())
									+ getString(R.string.chinese_right_square_brackets) + " " + contentList.get(i).get(x).getName() + (StringUtil.isEmpty(strReceiverUsers) ? "" : "\n")
									+ strReceiverUsers;
							strRecevierCode = contentList.get(i).get(x).getUserCode();
						} else {
							strReceiverUsers += (StringUtil.isEmpty(strReceiverUsers) ? "" : "\n") + getString(R.string.chinese_left_square_brackets) + FindValueById.getUserrRole(contentList.get(i).get(x).getRole())
									+ getString(R.string.chinese_right_square_brackets) + " " + contentList.get(i).get(x).getName();
							if (StringUtil.isEmpty(strUsersCode)) {
								strUsersCode = contentList.get(i).get(x).getUserCode();
							} else {
								strUsersCode += ("," + contentList.get(i).get(x).getUserCode());
							}
						}
					}
				}
			}

			// If the selection produced no usable people, the label goes back to the choose
			// prompt.
			if (!StringUtil.isEmpty(strReceiverUsers)) {
				tvRecevierUsersCode.setText(strReceiverUsers);
			} else {
				tvRecevierUsersCode.setText(getResources().getString(R.string.click_to_choose));
			}
		}
	}

	// 填充备注数据
	private void setRemarkData(Intent data) {
		// A missing or empty remark is stored as "" and shows the type-in prompt, so
		// distributeOrderConfirm still rejects it.
		if (data != null) {
			strRemark = data.getStringExtra("strRemark");
			if (!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			} else {
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}

	private void showSuccess() {
		// The positive button sets RESULT_OK and then finishes; no negative listener is passed.
		showConfirmDialog(getString(R.string.dialog_distribute_order_success), false, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// 设置处理结果，再finish当前页面
				OrderDetailDistributeOrderServiceActivity.this.setResult(Activity.RESULT_OK);
				OrderDetailDistributeOrderServiceActivity.this.finish();
			}
		}, null);

	}

}
