/*
 * Shows one work order's details in a pull-to-refresh list and offers the actions the signed-in
 * user may take on it. onCreate reads the order id from either a pushed JSON payload or a plain
 * extra, builds the list, and after a short delay starts a refresh whose listener posts the
 * partBGetWorkInfo request. A successful reply stores the order in orderDetailDataVo and
 * workTaskStatus. setSubmit and showPopwindowSelect then match those fields against the user's
 * role and login name to decide whether the operation button appears and which menu items it
 * lists. Each chosen action opens a child screen with request code 200, and a RESULT_OK from any
 * of them closes this screen with RESULT_OK as well.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.OrderDetailAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.BPushDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 工单详情
 */
public class OrderDetailActivity extends BaseActivity  implements LocationSource,
AMapLocationListener {

	private final String TAG = "OrderDetailActivity";

	private XListView xListView;
	/**
	 * Holds at most the single order detail from the last successful reply; the same list object
	 * is given to the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<OrderDetailDataVo> contentList;
	private OrderDetailAdapter adapter;
	/**
	 * Rebuilt from scratch every time a menu opens, so items from an earlier menu never carry
	 * over.
	 */
	private ArrayList<Integer> popWindowList;
	/**
	 * getIntentData always overwrites the empty default; with no source and no workTaskId extra,
	 * getStringExtra leaves it null.
	 */
	private String workTaskId = "", source;
	private PopupWindow popWindowFilter;
	/**
	 * Set only by a reply with status "0" and non-null data; setSubmit, the action menu and every
	 * launch method read it, and the operation button is only made visible after it has been set.
	 */
	private OrderDetailDataVo orderDetailDataVo;

	private View btnSubmitOne;
	/**
	 * role and userId are filled in by setSubmit and then reused by showPopwindowSelect, so the
	 * menu always sees the values from the latest load.
	 */
	private String workTaskStatus, role, userId;

	/**
	 * Cleared only after a successful fix that carries an extras bundle, so later fixes no longer
	 * overwrite the adapter's coordinates.
	 */
	private boolean isRefresh=true;// 定位结果只处理一次
	/****************** 定位 ********************/
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created in activate and released in deactivate; null means no location updates are running.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		getIntentData();// 获取传递参数的数据并解析
		initTopViews();
		setTopViews();
		findViews();
		// findViews must run before setViewData and requestData, which both use xListView, and
		// getIntentData runs first so workTaskId is set before any request is built.
		setViewData();
		requestData();
	}

	/**
	 * 获取启动时传递或者推送获取的参数
	 */
	private void getIntentData() {
		/**
		 * 根据source是否为空来判断是推送跳转来的还是正常点击
		 */
		source = getIntent().getStringExtra("source");
		// A non-empty source means a push payload: its JSON is parsed as BPushDataVo and the id is
		// read from its message.
		if (!StringUtil.isEmpty(source)) {
			Gson gson = new Gson();
			BPushDataVo data = gson.fromJson(source, BPushDataVo.class);
			workTaskId = data.getMessage().getWorkTaskId();
			LogTrace.i(TAG, "推送的工单ID", workTaskId);
		} else {
			workTaskId = getIntent().getStringExtra("workTaskId");
		}
	}

	/*
	 * 设置Top标题
	 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	/**
	 * Shared by the back button and the submit image; clicks from any other view id are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				showPopwindowSelect(v);
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener colseLinstener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Reached from every branch of setSubmit that shows the button; repeated calls only re-apply
	 * visibility, text and listener.
	 */
	private void initAndSetSubmitBtn() {
		btnSubmitOne.setVisibility(View.VISIBLE);
		initSubmitBtnOne();
		setSubmitBtn();
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_operation);
	}

	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_xlist_order_detail);
		btnSubmitOne = findViewById(R.id.submit_btn_one);
	}

	private void setViewData() {
		contentList = new ArrayList<OrderDetailDataVo>();
		/*
		 * 使用上拉刷新，第一次加载的时候会去调一次接口
		 */
		xListView.setPullRefreshEnable(true);
		// Loading more is disabled because the reply always holds exactly one record.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	
		adapter = new OrderDetailAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	/**
	 * Every pull-down refresh issues a fresh detail request, which also re-runs setSubmit on
	 * success.
	 */
	private void refreshData() {
		httpRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// requestCode is not checked, so RESULT_OK from any of the screens launched with code 200
		// closes this one and passes RESULT_OK on to its caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void requestData() {
		/*
		 * 推迟到界面初始化之后再开始刷新
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.startRefresh();
			}
		}, 400);

	}

	private void httpRequest() {

		// Each request carries the stored login name and encrypted password, plus the action name
		// and the order id.
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetWorkInfo");
		params.put("workTaskId", workTaskId);

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();

				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				OrderDetailVo orderDetailVo = null;
				try {
					// A reply that cannot be parsed leaves orderDetailVo null, and the raw content
					// is then shown as the tip text.
					orderDetailVo = gson.fromJson(content, OrderDetailVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (orderDetailVo != null) {
					// 0代表返回数据成功
					if (orderDetailVo.getStatus().equals("0")) {

						orderDetailDataVo = orderDetailVo.getData();
						if (null != orderDetailDataVo) {
							ArrayList<OrderDetailDataVo> orderDetailList = new ArrayList<OrderDetailDataVo>();
							// The single detail is wrapped in a list because the adapter works on
							// a list of rows.
							orderDetailList.add(orderDetailDataVo);
							xListView.setPullLoadEnable(false);
							if (!StringUtil.isEmpty(orderDetailList)) {
								contentList.clear();
								contentList.addAll(orderDetailList);
								adapter.setContentList(contentList);
								adapter.notifyDataSetChanged();

								// Stored before setSubmit, which reads it to choose whether the
								// button is shown.
								workTaskStatus = orderDetailDataVo.getWorkTaskStatus();

								setSubmit();
							} else {
								adapter.count = 1;
							}

						}

					} else if (orderDetailVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(orderDetailVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
				// Called on every success path so the refresh header stops even when no data was
				// applied.
				onStopLoad();
			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// 账号被冻结时不再显示失败提示
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
				onStopLoad();

			}
		});
	}

	/**
	 * Shows the operation button from status, role and identity. Example: an 工程师 whose login name
	 * equals getUserCode on a 执行中 order gets the button; any other 工程师 leaves it as laid out. For
	 * 服务主管, every branch shows it under both statuses.
	 */
	protected void setSubmit() {

		role = SessionVo.getDefault().getUserInfo().getUserRole();
		userId = SessionVo.getDefault().getLoginName();

		if ("执行中".equals(FindValueById.getWorkTaskStatus(workTaskStatus))) {

			if ("服务主管".equals(FindValueById.getUserrRole(role))) {

				// getUserCode and getCreateUserCode are compared with the login name, so userId
				// must be non-null here.
				if (userId.equals(orderDetailDataVo.getUserCode())) {

					initAndSetSubmitBtn();
				} else if (userId.equals(orderDetailDataVo.getCreateUserCode())) {
					initAndSetSubmitBtn();

				} else {
					initAndSetSubmitBtn();
				}

			} else if ("派工主管".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					initAndSetSubmitBtn();

				} else {
					// 隐藏
				}
			} else if ("工程师".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					initAndSetSubmitBtn();
				} else {
					// 隐藏
				}
			}
		} else if ("已完成".equals(FindValueById.getWorkTaskStatus(workTaskStatus))) {
			if ("服务主管".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					initAndSetSubmitBtn();
				} else if (userId.equals(orderDetailDataVo.getCreateUserCode())) {
					initAndSetSubmitBtn();
				} else {
					initAndSetSubmitBtn();
				}
			}
		}
	}

	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Shows the time of this load in the refresh header.
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Builds the menu with the same status and role checks as setSubmit. Example: a 派工主管 who is
	 * the assignee on a 执行中 order gets five items, ending with return order; a 派工主管 who is not the
	 * assignee gets an empty list.
	 */
	private void showPopwindowSelect(final View v) {
		popWindowList = new ArrayList<Integer>();

		if ("执行中".equals(FindValueById.getWorkTaskStatus(workTaskStatus))) {

			if ("服务主管".equals(FindValueById.getUserrRole(role))) {

				if (userId.equals(orderDetailDataVo.getUserCode())) {
					popWindowList.add(R.string.str_order_detail_distribute_order);
					popWindowList.add(R.string.str_order_detail_confirm_order);
					popWindowList.add(R.string.str_order_detail_arrive_scene);
					popWindowList.add(R.string.str_order_detail_write_report);
					popWindowList.add(R.string.str_order_detail_close_order);
				} else if (userId.equals(orderDetailDataVo.getCreateUserCode())) {
					popWindowList.add(R.string.str_order_detail_distribute_order);
					popWindowList.add(R.string.str_order_detail_close_order);

				} else {
					popWindowList.add(R.string.str_order_detail_close_order);
				}

			} else if ("派工主管".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					popWindowList.add(R.string.str_order_detail_distribute_order);
					popWindowList.add(R.string.str_order_detail_confirm_order);
					popWindowList.add(R.string.str_order_detail_arrive_scene);
					popWindowList.add(R.string.str_order_detail_write_report);
					popWindowList.add(R.string.str_order_detail_return_order);
				}
			} else if ("工程师".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					popWindowList.add(R.string.str_order_detail_confirm_order);
					popWindowList.add(R.string.str_order_detail_arrive_scene);
					popWindowList.add(R.string.str_order_detail_write_report);
					popWindowList.add(R.string.str_order_detail_return_order);
				}
			}
		} else if ("已完成".equals(FindValueById.getWorkTaskStatus(workTaskStatus))) {
			// For 已完成 orders only 服务主管 get items; every other role gets an empty list.
			if ("服务主管".equals(FindValueById.getUserrRole(role))) {
				if (userId.equals(orderDetailDataVo.getUserCode())) {
					popWindowList.add(R.string.str_order_detail_distribute_order);
					popWindowList.add(R.string.str_order_detail_confirm_order);
					popWindowList.add(R.string.str_order_detail_arrive_scene);
					popWindowList.add(R.string.str_order_detail_write_report);
					popWindowList.add(R.string.str_order_detail_close_order);
				} else if (userId.equals(orderDetailDataVo.getCreateUserCode())) {
					popWindowList.add(R.string.str_order_detail_distribute_order);
					popWindowList.add(R.string.str_order_detail_confirm_order);
					popWindowList.add(R.string.str_order_detail_arrive_scene);
					popWindowList.add(R.string.str_order_detail_write_report);
					popWindowList.add(R.string.str_order_detail_close_order);
				} else {
					popWindowList.add(R.string.str_order_detail_close_order);
				}
			}
		}

		// Each item's key is its string resource id, which controlOrder switches on.
		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

			@Override
			public void onPopItemClick(int key) {
				controlOrder(key, v);
			}
		});

	}

	private void showSecondPopwindowSelect(View v) {
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_alarm_service);
		popWindowList.add(R.string.str_pop_outside_service);
		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

			@Override
			public void onPopItemClick(int key) {
				controlSecondOrder(key);
			}
		});

	}

	private void controlOrder(int key, View v) {
		switch (key) {
		case R.string.str_order_detail_distribute_order:
			// Distributing does not open a screen directly; it first asks for the kind of service
			// in a second menu anchored on the same view.
			showSecondPopwindowSelect(v);

			break;
		case R.string.str_order_detail_confirm_order:
			startControlActivity(OrderDetailConfirmOrderActivity.class);
			break;
		case R.string.str_order_detail_arrive_scene:
			startControlActivity(OrderDetailArriveSceneActivity.class);
			break;
		case R.string.str_order_detail_write_report:
			startControlActivity(OrderDetailSubmitReportActivity.class);
			break;
		case R.string.str_order_detail_close_order:
			startControlActivity(OrderDetailCloseOrderActivity.class);
			break;
		case R.string.str_order_detail_return_order:
			// Return order passes the upstream user's name and role instead of the order fields
			// sent by the other screens.
			startControlActivity(orderDetailDataVo.getUpUserName(), orderDetailDataVo.getUpUserRole());
			break;

		}
	}

	private void controlSecondOrder(int key) {

		switch (key) {
		case R.string.str_pop_alarm_service:
			startControlActivity(OrderDetailDistributeOrderServiceActivity.class);
			break;
		case R.string.str_pop_outside_service:
			startPartnerActivity();
			break;
		}
	}

	/**
	 * The partner screen receives the order's contact, device, client and address details but no
	 * parts list.
	 */
	private void startPartnerActivity() {
		Intent intent = new Intent(OrderDetailActivity.this, OrderDetailDistributeOrderPartnerActivity.class);
		intent.putExtra("workTaskId", workTaskId);
		intent.putExtra("contact", orderDetailDataVo.getContacts());
		intent.putExtra("tel", orderDetailDataVo.getTel());
		intent.putExtra("deviceName", orderDetailDataVo.getDeviceName());
		intent.putExtra("clientName", orderDetailDataVo.getClientName());
		intent.putExtra("address", orderDetailDataVo.getAddress());
		startActivityForResult(intent, 200);

	}

	private void startControlActivity(Class<?> cls) {
		Gson gson = new Gson();
		Intent intent = new Intent(OrderDetailActivity.this, cls);
		intent.putExtra("workTaskId", workTaskId);
		intent.putExtra("workTaskCode", orderDetailDataVo.getWorkTaskCode());
		intent.putExtra("createUserName", orderDetailDataVo.getCreateUserName());
		intent.putExtra("clientName", orderDetailDataVo.getClientName());
		intent.putExtra("wtQrCode", orderDetailDataVo.getWtQrCode());
		intent.putExtra("contacts", orderDetailDataVo.getContacts());
		// 将单个零件列表传递过去
		intent.putExtra("partsList", gson.toJson(orderDetailDataVo.getService().getReplacePartList()));
		// All three launch methods use request code 200, which onActivityResult does not
		// distinguish.
		startActivityForResult(intent, 200);
	}

	private void startControlActivity(String upUserName, String upUserRole) {
		Intent intent = new Intent(OrderDetailActivity.this, OrderDetailReturnOrderActivity.class);
		intent.putExtra("workTaskId", workTaskId);
		intent.putExtra("strUpUserName", upUserName);
		intent.putExtra("strUpUserRole", upUserRole);
		startActivityForResult(intent, 200);
	}

	/*
	 * 定位
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes are ignored when no map listener is attached, when no fix arrives, or once a
		// usable fix has already been recorded.
		if (mListener != null && aMapLocation != null && isRefresh) {
			// An error code of 0 means a usable fix; any other code is only logged.
			if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
				// 获取位置信息
				adapter.slat = String.valueOf(aMapLocation.getLatitude());
				adapter.slon = String.valueOf(aMapLocation.getLongitude());
				Bundle locBundle = aMapLocation.getExtras();
				if (locBundle != null) {
	              // The place description from the extras is stored with every space removed.
	              adapter.sname = locBundle.getString("desc").replace(" ", "");
	              isRefresh=false;
				}
			} else {
				Log.e("AmapErr", "Location ERR:" + aMapLocation.getAMapException().getErrorCode());
			}
		}
	
	
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activation creates the proxy and starts updates; a repeat call just swaps
		// in the new listener.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			// Updates are removed before the proxy is destroyed, and the field is nulled so the
			// next activate builds a fresh one.
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop whenever the screen leaves the foreground; they resume only if
		// activate is called again.
		deactivate();
	}
	
}
