/*
 * Edits one text value passed in by Intent and hands it back to the caller. getIntentData reads
 * content, title, inputType, tips and position, which findViews and setViewData use to set up the
 * field. The right top button opens TypeInHistoryActivity with request code 200, and its "history"
 * result replaces the text. The encoding link fills in a random UUID. Confirming saves the trimmed
 * non-empty text as a TypeInHistoryVo and returns RESULT_OK with content and the unchanged
 * position.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.UUID;

public class ModifyInfoTextActivity extends BaseActivity {

	private static final String TAG = "ModifyInfoTextActivity";
	public static final int REQUEST_PHONE	= 1;
	public static final int REQUEST_EMAIL	= 2;
	
	private String content;
	private String title;
	private String inputType;
	private String tips;
	/**
	 * Defaults to -1 when the caller sent no position. It is returned unchanged so the caller can
	 * tell which entry was edited.
	 */
	private int position;
	private TextView tvTips;
	/**
	 * Declared as TextView but assigned an EditText in findViews.
	 */
	private TextView edContent;
	private TextView tvEncoding;
	private TextView tvBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info_text);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}
	
	private void getIntentData() {
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		inputType = getIntent().getStringExtra("inputType");
		tips = getIntent().getStringExtra("tips");
		position = getIntent().getIntExtra("position", -1);
	}
	
	private void setTopViews() {
		setTopTitle(title);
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
		tvBtn = (TextView) findViewById(R.id.id_tv_modify_btn);
		tvBtn.setOnClickListener(clickListener);
		
		tvEncoding = (TextView) findViewById(R.id.id_tv_modify_qrsn);
		tvEncoding.setOnClickListener(clickListener);
		
		tvTips = (TextView) findViewById(R.id.id_tv_modify_tips);
		
		edContent = (EditText) findViewById(R.id.id_ed_modify_content);
		edContent.setText(content);
		edContent.setHint(getString(R.string.str_enter_in) + title);
		
		// Only the exact value "number" switches to a decimal numeric keyboard; null or any other
		// value keeps the layout's input type.
		if (inputType!=null && inputType.equals("number")) {
			edContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}
	
	private void setViewData() {
		// Needs a non-null title. The UUID-generating link shows only when the title equals this
		// one literal.
		if (title.equals("序列号")) {
			tvEncoding.setVisibility(View.VISIBLE);
		} else {
			tvEncoding.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(tips)) {
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(tips);
		} else {
			tvTips.setVisibility(View.GONE);
		}
	}
	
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
			case R.id.id_tv_modify_btn:
				modifyData();
				break;
			case R.id.id_tv_modify_qrsn:
				// A fresh random UUID replaces whatever was typed.
				UUID uuid = UUID.randomUUID();
				edContent.setText(uuid.toString());
				LogTrace.e(TAG, "uuid", uuid.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uses fixed request code 200, which onActivityResult matches to read the chosen history
	 * entry.
	 */
	private void startActivity(Class<TypeInHistoryActivity> cls) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				if (data != null) {
					content = data.getStringExtra("history");
					edContent.setText(content);
				}
				break;
			default:
				break;
			}
		}
	}
	
	protected void modifyData() {
		// The text is trimmed first, so input made only of spaces counts as empty and triggers the
		// prompt.
		content = edContent.getText().toString().trim();
		if (content.equals("")) {
			showTipsDialog(getString(R.string.str_enter_in) + title);
		} else {
			TypeInHistoryVo vo = new TypeInHistoryVo();
			vo.setHistory(content);
			// Stores the save time as epoch milliseconds in string form.
			vo.setTime(String.valueOf(System.currentTimeMillis()));
			vo.save();
			Intent intent = new Intent();
			intent.putExtra("content", content);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
}
