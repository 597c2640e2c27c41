/*
 * Edits a single remark. The text passed in as the strRemark extra is shown for editing, and a
 * picked history entry can replace it. Confirming saves the trimmed text as a TypeInHistoryVo
 * record and returns it to the caller under the same strRemark key with RESULT_OK. Backing out
 * with the top-left button finishes without setting a result.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

public class OrderDetailControlRemarkActivity extends BaseActivity {
	private final String TAG = "OrderDetailControlRemarkActivity"; 
	
	private EditText etRemark;
	private String strRemark = "";
	private LinearLayout lyOk;
	
	/**
	 * 取出上一级Activity传递过来的数据
	 * 
	 * @return void
	 */
	private void getIntentData() {
		// Both shown callers pass their current remark here, which is "" until a remark has been
		// set.
		strRemark = getIntent().getStringExtra("strRemark");
	}
	
	/**
	 * 设置顶部组件数据
	 * 
	 * @return void
	 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_control_remark);
		
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnImage(R.drawable.icon_inputhistory);
		
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_image);
		
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}
	
	/**
	 * 寻找出组件对象
	 * 
	 * @return void
	 */
	private void findViews() {
		etRemark = (EditText)findViewById(R.id.id_order_detail_remark_et_remark);
		lyOk = (LinearLayout)findViewById(R.id.id_order_detail_remark_ly_ok);
		
	}
	
	/**
	 * 设置组件显示数据
	 * 
	 * @param void
	 * @return void
	 */
	private void setViewData() {
		etRemark.setText(strRemark);
		// Puts the cursor after the prefilled text so typing continues at the end.
		etRemark.setSelection(strRemark.length());
		lyOk.setOnClickListener(clickListener);
	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id) 
			{
				case R.id.top_left_btn:
					finish();
					break;
				case R.id.top_right_btn:
					startActivity(TypeInHistoryActivity.class);
					break;
				case R.id.id_order_detail_remark_ly_ok:
					remarkOk();
					break;
			}
		}
	};
	
	/**
	 * 进入历史记录备注    TypeInHistoryActivity
	 */
	private void startActivity(Class<TypeInHistoryActivity> cls) {
		Intent intent = new Intent(this, cls);
		// Request 200 tells onActivityResult that the returned data holds a chosen history entry.
		startActivityForResult(intent, 200);
	}
	
	/**
	 * 
	 * onActivityResult
	 * 
	 * 描述：  上一级返回的参数，从TypeInHistoryActivity返回选择的历史记录
	 * 
	 * @param requestCode  上一级activity的序号，每个组件的序号不一样，才能唯一标志一个activity
	 * 				 取决于在本activity中自己制定的序号
	 * @param resultCode  activity返回状态的结果码
	 * @param data  返回的Intent值
	 * 
	 * @return void
	 * 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				if (data != null) {
					// The chosen entry replaces the whole current text rather than being appended
					// to it.
					strRemark = data.getStringExtra("history");
					etRemark.setText(strRemark);
				}
				break;
			}
		}
	}
	
	/**
	 * 确定点击事件，保存到历史记录数据库并返回备注
	 */
	private void remarkOk() {
		// 一：保存到历史记录数据库
		strRemark = etRemark.getText().toString().trim();
		
		TypeInHistoryVo vo = new TypeInHistoryVo();
		vo.setHistory(strRemark);
		// Stores the save time as epoch milliseconds in string form, for example "1700000000000".
		vo.setTime(String.valueOf(System.currentTimeMillis()));
		// Saved before returning, so even an empty remark is written to the history records.
		vo.save();
		
		// 二： 返回上一级activity的Intent对象
		Intent intent = new Intent();
		intent.putExtra("strRemark", strRemark);
		setResult(RESULT_OK, intent);  // ok的时候的返回码
		finish();
	}
	
	/**
	 * 
	 * onCreate
	 *
	 * @param savedInstanceState 
	 * @return void
	 * 
	 * 特殊：  getIntentData()(取出上一级Activity传递过来的数据)、findViews()(寻找组件对象)、setViewData()(绑定界面)
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_control_remark);
		getIntentData();
		
		initTopViews();
	    setTopViews();
	    findViews();
	    setViewData();
	}
}
