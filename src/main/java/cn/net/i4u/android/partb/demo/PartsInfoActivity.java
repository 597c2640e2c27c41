/*
 * Edits a list of parts that arrives as a JSON extra and goes back to the caller as JSON. The user
 * can add parts through AddPartsActivity (request 200), raise or lower quantities, delete rows,
 * and record serial numbers per row through PartsSNActivity (request 300). contentList is the
 * shared state: each change mutates it, re-sets it on the adapter and notifies. Quantities are
 * stored as strings and parsed with Integer.valueOf each time they change.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.PartsInfoAdapter;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PartsInfoActivity extends BaseActivity{
	private final static String TAG = "PartsInfoActivity";
	private ListView listView;
	private PartsInfoAdapter adapter;
	private ArrayList<PartsDataPartBaseVo> contentList;
	/**
	 * Holds the raw JSON from the intent. It is null when the extra is missing, and getContentList
	 * then leaves contentList null.
	 */
	private String strPartsInfoList = "";
	private PartsDataPartBaseVo exchangeVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_info);
		
		getIntentData();
		// Must run before setViewData, which replaces a null or empty list with a new one.
		getContentList();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		setViewData();
	}
	
	private void getIntentData(){
		strPartsInfoList = getIntent().getStringExtra("partsList");
	}
	
	private void getContentList(){
		if(!StringUtil.isEmpty(strPartsInfoList)){
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type so Gson builds PartsDataPartBaseVo
			// items rather than plain maps.
			contentList = gson.fromJson(strPartsInfoList, new TypeToken<ArrayList<PartsDataPartBaseVo>>(){}.getType());
		}
	}
	
	private void setTopViews(){
		setTopTitle(R.string.str_title_parts_info);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void setSubmitBtn(){
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_add_parts);
	}
	
	private void findViews(){
		listView = (ListView) findViewById(R.id.lv_parts_info);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.top_left_btn:
				// Back returns the edited list through finishPartsInfoActivity instead of leaving
				// without a result.
				finishPartsInfoActivity();
				finish();
				break;
				
			case R.id.id_ibtn_submit:
				startAddPartsActivity();
				break;
				
			default:
				break;
			}
		}
	};
	
	private void setViewData(){
		// The list is created here when no parts were passed, so the adapter and later additions
		// have a list to work on.
		if(StringUtil.isEmpty(contentList)){
			contentList = new ArrayList<PartsDataPartBaseVo>();
		}
		adapter = new PartsInfoAdapter(this);
		adapter.setContentList(contentList);
		listView.setAdapter(adapter);
		
		// An empty list opens the add screen straight away.
		if(StringUtil.isEmpty(contentList)){
			startAddPartsActivity();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Request 200 is a part picked on the add screen; 300 is a serial-number list from
			// PartsSNActivity.
			case 200:
				if(data != null){
					setContentList(data);
				}
				break;
			case 300:
				if(data != null){
					// This is the row index that addSN sent, so the serial numbers land on the
					// same row.
					int position = data.getIntExtra("position", -1);
					if(data.getStringArrayListExtra("snlist")!=null){
						contentList.get(position).setSnList(data.getStringArrayListExtra("snlist"));
					}
					adapter.setContentList(contentList);
					adapter.notifyDataSetChanged();
					LogTrace.i(TAG, "snList", data.getStringArrayListExtra("snlist")+"");
				}
			}
		}
	}
	
	private void setContentList(Intent data){
		String strExchangeVo = data.getStringExtra("exchangeVo");
		Gson gson = new Gson();
		// The added part arrives as JSON under "exchangeVo".
		exchangeVo = gson.fromJson(strExchangeVo, new TypeToken<PartsDataPartBaseVo>(){}.getType());
		
		// If a row with the same id exists, its quantity goes up by one and no new row is added.
		// For example, a value of "2" becomes "3". Otherwise the part is appended.
		if(!StringUtil.isEmpty(contentList)){
			boolean isExit = false;
			for (int i = 0; i < contentList.size(); i++) {
				String checkId = contentList.get(i).getId();
				if(exchangeVo.getId().equals(checkId)){
					String value = contentList.get(i).getValue();
					int exChangeValue = Integer.valueOf(value);
					contentList.get(i).setValue(String.valueOf(exChangeValue+1));
					isExit = true;
					break;
				}
			}
			if(!isExit){
				contentList.add(exchangeVo);
			}
		}else{
			contentList.add(exchangeVo);
		}
		
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}

	protected void finishPartsInfoActivity(){
		Intent data = new Intent();
		Gson gson = new Gson();
		// The list is serialized with the same TypeToken that getContentList used, so the caller
		// can parse it back into a typed list.
		String strPartsInfoList = gson.toJson(contentList,new TypeToken<ArrayList<PartsDataPartBaseVo>>(){}.getType());
		data.putExtra("partsList", strPartsInfoList);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * The row's position is read from the view's tag, which must be an Integer.
	 */
	public void deletePart(View view){
		int position = (Integer) view.getTag();
		showDeletePartAlert(position);
	}
	
	protected void startAddPartsActivity(){
		Intent intent = new Intent();
		intent.setClass(this, AddPartsActivity.class);
		startActivityForResult(intent, 200);
	}
	
	/**
	 * Only confirmation removes the row; the negative listener does nothing.
	 */
	private void showDeletePartAlert(final int position){
		showConfirmDialog(R.string.dialog_confirm_delete_part, true, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
				deleteListItem(position);
			}
		}, new OnNegitiveClickListener() {
			@Override
			public void NegitiveClick() {
			}
		});
	}
	
	protected void deleteListItem(int position){
		// Removes by index, which shifts every later row up by one.
		contentList.remove(position);
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}
	
	public void minusValue(View view){
		int position = (Integer) view.getTag();
		int value = Integer.valueOf(contentList.get(position).getValue());
		// A quantity of 1 or less cannot go lower; the user is asked to delete the row instead.
		// For example, "1" opens the dialog, while "3" becomes "2".
		if(value<=1){
			showDeletePartAlert(position);
		}else {
			contentList.get(position).setValue(String.valueOf(value-1));
			adapter.setContentList(contentList);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void addValue(View view){
		int position = (Integer) view.getTag();
		int value = Integer.valueOf(contentList.get(position).getValue());
		LogTrace.e(TAG, "addValue", "vvvvv"+value);
		contentList.get(position).setValue(String.valueOf(value+1));
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}
	
	public void addSN(View view){
		int position =  (Integer) view.getTag();
		int value = Integer.valueOf(contentList.get(position).getValue());
		LogTrace.e(TAG, "AddSN", "sssss"+value);
		
		Intent intent = new Intent(this,PartsSNActivity.class);
		intent.putExtra("position", position);
		// The current quantity goes along so PartsSNActivity can cap the number of serial numbers
		// at it, together with the existing list so editing picks up from there.
		intent.putExtra("value", value);
		intent.putExtra("listSN", contentList.get(position).getSnList());
		startActivityForResult(intent, 300);
	}
}
