/*
 * Builds a home screen of menu tiles whose set and order depend on the logged-in user's role, with
 * badge counts read from the SessionVo singleton. onCreateView inflates the layout, sets up the
 * top bar with a scan button, fills contentList and binds it to the adapter, so the list must
 * exist before the adapter receives it. Pulling to refresh passes a listener to reLogin; its data
 * callback rewrites the order, alarm and apply badges in place, and its success or failure
 * callbacks end the refresh animation. The scan button opens a QR capture screen with request code
 * 1. onActivityResult sends the scanned text to the server and opens a device detail screen for
 * the returned device id.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.HomeAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.MaintenceDeviceDetailActivity;
import cn.net.i4u.android.partb.demo.OnRequestListener;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.HomeItemVo;
import cn.net.i4u.android.partb.vo.QueryDeviceQRDataVo;
import cn.net.i4u.android.partb.vo.QueryDeviceQRVo;
import cn.net.i4u.android.util.HttpClientUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class TabHomeFragment extends BaseFragment {
	private static final String TAB_TAG = "TabHomeFragment";
	
	String pkgName = "cn.net.i4u.android.partb";
	
	/**
	 * Pull-to-refresh list that shows the tiles; refresh is enabled and load-more disabled in
	 * findViews.
	 */
	private XListView xListView;
	/**
	 * Shared by the adapter, so updateTextCount can change badge counts on these same objects and
	 * then only needs to notify the adapter.
	 */
	private ArrayList<HomeItemVo> contentList;
	private HomeAdapter adapter;
	
	public TabHomeFragment() {
		// Required empty public constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogTrace.i(TAB_TAG, "onCreateView","-------------");
		layout_view = inflater.inflate(R.layout.common_layout_refresh, container, false);
		initTopViews(layout_view); 
		setTopViews();
		findViews(layout_view);
		return layout_view;
	}
	
	private void findViews(View v) {
		// The list is created and filled before the adapter is built, so the first layout already
		// shows the role's tiles.
		contentList = new ArrayList<HomeItemVo>();
		getContentList();
		
		xListView = (XListView) v.findViewById(R.id.id_xlist);
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		
		adapter = new HomeAdapter(getActivity());
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_tab_home);
		hideLeftBtn(true);
		hideRightBtn(false);
		setTopRightBtnImage(R.drawable.btn_scan);
		// Only the right button gets this listener, and it starts the QR scan; the left button is
		// hidden.
		top_right_btn.setOnClickListener(clickListener);
	}

	/**
	 * Each tile pairs a corner colour, an icon, a label and a badge count string; tiles without a
	 * live count show "0".
	 */
	private void getContentList() { 
		HomeItemVo itemOrder = new HomeItemVo(R.color.corner_order, R.drawable.icon_menu_order, R.string.str_home_order, SessionVo.getDefault().getWorkTaskInfo().getWorkTaskCount()); 
		HomeItemVo itemEquipment = new HomeItemVo(R.color.corner_equipment, R.drawable.icon_menu_asset, R.string.str_home_equipment, "0"); 
		HomeItemVo itemAlarm = new HomeItemVo(R.color.corner_alarm, R.drawable.icon_menu_alarm, R.string.str_home_alarm, SessionVo.getDefault().getRemindMessInfo().getRemindMessCount()) ;
		HomeItemVo itemSearch = new HomeItemVo(R.color.corner_search, R.drawable.icon_menu_search, R.string.str_home_search, "0"); 
		HomeItemVo itemCheckin = new HomeItemVo(R.color.corner_checkin, R.drawable.icon_menu_checkin, R.string.str_home_checkin, "0"); 
		HomeItemVo itemNotice = new HomeItemVo(R.color.corner_notice, R.drawable.icon_menu_notice, R.string.str_home_notice, "0");
		HomeItemVo itemAdd = new HomeItemVo(R.color.corner_add, R.drawable.icon_menu_add, R.string.str_home_add, "0");
		// When the session has no apply-list info, the badge falls back to "0" instead of reading
		// a count.
		HomeItemVo itemApply = new HomeItemVo(R.color.corner_apply, R.drawable.icon_menu_apply, R.string.str_home_apply, SessionVo.getDefault().getApplyListInfo() != null ? SessionVo.getDefault().getApplyListInfo().getApplyListCount() : "0");
		
		// The role string picks which tiles appear and in what order; a role matching none of the
		// three branches leaves the list empty.
		String userRole = SessionVo.getDefault().getUserInfo().getUserRole();
		// service_Manager sees all eight tiles, work_Manager six (no add or apply), and engineer
		// four (search, check-in, notice, order).
		if (userRole.equals("service_Manager")) {
			this.contentList.add(itemEquipment); 
			this.contentList.add(itemAdd); 
			this.contentList.add(itemAlarm);
			this.contentList.add(itemSearch);
			this.contentList.add(itemCheckin);
			this.contentList.add(itemNotice);
			this.contentList.add(itemOrder);
			this.contentList.add(itemApply);
		} else if (userRole.equals("work_Manager")) {
			this.contentList.add(itemEquipment);   
			this.contentList.add(itemAlarm);
			this.contentList.add(itemSearch);
			this.contentList.add(itemCheckin);
			this.contentList.add(itemNotice);
			this.contentList.add(itemOrder);
		} else if (userRole.equals("engineer")) {
			this.contentList.add(itemSearch);
			this.contentList.add(itemCheckin);
			this.contentList.add(itemNotice);
			this.contentList.add(itemOrder);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_right_btn:
				startQRCodeScanActivity();
				break;
			}
		}
	};
	
	private void requestData() {
		Handler dataHandler = new Handler();
		dataHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				xListView.startRefresh();
			}
		}, 400);
	}
	

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------" + isVisibleToUser);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAB_TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// Cancelled or failed results from any started activity are ignored here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			// 1 is the request code used by startQRCodeScanActivity, so only scan results reach
			// the device query.
			case 1:
				if (data != null) {
					// The capture screen returns the decoded text under the "result" extra; a
					// missing value skips the query.
					String qr = data.getStringExtra("result");
					if (qr != null) {
						queryDeviceWithQRCode(qr);
					}
				}
				break;
			}
		}
	}
	 
	/**
	 * Badge counts are refreshed by logging in again, which reloads the session data that
	 * updateTextCount reads.
	 */
	private void refreshData() {
		OnRequestListener onRequestListener = new OnRequestListener() {
			@Override
			public void onRequestDataSuccess() {
				updateTextCount();
			}

			@Override
			public void onRequestSuccess() {
				onStopLoad();
			}

			@Override
			public void onRequestFailure() {
				onStopLoad();
			}
		};
		reLogin(onRequestListener);
	}


	protected void loadMoreData() {
	}
	
	/**
	 * Both stop calls run so that whichever header or footer animation is active ends, and the
	 * header shows when this refresh finished.
	 */
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
	public void updateTextCount() {
		LogTrace.i(TAB_TAG, "updateTextCount", "--------------------------------");
		// Tiles are matched by label resource id, not position, because the tile order differs
		// between roles.
		for (int i = 0; i < contentList.size(); i++) {
			if (contentList.get(i).getTextResId() == R.string.str_home_order) {
				contentList.get(i).setTextCount(SessionVo.getDefault().getWorkTaskInfo().getWorkTaskCount());
			}
			if (contentList.get(i).getTextResId() == R.string.str_home_alarm) {
				contentList.get(i).setTextCount(SessionVo.getDefault().getRemindMessInfo().getRemindMessCount());
			}
			if (contentList.get(i).getTextResId() == R.string.str_home_apply) {
				// Uses the same null fallback as in getContentList, so the apply badge reads "0"
				// when the session has no apply-list info.
				contentList.get(i).setTextCount(SessionVo.getDefault().getApplyListInfo() != null ? SessionVo.getDefault().getApplyListInfo().getApplyListCount() : "0");
			} 
		}
		adapter.notifyDataSetChanged();
	}
	
	/* Begin >>>>>>>>>>>>>> Qr Code INTERFACE >>>>>>>>>>>>>>>>>>>>>>> */
	protected void startQRCodeScanActivity() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The request code 1 here must match the case in onActivityResult.
        startActivityForResult(intent, 1);
	}
	
	public void queryDeviceWithQRCode(final String qr) { 
		RequestParams params = new RequestParams();
		// The server picks the operation from the action field and takes the user's credentials
		// with each call, alongside the scanned code.
		params.put("action", "queryObjectWithQRCode");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("QRCode", qr);
		
		HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// The progress dialog is closed before parsing, so a parse error cannot leave it
				// on screen.
				hideProgressDialog();
				LogTrace.i("BaseFragment", "queryDeviceWithQRCode", "onSuccess = " + response);
				Gson gson = new Gson();
				QueryDeviceQRVo qDeviceQRVo = null;
				// Malformed JSON is caught and leaves qDeviceQRVo null, which then shows the raw
				// response text as a tip.
				try {
					qDeviceQRVo = gson.fromJson(response, QueryDeviceQRVo.class);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (qDeviceQRVo != null) {
					// Status "0" means the device was found; "500" asks the user to log in again;
					// any other status shows the server's message.
					if (qDeviceQRVo.getStatus().equals("0")) {
						QueryDeviceQRDataVo data = qDeviceQRVo.getData();
						if (data != null) {
							startDeviceDetailActivity(data);
						}
					} else if (qDeviceQRVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(qDeviceQRVo.getMsg());
					}
				} else {
					showTipsDialog(response);
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i("BaseFragment", "queryDeviceWithQRCode" , "onFailure = " + responseString);
				// The generic failure dialog is shown only when frozenAccount returns false for
				// the response text.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}

		});
	}
	
	protected void startDeviceDetailActivity(QueryDeviceQRDataVo data) {  
		// Without a device or device id nothing opens, so a successful reply with incomplete data
		// gives the user no feedback.
		if (data.getDevice() != null && data.getDevice().getDeviceId() != null) {
			Intent intent = new Intent(getActivity(), MaintenceDeviceDetailActivity.class);
			intent.putExtra("deviceId", data.getDevice().getDeviceId());
			startActivity(intent); 
		}
	}
	/* END <<<<<<<<<<<<<< Qr Code INTERFACE <<<<<<<<<<<<<<<<<<<<<<< */
	
}
