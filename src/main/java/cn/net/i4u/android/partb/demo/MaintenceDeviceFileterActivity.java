/*
 * Filter screen for a device search. It shows the client and keyword passed in, lets the user pick
 * a client from ClientListActivity or reset both, and on search either returns the filter to its
 * caller or, when applyId is set, opens MaintenanceListActivity with it. When that list activity
 * comes back with RESULT_OK, this screen also finishes with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.util.StringUtil;

/**
 * 过滤搜索页面
 */
public class MaintenceDeviceFileterActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "MaintenceDeviceFileterActivity";

	private EditText etKeyWord;
	private LinearLayout lyClientId, lySearch;
	private TextView tvClientId;

	/**
	 * getIntentData replaces these defaults with getStringExtra, which returns null for absent
	 * extras, so these fields may be null rather than empty.
	 */
	private String strClientId = "";
	private String strClientName = "";
	private String strKeyWord = "";
	private String applyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_client_device);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	// find and get data
	private void getIntentData() {
		strClientId = getIntent().getStringExtra("clientId");
		strClientName = getIntent().getStringExtra("clientName");
		strKeyWord = getIntent().getStringExtra("keyword");
		applyId = getIntent().getStringExtra("applyId");
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_search_device);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnText(R.string.btn_reset);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_text);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}

	// ########## onClick method ########## /
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			// 重置按钮
			case R.id.top_right_btn:
				// Reset clears the client and keyword but keeps applyId, so a search still goes to
				// the list activity when one was given.
				tvClientId.setText(R.string.str_equipment_device_choose_client);
				etKeyWord.setText("");
				strClientId = "";
				strKeyWord = "";
				strClientName = "";
				break;
			case R.id.id_equipment_device_ly_clientId:
				startClientListActivity();
				break;
			case R.id.id_equipment_device_ly_search:
				startSearch();
				break;
			}
		}
	};

	private void findViews() {
		lyClientId = (LinearLayout) findViewById(R.id.id_equipment_device_ly_clientId);
		lySearch = (LinearLayout) findViewById(R.id.id_equipment_device_ly_search);

		tvClientId = (TextView) findViewById(R.id.id_equipment_device_tv_clientId);

		etKeyWord = (EditText) findViewById(R.id.id_equipment_device_et_keyWord);
	}

	private void setViewData() {
		if (!StringUtil.isEmpty(strClientName)) {
			tvClientId.setText(strClientName);
		}
		if (!StringUtil.isEmpty(strKeyWord)) {
			etKeyWord.setText(strKeyWord);
		}
		lyClientId.setOnClickListener(clickListener);
		lySearch.setOnClickListener(clickListener);
	}

	/**
	 * 选择关联客户
	 */
	private void startClientListActivity() {
		Intent intent = new Intent(this, ClientListActivity.class);
		intent.putExtra("clientId", strClientId);
		// Request code 1 is matched in onActivityResult to read clientId and clientName.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Both returned values replace the current selection as they are, and the label
				// shows the new client name.
				strClientId = data.getStringExtra("clientId");
				strClientName = data.getStringExtra("clientName");
				tvClientId.setText(strClientName);
				break;
			case 200:
				// Reply from the list opened by startSearch: a confirmed result closes this filter
				// too, without passing data back.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// The keyword is trimmed, while the client id and name are sent as currently held, which
		// may be empty after a reset.
		strKeyWord = etKeyWord.getText().toString().trim();

		Intent intent = new Intent();
		intent.putExtra("clientId", strClientId);
		intent.putExtra("keyword", strKeyWord);
		intent.putExtra("clientName", strClientName);
		if (!StringUtil.isEmpty(applyId)) {
			intent.setClass(this, MaintenanceListActivity.class);
			intent.putExtra("applyId", applyId);
			startActivityForResult(intent, 200);

		} else {
			// Without applyId, the filter values go back to the caller in the result intent.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
