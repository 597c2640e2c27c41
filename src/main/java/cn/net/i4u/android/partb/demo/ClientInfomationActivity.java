/*
 * Shows one client's details, fetched from the server by the clientId passed in the starting
 * Intent, and offers route navigation to the client's address. onCreate reads the id, wires the
 * views, then posts a request. A success response with status "0" stores the data field.
 * setViewData then uses it to fill the header views and, through getListData, the eight list rows.
 * Tapping an address row opens a popup whose navigation item builds a route URI from the client's
 * lbs value and the start fields slat, slon and sname. Those start fields are filled only by the
 * location callbacks, and onPause always calls deactivate.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ClientInfoAdapter;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ClientInfoDataVo;
import cn.net.i4u.android.partb.vo.ClientInfoVo;
import cn.net.i4u.android.partb.vo.keyValuesVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.NoScrollListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 客户信息界面
 * @ClassName: ClientInfomationActivity
 *
 */
public class ClientInfomationActivity extends BaseActivity implements
		LocationSource, AMapLocationListener {

	private static final String TAG = "ClientInfomationActivity";

	private ImageView imLogo;

	private TextView tvName;
	private TextView tvClientType;
	private TextView tvIndustry;

	/** 客户信息数据源 */
	private ClientInfoDataVo data;
	/** 客户信息列表视图 */
	private NoScrollListView listView;
	/** 继承于BaseAdapter的自定义适配器 */
	private ClientInfoAdapter adapter;

	/** 传递过来的客户ID */
	private String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_info);
		// clientId must be read here, before requestData puts it into the request; findViews must
		// also run before requestData because the response callbacks write into the views and
		// adapter it creates.
		getIntenData();
		initTopViews();
		findViews();
		setTopViews();
		requestData();
	}

	/** 初始化View */
	private void findViews() {
		listView = (NoScrollListView) findViewById(R.id.id_list_info);
		adapter = new ClientInfoAdapter(this);
		listView.setAdapter(adapter);
		// Clicks are handled by each row's label string resource, not by its position, so changing
		// the row order in getListData does not change which rows react.
		listView.setOnItemClickListener(itemClickListener);

		imLogo = (ImageView) findViewById(R.id.id_img_client_logo);

		tvName = (TextView) findViewById(R.id.id_tv_client_name);
		tvClientType = (TextView) findViewById(R.id.id_tv_client_clientType);
		tvIndustry = (TextView) findViewById(R.id.id_tv_client_industry);
	}

	/** 获取传递过来的数据 */
	private void getIntenData() {
		clientId = getIntent().getStringExtra("clientId");
	}

	/** 设置顶部标题栏View */
	private void setTopViews() {
		setTopTitle(R.string.str_title_client_info);
		setTopLeftBtnImage(R.drawable.icon_back);
		hideLeftBtn(false);
		hideRightBtn(true);

		// clickListener acts only on the top_left_btn id, finishing the activity.
		top_left_btn.setOnClickListener(clickListener);
	}

	/** 发送客户信息查询数据请求 */
	private void requestData() {
		// Every call sends the session login name and encrypted password along with the action
		// name and the clientId read from the Intent.
		final RequestParams params = new RequestParams();
		params.put("action", "partBGetClientInfo");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("clientId", clientId);

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

				// The progress dialog shown here is hidden at the start of both onSuccess and
				// onFailure.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				hideProgressDialog();

				LogTrace.i(TAG, "requestData", "onSuccess = " + response);

				Gson gson = new Gson();
				ClientInfoVo clientInfoVo = null;

				// A parse exception is only printed, which leaves clientInfoVo null, so the raw
				// response text is shown in the else branch below.
				try {
					clientInfoVo = gson.fromJson(response, ClientInfoVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (clientInfoVo != null) {
					// Status "0" is the only path that updates the screen, and a "0" response with
					// null data changes nothing. "500" asks the user to log in again, and any
					// other status shows the server's msg.
					if (clientInfoVo.getStatus().equals("0")) {
						data = clientInfoVo.getData();
						if (data != null) {
							setViewData();
						}
					} else if (clientInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(clientInfoVo.getMsg());
					}
				} else {
					showTipsDialog(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();

				LogTrace.i(TAG, "requestData", "onFailure = " + responseString);
				// The generic failure dialog is shown only when frozenAccount returns false for
				// the response text.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}

	protected void setViewData() {
		// The logo URL is ConfigUtil.SERVER_IMAGE with the returned logo path appended directly.
		ImageLoader.getInstance().displayImage(
				ConfigUtil.SERVER_IMAGE + data.getLogo(), imLogo);

		tvName.setText(data.getName());
		tvIndustry.setText(getString(R.string.str_client_info_industry)
				+ data.getIndustry());
		// The client-type label is followed by the name FindValueById maps from the type code, or
		// by nothing when that lookup is empty. For example, an empty lookup shows just the label
		// text.
		tvClientType.setText(getString(R.string.str_client_info_clientType)
				+ (StringUtil.isEmpty(FindValueById.getClientType(data
						.getClientType())) ? "" : FindValueById
						.getClientType(data.getClientType())));

		getListData(data);
	}

	private void showPopupWindow(final View v) {
		// Popup keys are string resource ids, so the switch below matches on the same id that is
		// added here.
		ArrayList<Integer> popList = new ArrayList<Integer>();
		popList.add(R.string.str_pop_lbs_navi);
		ShowPopupWindowUtil.show(this, v, popList,
				new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

					@Override
					public void onPopItemClick(int key) {
						switch (key) {
						case R.string.str_pop_lbs_navi:
							// In this class, list rows come only from getListData, which
							// setViewData calls after data is set, so data is non-null here. lbs
							// holds longitude then latitude, so "116.3,39.9" gives dlat=39.9 and
							// dlon=116.3. With fewer than two parts, nothing is launched.
							String[] longiLati = data.getLbs().split(",");
							if (longiLati.length < 2) {
								break;
							}
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// 将功能Scheme以URI的方式传入data
							Uri uri = Uri
									.parse("androidamap://route?sourceApplication="
											+ AppInfoUtil
													.getApplicationName(ClientInfomationActivity.this)
											+ "&slat="
											+ slat
											+ "&slon="
											+ slon
											+ "&sname="
											+ sname
											+ "&dlat="
											+ longiLati[1]
											+ "&dlon="
											+ longiLati[0]
											+ "&dname=客户"
											+ "&dev=0&m=0&t=2");// LBS是经度在前纬度在后
							intent.setData(uri);
							// Setting the package sends the Intent only to the app whose
							// installation itemClickListener checks before showing this popup.
							intent.setPackage("com.autonavi.minimap");
							startActivity(intent);
							break;

						default:
							break;
						}
					}

				});

	}

	/**
	 * 构造客户信息列表数据<br>
	 * 客户信息：公司网址、公司地址、地址信息、电话、传真、E-mail、联系人姓名、移动电话
	 */
	private void getListData(ClientInfoDataVo data) {
		// Builds eight rows in a fixed display order, each pairing a label string resource with
		// the value returned in the response.
		ArrayList<keyValuesVo> contentList = new ArrayList<keyValuesVo>();
		keyValuesVo companyWeb = new keyValuesVo(R.string.str_client_info_companyWeb, data.getCompanyWeb());
		keyValuesVo address = new keyValuesVo(
				R.string.str_client_info_address, data.getAddress());
		keyValuesVo addressinfo = new keyValuesVo(
				R.string.str_client_info_addressinfo, data.getAddressinfo());
		keyValuesVo tel = new keyValuesVo(R.string.str_client_info_tel,
				data.getTel());
		keyValuesVo fax = new keyValuesVo(R.string.str_client_info_fax,
				data.getFax());
		keyValuesVo email = new keyValuesVo(R.string.str_client_info_email,
				data.getEmail());
		keyValuesVo contactName = new keyValuesVo(
				R.string.str_client_info_contactName, data.getContactName());
		keyValuesVo phone = new keyValuesVo(R.string.str_client_info_phone,
				data.getPhone());

		contentList.add(companyWeb);
		contentList.add(address);
		contentList.add(addressinfo);
		contentList.add(tel);
		contentList.add(fax);
		contentList.add(email);
		contentList.add(contactName);
		contentList.add(phone);

		adapter.setContentList(contentList);
		// The adapter only redraws with the new rows after this notify.
		adapter.notifyDataSetChanged();
	}

	/** 设置标题栏左边的返回按钮的单击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			}
		}
	};

	/** 设置列表的项目单击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Only the two address rows react to clicks. The navigation popup opens only if the
			// map app package is installed; otherwise a tip asks the user to install it.
			if (adapter.getItem(position).getResName() == R.string.str_client_info_address
					|| adapter.getItem(position).getResName() == R.string.str_client_info_addressinfo) {
				if (AppInfoUtil.isAppInstalled(ClientInfomationActivity.this,
						"com.autonavi.minimap")) {
					showPopupWindow(view);
				} else {
					ShowDialogUtil
							.showTipsDialog(ClientInfomationActivity.this,
									"请先安装高德地图！");
				}
			}
		}
	};

	/**********************以下是高德地图的lbs定位功能实现********************/
	private boolean isRefresh = true;
	/**
	 * These hold the route's start point. They keep their initial values until onLocationChanged
	 * accepts a fix, and the popup uses whatever they hold at the moment it is clicked.
	 */
	private String slat = "";
	private String slon = "";
	private String sname = "";

	/**
	 * Created lazily in activate, then released and set to null in deactivate, so each activate
	 * after a deactivate builds a new proxy.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * The android.location callbacks are left empty; only the AMapLocation overload below updates
	 * state.
	 */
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
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are used only while a listener is set and isRefresh is still true. isRefresh turns
		// false only after a fix with error code 0 that also carries extras. A good fix without
		// extras updates the coordinates and keeps listening.
		if (mListener != null && aLocation != null && isRefresh) {

			if (aLocation != null
					&& aLocation.getAMapException().getErrorCode() == 0) {

				slat = String.valueOf(aLocation.getLatitude());
				slon = String.valueOf(aLocation.getLongitude());

				Bundle locBundle = aLocation.getExtras();

				if (locBundle != null) {
					// The "desc" extra has all spaces removed before it goes into the route URI as
					// sname.
					sname = locBundle.getString("desc").replace(" ", "");
					isRefresh = false;
				}
			} else {
				Log.e("AmapErr", "Location ERR:"
						+ aLocation.getAMapException().getErrorCode());
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check stops repeated activate calls from registering a second request; only the
		// listener is replaced.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy
					.getInstance(ClientInfomationActivity.this);
			// 每隔2000ms发起一次定位请求，在deactivate()中调用removeUpdates()取消定位请求
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);

		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			// Updates are removed before the proxy is destroyed, and afterwards the field is set
			// to null even if it was already null.
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location requests stop here whenever the activity leaves the foreground.
		deactivate();
	}


}
