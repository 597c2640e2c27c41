/*
 * A single text field for editing a value. It is prefilled from the "valueUpdate" extra and hinted
 * with the "strTitle" extra. The right top button opens TypeInHistoryActivity for a result, and a
 * picked "history" string replaces the field text. On OK the trimmed text is stored as a
 * TypeInHistoryVo with the current time and returned as "valueUpdate".
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

public class OrderDetailReportDetailUpdateNActivity extends BaseActivity {

	private final String TAG = OrderDetailReportDetailUpdateNActivity.class.getSimpleName();

	private String strNumber = "";
	private String strTitle = "";
	private EditText etNumber;
	private LinearLayout lyOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail_update_n);

		getIntentData();

		initTopViews();
		setTopViews();

		findViews();
		setViewData();
	}

	/**
	 * 通过Intent获取传递过来的数据
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		strNumber = getIntent().getStringExtra("valueUpdate");
		strTitle = getIntent().getStringExtra("strTitle");
	}

	/**
	 * 初始设置ActionBar
	 */
	private void setTopViews() {
		setTopTitle(strTitle);

		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnImage(R.drawable.icon_inputhistory);

		showView(top_left_btn);
		showView(top_left_btn_image);
		
		showView(top_right_btn);
		showView(top_right_btn_image);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		etNumber = (EditText) findViewById(R.id.id_report_detail_et_number);
		lyOk = (LinearLayout) findViewById(R.id.id_report_detail_ly_ok);
	}

	@SuppressWarnings("unchecked")
	private void setViewData() {
		
		etNumber.setHint("请输入" + strTitle);
		etNumber.setText(strNumber);
		// Puts the cursor after the prefilled text.
		etNumber.setSelection(etNumber.length());

		lyOk.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_left_btn: // 返回按钮
				finish();
				break;
				
			case R.id.top_right_btn:
				startActivity(TypeInHistoryActivity.class); // 录入历史
				break;

			case R.id.id_report_detail_ly_ok:
				confirmInput();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Launches the given class for a result so that onActivityResult can pick up the chosen
	 * history entry.
	 */
	private void startActivity(Class<TypeInHistoryActivity> cls) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
	}

	private final int ACTIVITY_REQUEST_CODE = 200;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the field untouched.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			
			// Only this request code is handled; any other result is ignored.
			case ACTIVITY_REQUEST_CODE:
				if(data != null) {
					strNumber = data.getStringExtra("history"); 
					etNumber.setText(strNumber);
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	private void confirmInput() {
		// Trimming means " 12 " is both saved and returned as "12".
		strNumber = etNumber.getText().toString().trim();

		// 保存录入的值
		TypeInHistoryVo vo = new TypeInHistoryVo();
		vo.setHistory(strNumber);
		// The time is stored as epoch milliseconds written as a decimal string.
		vo.setTime(String.valueOf(System.currentTimeMillis()));

		// The value is saved before the result is returned, so even an empty input creates a
		// history record.
		vo.save();

		Intent intent = new Intent();
		intent.putExtra("valueUpdate", strNumber);

		setResult(RESULT_OK, intent);
		finish();
	}
}
