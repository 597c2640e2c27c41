/*
 * A text field for editing a value. It is prefilled from the "valueUpdate" extra, hinted with the
 * "strTitle" extra, and shows an optional "tips" message. The right top button opens
 * TypeInHistoryActivity for a result, and a returned "history" string replaces the text. On OK the
 * trimmed text is saved as a TypeInHistoryVo with a timestamp and sent back as "valueUpdate".
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.StringUtil;

public class OrderDetailReportDetailUpdateTActivity extends BaseActivity {

	private final String TAG = OrderDetailReportDetailUpdateTActivity.class.getSimpleName();

	private String strText = "";
	private String strTitle = "";
	private EditText etText;
	private LinearLayout lyOk;
	private String tips = "";
	private TextView tvTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail_update_t);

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
		strText = getIntent().getStringExtra("valueUpdate");
		strTitle = getIntent().getStringExtra("strTitle");
		tips = getIntent().getStringExtra("tips");
		// This lookup works here because onCreate has already called setContentView before
		// getIntentData runs.
		tvTips = (TextView) findViewById(R.id.id_tv_modify_tips);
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
		etText = (EditText) findViewById(R.id.id_report_detail_et_text);
		lyOk = (LinearLayout) findViewById(R.id.id_report_detail_ly_ok);
	}

	@SuppressWarnings("unchecked")
	private void setViewData() {
		
		etText.setHint("请输入" + strTitle);
		etText.setText(strText);
		// Moves the cursor to the end of the prefilled text.
		etText.setSelection(etText.length());

		lyOk.setOnClickListener(clickListener);
		// The tip view is shown only when a non-empty tip was passed; otherwise it takes up no
		// space.
		if(!StringUtil.isEmpty(tips)) {
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(tips);
		} else {
			tvTips.setVisibility(View.GONE);
		}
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
	 * Starts the history picker for a result under ACTIVITY_REQUEST_CODE, which onActivityResult
	 * matches.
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
		// Results that are not RESULT_OK, such as when the picker is backed out of, leave the
		// current text as it was.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case ACTIVITY_REQUEST_CODE:
				if(data != null) {
					strText = data.getStringExtra("history"); 
					etText.setText(strText);
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	private void confirmInput() {
		// Leading and trailing spaces are removed before saving and returning; "  abc " becomes
		// "abc".
		strText = etText.getText().toString().trim();

		// 保存录入的值
		TypeInHistoryVo vo = new TypeInHistoryVo();
		vo.setHistory(strText);
		// The timestamp is epoch milliseconds stored as a string.
		vo.setTime(String.valueOf(System.currentTimeMillis()));

		// The entry is saved before the result is set, so every confirm adds a history record,
		// even for empty text.
		vo.save();

		Intent intent = new Intent();
		intent.putExtra("valueUpdate", strText);

		setResult(RESULT_OK, intent);
		finish();
	}
}
