/*
 * Lets the user narrow a device search by a client picked in ClientListActivity and by a typed
 * keyword, then opens MaintenanceListActivity with both. The chosen client id and name sit in
 * fields: the picker's result fills them and the reset button clears them. The keyword is read
 * from the text box only when the search row is tapped. A search starts only when a keyword or a
 * client name is present.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.util.StringUtil;

public class SearchClientDeviceActivity extends BaseActivity {
	private static final String TAG = "SearchClientDeviceActivity";
	private TextView tvClientId;
	private EditText etKeyWord;
	private LinearLayout lyClientId;
	private LinearLayout lySearch;
	/**
	 * Defaults are "" rather than null, so the extras and emptiness checks see an empty string
	 * before any client is chosen.
	 */
	private String strClientId = "";	
	private String strClientName = "";
	private String strKeyWord = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be set before initTopViews and findViews, because their view lookups
		// need it.
		setContentView(R.layout.activity_search_client_device);
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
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

	private void findViews(){
		lyClientId = (LinearLayout) findViewById(R.id.id_equipment_device_ly_clientId);
	    lySearch = (LinearLayout) findViewById(R.id.id_equipment_device_ly_search);
	    tvClientId = (TextView) findViewById(R.id.id_equipment_device_tv_clientId);
	    etKeyWord = (EditText) findViewById(R.id.id_equipment_device_et_keyWord);
	 }		
	
	private void setViewData(){
		lyClientId.setOnClickListener(clickListener);	
		lySearch.setOnClickListener(clickListener);
	}
	
	/**
	 * A single listener serves both rows and both top bar buttons, dispatching on view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_equipment_device_ly_clientId:
				startClientListActivity();
				break;
			case R.id.id_equipment_device_ly_search:
				startSearch();
				break;
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				// Reset restores the prompt text and clears all three fields, so the next search
				// and the next picker launch start with no selection.
				tvClientId.setText(R.string.str_equipment_device_choose_client);
				etKeyWord.setText("");
				//default value
				strClientId = "";
				strKeyWord = "";
				strClientName = "";
				break;
			}
		}
	};
	
	private void startClientListActivity() {
		Intent intent = new Intent(this, ClientListActivity.class);
		// Sends the current client id, which is "" when none has been chosen yet.
		intent.putExtra("clientId", strClientId);
		// Request code 1 routes the picker's answer to case 1 in onActivityResult.
		startActivityForResult(intent, 1);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick keeps the earlier client.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The id and the name are always replaced together, so the name can stand for "a
				// client is chosen".
				strClientId = data.getStringExtra("clientId");
				strClientName = data.getStringExtra("clientName");
				tvClientId.setText(strClientName);
				break;
			default:
				break;
			}
		}
	}
	
	private void startSearch(){
		strKeyWord = etKeyWord.getText().toString();
		
		// Example: keyword "" with no client shows the tips dialog, while keyword "" with a picked
		// client searches by client alone.
		if (StringUtil.isEmpty(strKeyWord) && StringUtil.isEmpty(strClientName)) {
			showTipsDialog(R.string.dialog_search_text_null);
		}else {
			Intent intent = new Intent(this, MaintenanceListActivity.class);
			intent.putExtra("clientId", strClientId);
			intent.putExtra("keyword", strKeyWord);
			// This shares request code 1 with the client picker, so a RESULT_OK return from this
			// list also goes through case 1.
			startActivityForResult(intent, 1);
			}

	}

	

}
