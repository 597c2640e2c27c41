/*
 * Shows one level of device subcategories that the parent screen placed in the IntentDataVo
 * singleton as JSON, with the same open-or-mark-then-confirm flow as the top level. A subcategory
 * with children of its own opens another instance of this activity, again through IntentDataVo and
 * request code 4. A subcategory without children can be marked and confirmed into
 * RegisterNewDeviceActivity with request code 5. When either child returns RESULT_OK, or cancel is
 * tapped, this screen returns RESULT_OK, so every category screen above it closes in turn.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.SelectDeviceCategoryAdapter;
import cn.net.i4u.android.partb.vo.CategoryItemVo;
import cn.net.i4u.android.partb.vo.IntentDataVo;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SelectDeviceSubCategoryActivity extends BaseActivity {
	private String source;
	private String title;
	private ListView listView;
	private SelectDeviceCategoryAdapter adapter;
	private ArrayList<CategoryItemVo> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device_subcategory_value);
		// A saved JSON string takes priority over the singleton, because IntentDataVo is cleared
		// once it has been read.
		if (savedInstanceState != null) {
			source = savedInstanceState.getString("source");
		}
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setSubmitBtnViews();
		setTopViews();
		findViews();
	}

	private void getIntentData() {
		// Reads the singleton only when nothing was restored from saved state.
		if (source == null) {
			source = IntentDataVo.getDefault().getContent();
		}
		title = getIntent().getStringExtra("title");
		// Must run before findViews, which gives contentList to the adapter.
		initList();
	}
	
	private void initList() {
		if (source != null) {
			Gson gson = new Gson();
			// Parses the parent's copy, which holds id, name and subcategory.
			CategoryItemVo	 categoryVo = gson.fromJson(source, CategoryItemVo.class);
			contentList = categoryVo.getSubcategory();
			// Clears the shared slot right after reading, while source keeps its own copy for
			// onSaveInstanceState.
			IntentDataVo.getDefault().clear();
		}
	}
	
	private void findViews() {
		adapter = new SelectDeviceCategoryAdapter(this);
		adapter.setContentList(contentList);
		listView = (ListView) findViewById(R.id.id_listview_select_device_category);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This plain ListView has no header, so position maps straight to the adapter, unlike
			// the top-level list.
			if (!StringUtil.isEmpty(adapter.getItem(position).getSubcategory())){
				startSubCategoryActivity(adapter.getItem(position));
			}else{
				adapter.setPositionkey(position);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void setTopViews() {
		setTopTitle(title);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopLeftBtnText(R.string.btn_back);

		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_left_btn_text);
		
		hideRightBtn(false);
		setTopRightBtnText(R.string.btn_cancel);		
		showView(top_right_btn_text);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
		
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the JSON lets a recreated screen rebuild its list even though the singleton has
		// been cleared.
		outState.putString("source", source);
	}

    private void setSubmitBtnViews(){
    	imgSubmit.setOnClickListener(clickListener);
    	tvSubmit.setText(R.string.btn_confirm);
    }
    
 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				// Passes success upward so the parent screen closes too.
				setResult(RESULT_OK);
				finish();
				break;
			case 5:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
    }
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				// Back closes only this level and returns no result, so the parent stays open.
				finish();
				break;
			case R.id.id_ibtn_submit:
				clickBtnSubmit();
				break;
			case R.id.top_right_btn://取消
				// Cancel returns RESULT_OK, so each parent category screen closes in turn.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};
	
	protected void clickBtnSubmit() {
		// -1 means nothing is marked yet.
		if(adapter.getPositionkey() != -1){
			startRegisterNewDeviceActivity(adapter.getPositionkey());
		}else{
			showTipsDialog(R.string.dialog_select_category);			
		}		
	}	

	private void startRegisterNewDeviceActivity(int index) {
		CategoryItemVo info = adapter.getItem(index);
		CategoryItemVo categoryVo = new CategoryItemVo();  
		categoryVo.setId(info.getId());  
		categoryVo.setName(info.getName());  
		categoryVo.setCustomList(info.getCustomList());
		categoryVo.setDefaultList(info.getDefaultList());
		Gson gson = new Gson();
        String source = gson.toJson(categoryVo);
		Intent intent = new Intent(this, RegisterNewDeviceActivity.class);	
		intent.putExtra("source", source);
		startActivityForResult(intent, 5);		
		
	}	
	
	protected void startSubCategoryActivity(CategoryItemVo info) {
		CategoryItemVo categoryVo = new CategoryItemVo();  
        categoryVo.setId(info.getId());  
        categoryVo.setName(info.getName());  
        categoryVo.setSubcategory(info.getSubcategory());
        
		Gson gson = new Gson();
        String source = gson.toJson(categoryVo);
		Intent intent = new Intent(this, SelectDeviceSubCategoryActivity.class);	
		IntentDataVo.getDefault().setContent(source);
		intent.putExtra("title", info.getName());
		// Uses the same request code as the parent, so success from the deeper level is handled by
		// case 4 here.
		startActivityForResult(intent, 4);
	}	

}
