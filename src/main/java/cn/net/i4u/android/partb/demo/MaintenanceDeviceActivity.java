/*
 * Shows one level of a device tree fetched from the server, where folder rows (dcList) lead to a
 * nested copy of this screen and device rows open a detail screen. onCreate reads the intent
 * filters, then requestData triggers a delayed pull-to-refresh; the list's refresh and load-more
 * callbacks go to refreshData and loadMoreData, which both end in httpRequest. Paging is keyed by
 * lastDeviceId: it is cleared for a fresh first page and set to the last loaded row's deviceId for
 * the next page. The filter screen (request code 3) and the detail screen (request code 111)
 * report back through onActivityResult, which reloads the list.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MaintenceDeviceAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.MaintenceDeviceDataItemVo;
import cn.net.i4u.android.partb.vo.MaintenceDeviceDataVo;
import cn.net.i4u.android.partb.vo.MaintenceDeviceVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MaintenanceDeviceActivity extends BaseActivity
{

	public static final String TAG = "MaintenanceDeviceActivity";

	// 记录每次查询的最后deviceId
	private String lastDeviceId = "";
	/**
	 * Folder id for this tree level; empty means the top level. A nested screen receives it as the
	 * tapped folder's dcId.
	 */
	private String parentId = "";
	/**
	 * clientId and keyword are the active filter; onResume picks the filter icon from them, and
	 * they are forwarded to nested screens and the filter screen.
	 */
	private String clientId = "";
	private String keyword = "";

	private String clientName = "";
	private int deviceCount = -1;

	private String title = "";

	private MaintenceDeviceAdapter adapter;
	/**
	 * The one backing list the adapter is given; refreshes clear and refill it, and load-more
	 * pages append to it.
	 */
	private ArrayList<MaintenceDeviceDataItemVo> contentList;

	private XListView xListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_device);
		// Must run before setTopViews, which reads title, and before requestData, because
		// httpRequest sends these fields.
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		requestData();
	}

	private void findViews()
	{
		contentList = new ArrayList<MaintenceDeviceDataItemVo>();

		xListView = (XListView) findViewById(R.id.id_xlist_miantence_list);
		xListView.setOnItemClickListener(itemClickListener);

		// Load-more stays off until a response returns a full page of devices.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh()
			{
				refreshData();
			}

			@Override
			public void onLoadMore()
			{
				loadMoreData();
			}
		});

		adapter = new MaintenceDeviceAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	private void setTopViews()
	{
		// A nested screen is titled with its folder's name; the top level has no title extra and
		// uses the default string.
		if (StringUtil.isEmpty(title))
			setTopTitle(R.string.str_title_equipment_device);
		else
			setTopTitle(title);

		setTopLeftBtnImage(R.drawable.icon_back);
		setTopLeftBtnText(R.string.btn_back);

		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_left_btn_text);

		showView(top_right_btn);
		showView(top_left_btn_image);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);

	}

	/**
	 * Missing extras become empty strings so later isEmpty checks and request parameters never see
	 * null; title is left as is because setTopViews checks it with isEmpty.
	 */
	private void getIntentData()
	{
		title = getIntent().getStringExtra("title");
		parentId = getIntent().getStringExtra("parentId");
		clientId = getIntent().getStringExtra("clientId");
		keyword = getIntent().getStringExtra("keyword");
		clientName = getIntent().getStringExtra("clientName");

		if (parentId == null)
			parentId = "";

		if (clientId == null)
			clientId = "";

		if (keyword == null)
			keyword = "";

		if (clientName == null)
			clientName = "";
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// A filled icon shows that a client or keyword filter is active.
		if (StringUtil.isEmpty(clientId) && StringUtil.isEmpty(keyword))
		{
			setTopRightBtnImage(R.drawable.icon_fliter);
		}
		else
		{
			setTopRightBtnImage(R.drawable.icon_fliter_yes);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void requestData()
	{
		// Jumps back to the first row before reloading so the refresh header is on screen.
		if (!StringUtil.isEmpty(adapter.getContentList()))
		{
			xListView.setSelection(0);
		}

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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);

		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// The detail screen was opened with code 111, and an OK result there means the
				// device changed, so the list is reloaded through the refresh header.
				case 111: // 执行维修操作返回、刷新列表
				{
					requestData();
				}
					break;
				case 3: // 筛选返回
					if (null != data)
					{
						requestSearch(data);
					}
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Takes the new filter from the filter screen and reloads from the first page; parentId is
	 * kept, so the filter applies at the current tree level.
	 */
	private void requestSearch(Intent data)
	{
		clientId = data.getStringExtra("clientId");
		keyword = data.getStringExtra("keyword");
		clientName = data.getStringExtra("clientName");

		lastDeviceId = "";

		httpRequest(true);
	}

	// 刷新数据
	private void refreshData()
	{
		lastDeviceId = "";
		httpRequest(true);
	}

	// 加载更多数据
	protected void loadMoreData()
	{
		// Nothing to page from yet; without a last row there is no deviceId to continue after.
		if (contentList.size() == 0)
			return;

		String temp = contentList.get(contentList.size() - 1).getDeviceId();

		if (temp == null)
			return;

		lastDeviceId = temp;

		httpRequest(false);
	}

	private void httpRequest(final boolean isRefresh)
	{
		// Cleared before every request; it is set back to 1 further down only if the list comes
		// back empty.
		adapter.count = 0;

		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());

		params.put("action", "partBGetDeviceList");
		// Page size; the reply's device count is compared with the same constant to decide whether
		// another page may exist.
		params.put("cnt", ConstsData.PAGE_COUNT);

		// Empty on a refresh, so the server starts from the beginning; otherwise the deviceId of
		// the last row already shown.
		params.put("lastDeviceId", lastDeviceId);
		params.put("parentId", parentId);
		params.put("clientId", clientId);
		params.put("keyword", keyword);

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content)
			{
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);

				Gson gson = new Gson();
				MaintenceDeviceVo maintenceDeviceVo = null;
				try
				{
					maintenceDeviceVo = gson.fromJson(content, MaintenceDeviceVo.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// A null result means the body was not valid JSON for this type, and the raw body
				// is then shown in a tips dialog.
				if (maintenceDeviceVo != null)
				{
					if (maintenceDeviceVo.getStatus().equals("0"))
					{
						MaintenceDeviceDataVo data = maintenceDeviceVo.getData();
						if (data != null)
						{
							ArrayList<MaintenceDeviceDataItemVo> dcList = data.getDcList();
							ArrayList<MaintenceDeviceDataItemVo> deviceList = data.getDeviceList();

							if (!StringUtil.isEmpty(dcList))
							{
								// Marks folder rows so the item click handler opens a nested list
								// for them instead of device details.
								for (MaintenceDeviceDataItemVo vo : dcList)
								{
									vo.setDir(true);
								}
							}

							if (!StringUtil.isEmpty(deviceList))
							{
								if (!StringUtil.isEmpty(dcList))
								{
									// Tells the adapter where the folder rows end; with 3 folders
									// the last folder sits at index 2.
									adapter.setLastDirItemIndex(dcList.size() - 1);
								}

								// A short page means the server has no more devices: for example,
								// fewer rows than PAGE_COUNT disables pull-to-load, and a full
								// page keeps it on.
								if (deviceList.size() < ConstsData.PAGE_COUNT)
								{
									xListView.setPullLoadEnable(false);
								}
								else
								{
									xListView.setPullLoadEnable(true);
								}
							}
							else
							{
								xListView.setPullLoadEnable(false);
							}

							// A refresh replaces everything, folders first and then devices. A
							// load-more page appends only devices, because folders belong to the
							// first page.
							if (isRefresh)
							{
								contentList.clear();
								if (dcList != null)
									contentList.addAll(dcList);
								if (deviceList != null)
									contentList.addAll(deviceList);
							}
							else
							{
								if (deviceList != null)
									contentList.addAll(deviceList);
							}

							

							if (contentList.size() == 0)
							{
								adapter.count = 1;
							}

							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();

						}
					}
					else if (maintenceDeviceVo.getStatus().equals("500"))
					{ // 未登录或非法登录;
						showReloginDialog();
					}
					else
					{
						showTipsDialog(maintenceDeviceVo.getMsg());
					}
				}
				else
				{
					showTipsDialog(content);
				}

				// Runs on every success path, including error statuses, so the refresh and
				// load-more headers always stop.
				onStopLoad();

			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable)
			{
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);

				// frozenAccount is given the error first; the generic failure dialog appears only
				// when it returns false.
				if (!frozenAccount(error))
					showFailureDialog(error);

				onStopLoad();
			}
		});
	}

	/**
	 * Stops whichever of refresh or load-more was running and stamps the header with the current
	 * local time.
	 */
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
				case R.id.top_right_btn: // 筛选
				{
					startFilterActivity();
				}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Opens this same screen one level deeper, with the folder's dcId as parentId and its name as
	 * the title. The current filters are carried over so the filter stays the same while browsing.
	 */
	protected void startMaintentDeviceActivity(MaintenceDeviceDataItemVo item)
	{
		Intent intent = new Intent(MaintenanceDeviceActivity.this, MaintenanceDeviceActivity.class);
		intent.putExtra("parentId", item.getDcId()); // 父设备ID
		intent.putExtra("title", item.getDcName()); // 标题
		intent.putExtra("clientId", clientId); // 客户端ID
		intent.putExtra("keyword", keyword); // 关键字
		intent.putExtra("clientName", clientName); // 客户端名称
		startActivity(intent);
	}

	/**
	 * Uses request code 111 so that a result from the detail screen reloads this list.
	 */
	protected void startMaintentDeviceDetailActivity(MaintenceDeviceDataItemVo item)
	{
		Intent intent = new Intent(MaintenanceDeviceActivity.this, MaintenceDeviceDetailActivity.class);
		intent.putExtra("deviceId", item.getDeviceId());
		startActivityForResult(intent, 111);
	}

	protected void startFilterActivity()
	{
		Intent intent = new Intent(MaintenanceDeviceActivity.this, MaintenceDeviceFileterActivity.class);
		intent.putExtra("clientId", clientId); // 客户端ID
		intent.putExtra("keyword", keyword); // 关键字
		intent.putExtra("clientName", clientName); // 客户端名称
		startActivityForResult(intent, 3);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// XListView's header takes position 0, so row n of the list is adapter item n minus 1.
			if (position != 0) // 第0项为列表头

				if (!StringUtil.isEmpty(adapter.getContentList()))
				{
					MaintenceDeviceDataItemVo item = adapter.getItem(position - 1);

					if (item.isDir()) // 文件夹
					{
						startMaintentDeviceActivity(adapter.getItem(position - 1));
					}
					else
					// 设备
					{
						startMaintentDeviceDetailActivity(item);
					}
				}

		}
	};
}
