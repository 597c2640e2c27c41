/*
 * Shows and edits the serial numbers for one part row. It receives the existing list, the quantity
 * cap (value) and the row position from PartsInfoActivity. Add opens PartsInsertSNActivity
 * (request 300) only while the list holds fewer entries than value; otherwise it shows a notice.
 * Each returned serial number is appended to contentList, which the adapter displays. Finish sends
 * the list and position back with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.PartsSNAdapter;

import java.util.ArrayList;

public class PartsSNActivity extends BaseActivity{
	private final static String TAG = "PartsSNActivity";
	private ListView list;
	private PartsSNAdapter adapter;
	/**
	 * Upper limit on the number of serial numbers. It is -1 when the extra is absent, and then no
	 * count is below it, so every add attempt shows the limit notice.
	 */
	private int value;
	private ArrayList<String> contentList;
	/**
	 * Echoed back in completeData so the caller updates the right row.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_sn);
		
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}
	
	private void getIntentData(){
		value = getIntent().getIntExtra("value", -1);
		contentList = getIntent().getStringArrayListExtra("listSN");
		position = getIntent().getIntExtra("position", -1);
		if(contentList!=null){
			LogTrace.e(TAG, "contentList", contentList.toString());
		}
	}
	
	private void setTopViews(){
		setTopTitle(R.string.str_order_title_add_parts_sn);
		setTopLeftBtnText(R.string.btn_finish);
		setTopRightBtnText(R.string.btn_add);
		hideLeftBtnImage(true);
		showView(top_left_btn);
		showView(top_left_btn_text);
		showView(top_right_btn);
		showView(top_right_btn_text);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}
	
	private void findViews(){
		list = (ListView) findViewById(R.id.id_list_parts_sn);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				completeData();
				break;
				
			case R.id.top_right_btn:
				insertData();
				break;
			default:
				break;
			}
		}
	};
	
	private void setViewData(){
		adapter = new PartsSNAdapter(this);
		// The list is null when the caller had no serial numbers yet.
		if(contentList==null){
			contentList = new ArrayList<String>();
		}	
		adapter.setContentList(contentList);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 300:
				if(data != null){
					String content = data.getStringExtra("content");
					LogTrace.i(TAG, "content", content);
					// A result without a "content" string adds nothing.
					if(content != null){
						contentList.add(content);
						adapter.setContentList(contentList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	
	public void deleteSN(View view){
		int position = (Integer) view.getTag();
		showDeleteHistoryAlert(position);
	}
	
	private void showDeleteHistoryAlert(final int position){
		showConfirmDialog(R.string.tips_confirm_delete_parts_sn, true, new OnPositiveClickListener() {
			
			@Override
			public void positiveClick() {
				// Removes by value: the first element equal to the string at that index.
				contentList.remove(contentList.get(position));
				adapter.setContentList(contentList);
				adapter.notifyDataSetChanged();				
			}
		}, new OnNegitiveClickListener() {
			@Override
			public void NegitiveClick() {}
		});
	}
	
	private void insertData(){
		// With value 3 and two entries, the input screen opens; with three entries, the notice
		// dialog appears instead.
		if(adapter.getCount()<value){
			Intent intent = new Intent(this, PartsInsertSNActivity.class);
			startActivityForResult(intent, 300);
		}else {
			// Both listeners are empty, so the dialog only informs the user.
			showConfirmDialog(R.string.dialog_confirm_parts_insert_sn, false, new OnPositiveClickListener() {
				@Override
				public void positiveClick() {}
			}, new OnNegitiveClickListener() {
				@Override
				public void NegitiveClick() {}
			});
		}
	}
	
	protected void completeData(){
		Intent data = new Intent();
		// PartsInfoActivity's request-300 branch reads these "snlist" and "position" extras.
		data.putExtra("snlist", contentList);
		data.putExtra("position", position);
		setResult(RESULT_OK,data);
		finish();
	}
}
