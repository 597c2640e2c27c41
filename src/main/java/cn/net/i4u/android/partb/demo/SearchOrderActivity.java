/*
 * Edits a set of order filters (client, work time and keyword) and returns them to the activity
 * that started it, instead of running a search itself. The starting values arrive as intent extras
 * and are shown in the views. The client and work-time rows launch pickers, and onActivityResult
 * replaces the fields with their answers. Tapping search reads the keyword from the text box,
 * returns all four values under the same extra keys it read, and closes. Reset empties the fields
 * and shows the no-limit text again.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.util.StringUtil;

public class SearchOrderActivity extends BaseActivity {
	private static final String TAG = "SearchOrderActivity";
	private TextView tvClientName;
	private EditText etKeyWord;
	private LinearLayout lyClientName;
	private LinearLayout lyWorkTime;
	private LinearLayout lySearch;
	private TextView tvWorkTime;
	private String strClientId = "";	
	private String strClientName = "";
	private String strWorkTimeId = "";
	private String strKeyWord = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_search_order);
		// Runs before setViewData, which displays these values; an extra missing from the intent
		// leaves its field null instead of "".
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}
	
	private void getIntentData() {
		strClientId = getIntent().getStringExtra("clientId");
		strClientName = getIntent().getStringExtra("clientName");
		strWorkTimeId = getIntent().getStringExtra("workTime");
		strKeyWord = getIntent().getStringExtra("keyWord");
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_search_order);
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
		lyClientName = (LinearLayout) findViewById(R.id.id_order_ly_clientName);
	    lyWorkTime = (LinearLayout) findViewById(R.id.id_order_ly_work_time);
	    lySearch = (LinearLayout) findViewById(R.id.id_order_ly_search);
	    tvClientName = (TextView) findViewById(R.id.id_order_tv_clientName);
	    tvWorkTime = (TextView) findViewById(R.id.id_order_tv_work_time);
	    etKeyWord = (EditText) findViewById(R.id.id_order_et_keyWord);
	 }		
	
	private void setViewData(){
		// A view is filled only when its value is non-empty; otherwise the layout's own text
		// stays.
		if (!StringUtil.isEmpty(strClientName))
		{tvClientName.setText(strClientName);}
		if (!StringUtil.isEmpty(strWorkTimeId))
		{tvWorkTime.setText(FindValueById.getWorkTime(strWorkTimeId));}
		if (!StringUtil.isEmpty(strKeyWord))
		{etKeyWord.setText(strKeyWord);}
		
		lyClientName.setOnClickListener(clickListener);
		lyWorkTime.setOnClickListener(clickListener);		
		lySearch.setOnClickListener(clickListener);
	}
	
	/**
	 * The top left button closes without setResult, so the caller gets no filters back; only the
	 * search row returns them.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_order_ly_clientName:
				startClientListActivity();
				break;
			case R.id.id_order_ly_work_time:
				startWorkTimeActivity();
				break;
			case R.id.id_order_ly_search:
				startSearch();
				break;
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				// Reset shows the "no limit" text again and empties what startSearch returns.
				tvClientName.setText(R.string.str_no_limit);
				tvWorkTime.setText(R.string.str_no_limit);
				etKeyWord.setText("");
				//default value
				strClientId = "";
				strClientName = "";
				strWorkTimeId = "";
				strKeyWord = "";
				break;
			}
		}
	};
	
	private void startClientListActivity() {
		Intent intent = new Intent(this, ClientListActivity.class);
		intent.putExtra("clientId", strClientId);
		// Request code 1 routes the picker's answer to case 1 below.
		startActivityForResult(intent, 1);
	}
	
	private void startWorkTimeActivity() {
		Intent intent = new Intent(this, OrderWorkTimeActivity.class);	
		intent.putExtra("workTime", strWorkTimeId);
		// Code 17 routes the work-time picker's answer to case 17 below, and the current id is
		// passed along.
		startActivityForResult(intent, 17);
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of a picker keeps the earlier
		// value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				strClientId = data.getStringExtra("clientId");
				strClientName = data.getStringExtra("clientName");
				tvClientName.setText(strClientName);
				break;

			case 17:
				strWorkTimeId = data.getStringExtra("workTime");
				// Uses the same id-to-text lookup as setViewData, so the label matches
				// strWorkTimeId.
				tvWorkTime.setText(FindValueById.getWorkTime(strWorkTimeId));
				break;
			default:
				break;
			}
		}
	}
	
	private void startSearch(){
		// The keyword is read at this moment, not as it is typed.
		strKeyWord = etKeyWord.getText().toString();
		// This intent has no target and only carries the filters back through setResult. Its keys
		// match the ones getIntentData reads.
		Intent intent = new Intent();
		intent.putExtra("clientId", strClientId);
		intent.putExtra("clientName", strClientName);
		intent.putExtra("keyWord", strKeyWord);
		intent.putExtra("workTime", strWorkTimeId);
		// setResult comes before finish so the caller receives RESULT_OK together with these
		// extras.
		setResult(RESULT_OK,intent);
		finish();
	}	

}
