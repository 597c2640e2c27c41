/*
 * Lists a client's devices that match a keyword, fetched in one unpaged request, and routes a tap
 * by mode. Without an applyId a tap opens device details. With an applyId a tap stores the device
 * and shows a two-entry popup, and the chosen entry opens CreateOrderActivity with a service type.
 * When that order screen returns OK (request code 200), this screen also returns OK and closes, so
 * the result passes back to whoever opened it. An empty search result shows a confirm dialog whose
 * positive button closes the screen.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MaintenceListAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ClientDeviceDataDeviceListVo;
import cn.net.i4u.android.partb.vo.ClientDeviceDataVo;
import cn.net.i4u.android.partb.vo.ClientDeviceVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MaintenanceListActivity extends BaseActivity
{

	public static final String TAG = "MaintenanceListActivity";
	private String clientId = "";
	private String keyword = "";
	/**
	 * A non-empty value switches taps from device details to the order popup, and it is forwarded
	 * to CreateOrderActivity.
	 */
	private String applyId = "";
	/**
	 * deviceId and deviceName hold the last tapped row between the popup appearing and the service
	 * choice, so startControlActivity can send them.
	 */
	private String deviceId = "";
	private String deviceName="";

	private MaintenceListAdapter adapter;
	private ArrayList<ClientDeviceDataDeviceListVo> contentList;

	private XListView xListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_list);
		initTopViews();
		setTopViews();
		findViews();
		// Runs before requestData, whose delayed refresh leads to httpRequest, which sends
		// clientId and keyword.
		getIntentData();
		requestData();
	}

	private void findViews()
	{
		contentList = new ArrayList<ClientDeviceDataDeviceListVo>();

		xListView = (XListView) findViewById(R.id.id_xlist_miantence_list);
		xListView.setOnItemClickListener(itemClickListener);

		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh()
			{
				refreshData();
			}

			// Left empty because load-more is always off here: every response replaces the whole
			// list.
			@Override
			public void onLoadMore()
			{
			}
		});

		adapter = new MaintenceListAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	private void setTopViews()
	{
		setTopTitle(R.string.str_title_device_list);

		setTopLeftBtnImage(R.drawable.icon_back);

		showView(top_left_btn);
		showView(top_left_btn_image);

		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void getIntentData()
	{
		clientId = getIntent().getStringExtra("clientId");
		keyword = getIntent().getStringExtra("keyword");
		applyId = getIntent().getStringExtra("applyId");
		LogTrace.i(TAG, "getIntentData", "keyword=" + keyword);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void requestData()
	{
		// 延时刷新
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				// 开始刷新操作
				xListView.startRefresh();
			}
		}, 400);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 200:
				{
					// Passes the order screen's OK result on to this screen's caller before
					// closing.
					setResult(RESULT_OK);
					finish();
				}
					break;

				default:
					break;
			}
		}
	}

	// 刷新数据
	private void refreshData()
	{
		httpRequest();
	}

	/**
	 * Sends the session credentials with the search action and the client and keyword filters; the
	 * reply is either a full device list or nothing.
	 */
	private void httpRequest()
	{

		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBSearchClientDevice");
		params.put("clientId", clientId);
		params.put("keyword", keyword);

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart()
			{
				super.onStart();
				// Only this screen shows a progress dialog at request start; each outcome below
				// hides it first.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content)
			{
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);

				Gson gson = new Gson();
				ClientDeviceVo clientDeviceVo = null;

				try
				{
					clientDeviceVo = gson.fromJson(content, ClientDeviceVo.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (clientDeviceVo != null)
				{
					if (clientDeviceVo.getStatus().equals("0"))
					{
						ClientDeviceDataVo data = clientDeviceVo.getData();
						if (data != null)
						{
							ArrayList<ClientDeviceDataDeviceListVo> deviceList = data.getDeviceList();

							// Zero matches are handled as a failed search: the list is left as it
							// was, and confirming the dialog closes the screen.
							if (deviceList == null || deviceList.isEmpty())
							{
								LogTrace.i(TAG, "login", "onFailuredevicelist = null");
								showConfirmDialog(getString(R.string.dialog_submit_device_search_false), false, new OnPositiveClickListener() {

									@Override
									public void positiveClick()
									{
										finish();
									}
								}, null);

							}
							else
							{

								LogTrace.i(TAG, "login", "deviceListdevicelist");
								// The result replaces the old list in full, and pull-to-load is
								// switched off again because there are no further pages.
								contentList.clear();
								contentList.addAll(deviceList);
								xListView.setPullLoadEnable(false);
								adapter.setContentList(contentList);
								adapter.notifyDataSetChanged();

							}

						}
					}
					else if (clientDeviceVo.getStatus().equals("500"))
					{ // 未登录或非法登录;
						showReloginDialog();

					}
					else
					{
						showTipsDialog(clientDeviceVo.getMsg());
						LogTrace.i(TAG, "login", "onFailure =shibai  +++++++");
					}
				}
				else
				{
					showTipsDialog(content);
					LogTrace.i(TAG, "login", "onFailure =shibai  ----");
				}

				// Runs after every parsed outcome, including error statuses and unparsable bodies,
				// so the refresh header always stops.
				onStopLoad();

			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable)
			{
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure =shibai  " + error);

				if (!frozenAccount(error))
					showFailureDialog(error);

				onStopLoad();
			}
		});
	}

	protected void onStopLoad()
	{
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			switch (id)
			{
				case R.id.top_left_btn: // 返回上一页面
				{
					finish();
				}
					break;

				default:
					break;
			}
		}
	};

	protected void startMaintentDeviceDetailActivity(ClientDeviceDataDeviceListVo item)
	{
		Intent intent = new Intent(MaintenanceListActivity.this, MaintenceDeviceDetailActivity.class);
		intent.putExtra("deviceId", item.getDeviceId());
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (position != 0) // 第0项为列表头

				if (!StringUtil.isEmpty(adapter.getContentList()))
				{
					// Tapped rows use index position minus 1 because the list header takes
					// position 0.
					if (StringUtil.isEmpty(applyId))
					{ // 获取applyId 为空时，为设备信息列表，点击进入设备详情
						startMaintentDeviceDetailActivity(adapter.getItem(position - 1));
					}
					else
					{ // 获取applyId 不为空时，为控制功能，弹出popwindow
						// Saved in fields because the popup callback runs later, after this
						// handler has returned.
						deviceId = adapter.getItem(position - 1).getDeviceId();
						deviceName= adapter.getItem(position - 1).getDeviceName();
						ArrayList<Integer> popWindowList = new ArrayList<Integer>();
						popWindowList.add(R.string.str_pop_alarm_service);
						popWindowList.add(R.string.str_pop_outside_service);
						ShowPopupWindowUtil.show(MaintenanceListActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), popWindowList,
								new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

									@Override
									public void onPopItemClick(int key)
									{
										controlOrder(key);
									}
								});
					}

				}
		}
	};

	/**
	 * The popup reports the chosen entry by the same string resource id that was put in its list,
	 * so each id maps to one service type string.
	 */
	private void controlOrder(int key)
	{
		switch (key)
		{
			case R.string.str_pop_alarm_service:
			{
				startControlActivity("alarmService");
			}
				break;
			case R.string.str_pop_outside_service:
			{
				startControlActivity("outsideService");
			}
				break;
			default:
				break;
		}
	}

	private void startControlActivity(String serviceType)
	{
		Intent intent = new Intent(MaintenanceListActivity.this, CreateOrderActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("serviceType", serviceType);
		intent.putExtra("applyId", applyId);
		intent.putExtra("deviceName", deviceName);
		// Request code 200 is matched in onActivityResult, so an OK result from the order screen
		// closes this screen too.
		startActivityForResult(intent, 200);
	}
}
