/*
 * Shows the device categories fetched from the server in a pull-to-refresh list. The user can open
 * a category's subcategories or mark a category that has none, and confirming opens
 * RegisterNewDeviceActivity with the marked category. Loading starts with a delayed list refresh,
 * which calls refreshData. refreshData posts the login details and action name, parses the JSON
 * reply with Gson, and gives the list to the adapter. The adapter holds the shared state: its
 * count flag marks an empty result and its position key marks the chosen row. When a subcategory
 * screen or the register screen returns RESULT_OK, this screen closes as well.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.SelectDeviceCategoryAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.CategoryItemVo;
import cn.net.i4u.android.partb.vo.DeviceCategoryDataVo;
import cn.net.i4u.android.partb.vo.DeviceCategoryVo;
import cn.net.i4u.android.partb.vo.IntentDataVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class SelectDeviceCategoryActivity extends BaseActivity {
	public static final String TAG = "SelectDeviceCategoryActivity";
	private String source;
	private XListView xListView;
	private SelectDeviceCategoryAdapter adapter;
	private ArrayList<CategoryItemVo> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device_category_value);
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtnViews();
		findViews();
		// Loading goes through the list's own refresh, so the header animation shows and onRefresh
		// calls refreshData.
		requestData();
	}

	private void getIntentData() {
		source = getIntent().getStringExtra("source");
	}	

	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_listview_select_device_category);
		xListView.setOnItemClickListener(itemListener);
		// Only pull-to-refresh is enabled, and the whole category list comes back in one reply.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshData();
			}

			public void onLoadMore() {
				loadMoreData();
			}
		});
		adapter = new SelectDeviceCategoryAdapter(this);
		xListView.setAdapter(adapter);
	}




	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// count is 1 only after a fetch returned an empty list, and taps are ignored then.
			// Position 0 is the list's header, so items are shifted by one: a tap at position 3
			// maps to adapter item 2.
			if (adapter.count == 1) {
				//不做任何操作
			}else if (position <= 0){
				//不做任何操作
			}else{
				// A category with subcategories opens the next level and cannot be marked.
				// Otherwise its index becomes the adapter's position key, and the redraw shows the
				// row as marked.
				if (!StringUtil.isEmpty(adapter.getItem(position-1).getSubcategory())){
					startSubCategoryActivity(adapter.getItem(position-1));
				}else{
					int index = position-1;
					adapter.setPositionkey(index);
					adapter.notifyDataSetChanged();
				}
				
			}
			
		}
	};

	private void setTopViews() {
		setTopTitle(R.string.str_title_select_category);
		hideLeftBtn(true);
		setTopRightBtnText(R.string.btn_cancel);

		showView(top_right_btn_text);
		top_right_btn.setOnClickListener(clickListener);		
	}
		
    private void setSubmitBtnViews(){
    	imgSubmit.setOnClickListener(clickListener);
    	tvSubmit.setText(R.string.btn_confirm);
    }
	
    private void requestData() {
		final Handler handler = new Handler();
		// The Handler is created on the main thread in onCreate; after 400 ms it starts the
		// refresh, which in turn calls refreshData.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.startRefresh();
			}
		}, 400);
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both codes close this screen when the child reports success: 4 comes from a
			// subcategory level and 5 from registration. Closing here without setResult leaves the
			// caller with RESULT_CANCELED.
			case 4:
				finish();
				break;
			case 5:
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
				finish();
				break;
			case R.id.id_ibtn_submit:
				clickBtnSubmit();
				break;
			case R.id.top_right_btn://取消
				finish();
				break;
			}
		}
	};
	
	protected void clickBtnSubmit() {
		// -1 means no row is marked yet, so confirming only shows a tip.
		if(adapter.getPositionkey() != -1){
			startRegisterNewDeviceActivity(adapter.getPositionkey());
		}else{
			showTipsDialog(R.string.dialog_select_category);			
		}		
	}
	
	protected void refreshData() {
		// Clears the empty flag before each fetch, so taps work again unless this fetch is also
		// empty.
		adapter.count = 0;
		RequestParams params = new RequestParams();
		// Each request sends the session login name, the encrypted password and the action name as
		// form parameters.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetDeviceCategory");
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				LogTrace.i(TAG, "refreshData", "onSuccess = " + content);
				Gson gson = new Gson();				
				DeviceCategoryVo deviceCategoryVo = null;				
				try {
					// A parse failure is caught and leaves the object null, which leads to showing
					// the raw reply text.
					deviceCategoryVo = gson.fromJson(content, DeviceCategoryVo.class);
				} catch (Exception e) {
					e.printStackTrace();				
				}
				if (deviceCategoryVo != null) {
					// Status "0" takes the data path, "500" asks the user to log in again, and any
					// other status shows the server's message.
					if (deviceCategoryVo.getStatus().equals("0")){
						DeviceCategoryDataVo deviceCategoryDataVo = deviceCategoryVo.getData();
						
						if (deviceCategoryDataVo != null) {
							contentList = deviceCategoryDataVo.getCategory();
							// An empty category list sets count to 1, so item taps are ignored
							// until the next refresh.
							if (StringUtil.isEmpty(contentList)){
								adapter.count = 1;
							}
							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();
						}
					}else if (deviceCategoryVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(deviceCategoryVo.getMsg());
					}
				}else{
					showTipsDialog(content);
				}	
				// This is reached on every success branch, so the refresh header stops even when
				// the reply is an error.
				onStopLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String throwable, Throwable e) {
				LogTrace.i(TAG, "refreshData", "onFailure = " + throwable);
				// frozenAccount is checked first; the generic failure dialog is shown only when it
				// returns false.
				if (!frozenAccount(throwable)){
					showFailureDialog(throwable);					
				}

				onStopLoad();
			}
		});
	}	

	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stamps the refresh header with the current local time.
		xListView.setRefreshTime(new Date().toLocaleString());		
	}

	protected void loadMoreData() {

	}
	
	/**
	 * Copies only id, name and subcategory into a fresh object for the JSON. The JSON goes through
	 * the IntentDataVo singleton, and only the title travels as an intent extra.
	 */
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
		// Code 4 lets onActivityResult close this screen when the sub-level reports success.
		startActivityForResult(intent, 4);
	}	

	private void startRegisterNewDeviceActivity(int index) {
		// index is already an adapter index, because the position key was stored after the header
		// shift.
		CategoryItemVo info = adapter.getItem(index);
		CategoryItemVo categoryVo = new CategoryItemVo();  
		categoryVo.setId(info.getId());  
		categoryVo.setName(info.getName());  
		// Unlike the subcategory copy, this one carries customList and defaultList, which the
		// register screen receives as a JSON extra.
		categoryVo.setCustomList(info.getCustomList());
		categoryVo.setDefaultList(info.getDefaultList());		

        Gson gson = new Gson();
        String source = gson.toJson(categoryVo);
		Intent intent = new Intent(this, RegisterNewDeviceActivity.class);	
		intent.putExtra("source", source);
		startActivityForResult(intent, 5);		
	}

}
