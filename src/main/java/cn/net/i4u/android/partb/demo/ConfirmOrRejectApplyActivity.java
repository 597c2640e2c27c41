/*
 * Lets the user write a note for one apply record and submit it with the processing way and apply
 * id received from the caller. onCreate reads the intent extras, builds the top bar and binds the
 * OK area. The right top button opens TypeInHistoryActivity under request code 200, and its
 * "history" text replaces the input. OK asks for confirmation, saves the typed text as a
 * TypeInHistoryVo, then posts action partBProcessApply with the session login, applyId, processWay
 * and the note. Status "0" shows a success dialog that returns RESULT_OK; "500" asks for relogin;
 * any other status shows the server message.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ConfirmOrRejectApplyActivity extends BaseActivity {

	private static String TAG = "EmailEditActivity";

	private EditText etApply;
	private LinearLayout lyOk;
	/**
	 * Joined with "申请" to form the title; a missing extra leaves it null, which Java string
	 * concatenation prints as "null".
	 */
	private String titleHalf = "";

	/**
	 * Holds the note text: empty at start, replaced by a history pick, and read back from the
	 * input just before submitting.
	 */
	private String strApply = "";
	private String applyId = "";
	private String processWay = "";
	private String processNote = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_edit);
		// getIntentData must run before setTopViews, because the title uses titleHalf; findViews
		// must run before setViewData, which uses etApply and lyOk.
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	// 获取从Activity传递过来的值
	private void getIntentData() {
		titleHalf = getIntent().getStringExtra("titleHalf");
		applyId = getIntent().getStringExtra("applyId");
		processWay = getIntent().getStringExtra("processWay");
		processNote = getIntent().getStringExtra("processNote");

	}

	// 设置顶部View
	private void setTopViews() {
		setTopTitle(titleHalf + "申请");
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnImage(R.drawable.icon_inputhistory);

		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_image);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);

	};

	// 找到view的对象
	private void findViews() {
		etApply = (EditText) findViewById(R.id.et_apply);
		lyOk = (LinearLayout) findViewById(R.id.ly_ok);
	}

	// 按钮的响应事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();

				break;
			case R.id.top_right_btn:
				startActivity(TypeInHistoryActivity.class);

				break;
			// The ly_ok listener is attached in setViewData, not in setTopViews with the two top
			// buttons.
			case R.id.ly_ok:
				submitData();
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 设置View的数据
	private void setViewData() {
		etApply.setText(strApply);
		lyOk.setOnClickListener(clickListener);

	}

	/**
	 * Always uses request code 200, the only code onActivityResult handles, so a different code
	 * would make the returned history text be ignored.
	 */
	private void startActivity(
			@SuppressWarnings("rawtypes") Class<TypeInHistoryActivity> clazz) {
		Intent intent = new Intent(ConfirmOrRejectApplyActivity.this, clazz);
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so backing out of the history page leaves the input
		// unchanged.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 200:
				if (data != null) {
					// Replaces the whole input rather than appending to it.
					strApply = data.getStringExtra("history");
					etApply.setText(strApply);
				}
				break;

			default:
				break;
			}
	}

	/**
	 * 修改申请，确认或否认。只有通过，才会返回上一页面。否则不执行任何操作。
	 * 
	 * @param email
	 */
	private void httpRequestModify(
			String email) {
		RequestParams params = new RequestParams();
		params.put("action", "partBProcessApply");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("applyId", applyId);
		params.put("processWay", processWay);
		// An empty input is sent as "" rather than omitted from the parameters.
		params.put("processNote",
				StringUtil.isEmpty(etApply.getText().toString()) ? "" : etApply.getText().toString());

		// Shows the dialog with an empty message first; onStart below replaces it with the refresh
		// text once the request starts.
		showProgressDialog("");
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();

				LogTrace.i(TAG, "", "onSuccess = " + responseString);
				Gson gson = new Gson();
				RequestVo requestInfoVo = null;
				// A parse exception leaves requestInfoVo null, so the raw response text is shown
				// in the tips dialog below.
				try {
					requestInfoVo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (requestInfoVo != null) {
					if (requestInfoVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog( requestInfoVo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "clickBtnSubmit", "onFailure = " + responseString);
				// The failure dialog appears only when frozenAccount returns false for the
				// response text.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});

	}

	// 提交成功后的弹框提示
	private void showSuccess() {
		// Confirming sets RESULT_OK and closes the page so the caller learns the apply was
		// processed; the negative handler does nothing.
		ShowDialogUtil.showConfirmDialog(
				ConfirmOrRejectApplyActivity.this,
				"处理信息提交成功！",
				false, new ShowDialogUtil.OnPositiveClickListener() {

					@Override
					public void positiveClick() {

						setResult(RESULT_OK);
						finish();
					}
				}, new ShowDialogUtil.OnNegitiveClickListener() {

					@Override
					public void NegitiveClick() {
					}
				});

	}

	private void submitData() {
		ShowDialogUtil.showConfirmDialog(
				ConfirmOrRejectApplyActivity.this,
				"确认提交确认信息吗？",
				true, new ShowDialogUtil.OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						// The text is stored to history before the request is sent, so it stays in
						// history even if the submit later fails.
						strApply = etApply.getText().toString();

						TypeInHistoryVo vo = new TypeInHistoryVo();
						vo.setHistory(strApply);
						vo.setTime(String.valueOf(System.currentTimeMillis()));
						vo.save();
						LogTrace.i(TAG, "email", "email = " + strApply);

						LogTrace.i(TAG, "success", "email = " + strApply);

						httpRequestModify( strApply);
					}
				}, new ShowDialogUtil.OnNegitiveClickListener() {

					@Override
					public void NegitiveClick() {
					}
				});

	}

}
