/*
 * A single-field input screen for one serial number. The user types it or picks it from
 * TypeInHistoryActivity (request 200), which fills the field. On confirm, the trimmed text is
 * rejected if empty; otherwise it is recorded as a TypeInHistoryVo with the current time and
 * returned under "content" with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

public class PartsInsertSNActivity extends BaseActivity{
	private final static String TAG = "PartsInsertSNActivity";
	private TextView tvBtn;
	private EditText edContent;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_modify);
		
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
	}
	
	private void getIntentData(){
		// This starts from the caller's "content" extra; modifyData and a history pick overwrite
		// it.
		content = getIntent().getStringExtra("content");
	}
	
	private void setTopViews(){
		setTopTitle(R.string.str_title_parts_sn_title);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnImage(R.drawable.icon_inputhistory);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_image);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}
	
	private void findViews(){
		tvBtn = (TextView) findViewById(R.id.id_tv_modify_btn);
		tvBtn.setOnClickListener(clickListener);
		edContent = (EditText) findViewById(R.id.id_ed_modify_content);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				startActivity(TypeInHistoryActivity.class);
				break;
				
			case R.id.id_tv_modify_btn:
				modifyData();
				break;

			default:
				break;
			}
		}
	};
	
	private void modifyData(){
		// Trimming makes whitespace-only input count as empty.
		content = edContent.getText().toString().trim();
		
		if(content.equals("")){
			showTipsDialog(getString(R.string.str_enter_insert_sn));
		}else{
			TypeInHistoryVo vo = new TypeInHistoryVo();
			vo.setHistory(content);
			// The time is stored as epoch milliseconds in string form.
			vo.setTime(String.valueOf(System.currentTimeMillis()));
			vo.save();
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * Private overload that starts the history screen for a result, so the picked entry comes back
	 * to onActivityResult under request 200.
	 */
	private void startActivity(Class<TypeInHistoryActivity> typeInHistoryActivityClss) {
		Intent intent = new Intent(this,typeInHistoryActivityClss);
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 200:
				if(data != null){
					// The picked entry only fills the field; the user still has to confirm it.
					content = data.getStringExtra("history");
					edContent.setText(content);
				}
				break;
			}
		}
	}
}
