/*
 * Text editor screen started for a result: the "strfeedinfo" extra from the Intent is loaded into
 * the input box, and submitting returns the trimmed text under the same key with RESULT_OK. The
 * back button closes the screen without setting a result, so the caller keeps its old text.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 *反馈信息的界面
 */
public class PersonFeedbackInfoActivity extends BaseActivity {
	//输入反馈信息框
	private EditText edfeedbackifo;
	//标题右侧
	private LinearLayout lysubmit;
	//反馈信息内容
	private String strfeedinfo = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_feedback_info);
		// Must run before setViewData, which puts strfeedinfo into the box.
		getIntentData();
		initTopViews();
		setTopViews();
		findView();
		setViewData();
	}
	/**
	 * 获取Intent携带的数据
	 * */
	private void getIntentData() {
		strfeedinfo = getIntent().getStringExtra("strfeedinfo");
	}
	/**
	 *获得控件
	 * */
	private void findView(){
		edfeedbackifo = (EditText) findViewById(R.id.ed_feedback_info);
		lysubmit = (LinearLayout) findViewById(R.id.id_feedback_submit);

	}

	/**
	 *	设置数据
	 * */
	private void setViewData(){
		lysubmit.setOnClickListener(clickListener);
		edfeedbackifo.setText(strfeedinfo);
		// Places the cursor after the loaded text so typing continues at the end.
		edfeedbackifo.setSelection(strfeedinfo.length());
	}
	/**
	 *	设置标题栏
	 * */
	private void setTopViews(){
		setTopTitle(R.string.str_title_person_feedback_info);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	/**
	 *监听点击事件
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_feedback_submit:
				 getString();
				break;
			case R.id.top_left_btn:
				finish();
				break;
			}

		}
	};
	/**
	 * 获取输入的信息，并保存数据
	 * */
	private void getString(){
		// Trimming turns input of only spaces into "", which the caller treats as no text.
		strfeedinfo = edfeedbackifo.getText().toString().trim();
		Intent i = new Intent();
		i.putExtra("strfeedinfo",strfeedinfo);
		setResult(RESULT_OK, i);
		finish();
	}
}
