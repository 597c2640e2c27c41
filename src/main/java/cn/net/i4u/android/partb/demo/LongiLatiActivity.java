/*
 * Shows a map, locates the device and returns the chosen coordinates to the caller. Enabling
 * my-location on the map makes it call activate, which starts network location requests every 2000
 * ms. While isRefresh is true, onLocationChanged records latitude, longitude and an address
 * description, then centres the camera. Tapping the location row re-arms isRefresh; the submit
 * button asks for confirmation and then returns longi and lati as RESULT_OK extras. onPause calls
 * deactivate to stop updates.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.util.StringUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * 经纬度定位页面
 *
 */
public class LongiLatiActivity extends BaseActivity implements LocationSource,
		AMapLocationListener {
	private final String TAG = "LongiLatiActivity";
	private MapView mapView;
	private AMap aMap;
	private UiSettings uiSettings;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Set by activate and cleared by deactivate; fixes arriving while it is null are ignored.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	
	private MyLocationStyle locationStyle;

	//是否可刷新坐标
	private boolean isRefresh = true;

	//页面组件
	private LinearLayout lyLongiLati;
	private TextView tvLongiLati;
	private ImageView imgRefreshLocation;
	
	//业务变量
	private String strLongiLati = "";		//位置描述
	/**
	 * Degree values kept as text, e.g. "121.47"; returned to the caller as extras.
	 */
	private String strLongi = "";			//经度
	private String strLati = "";			//纬度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longi_lati);
		//初始化头部组件
		initTopViews();
		//初始化提交按钮
		initSubmitBtnOne();
		// Runs after initSubmitBtnOne, which comes before any use of imgSubmit and tvSubmit.
		setSubmitBtn();
		setTopViews();
		//寻找页面的view组件
		findViews();
		//设置页面数据
		setViewData(savedInstanceState);
	}
	
	/**
	 * 设置提交按钮
	 * @param None
	 * @return None
	 * 
	 */
	private void setSubmitBtn(){
		//提交按钮
		imgSubmit.setOnClickListener(clickListener);
		//提交按钮
		tvSubmit.setText(R.string.btn_confirm);
	}
	
	/**
	 * 设置抬头组件
	 * @param None
	 * @return None
	 * 
	 */
	private void setTopViews(){
		//设置标题
		setTopTitle(R.string.str_title_longi_lati);
		//设置返回按钮
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		//返回按钮
		top_left_btn.setOnClickListener(clickListener);
	}
	
	/**
	 * 寻找页面的view组件
	 * @param None
	 * @return None
	 * 
	 */
	private void findViews(){
		//页面组件赋值
		//经纬度部分
		lyLongiLati = (LinearLayout) findViewById(R.id.id_ly_longi_lati);
		tvLongiLati = (TextView) findViewById(R.id.id_tv_longi_lati);
		imgRefreshLocation = (ImageView) findViewById(R.id.id_img_refresh_location);
		
		mapView = (MapView)findViewById(R.id.map);
	}
	
	/**
	 * 设置页面组件的数据
	 * @param None
	 * @return None
	 * 
	 */
	private void setViewData(Bundle savedInstanceState){
		//经纬度部分------------------------------------------------------------------------------
		//经纬度部分组件监听
		lyLongiLati.setOnClickListener(clickListener);
		
		// The MapView must receive onCreate before getMap is called in init.
		mapView.onCreate(savedInstanceState);
		//显示经纬度部分数据
		init();
	}

	/**
	 * 初始化
	 * @param None
	 * @return None
	 * 
	 */
	private void init() {
		// The null guard keeps setUpMap to a single run.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * map坐标设置
	 * @param None
	 * @return None
	 * 
	 */
	private void setUpMap() {
		uiSettings = aMap.getUiSettings();
		//不显示默认缩放按钮
		uiSettings.setZoomControlsEnabled(false);
		//不显示定位按钮
		uiSettings.setMyLocationButtonEnabled(false);
		// With a location source set and my-location enabled, the map calls activate with its
		// listener.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);
		//设置定位类型
		aMap.setMyLocationType(1);
		//设置定位的样式  定位点背景色
		locationStyle = new MyLocationStyle();
		// Alpha 0 makes the accuracy circle's border and fill invisible.
		locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(locationStyle);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			switch (i) {
			case R.id.top_left_btn://返回按钮
				finish();
				break;
			case R.id.id_ibtn_submit://提交按钮
				arriveSceneConfirm();
				break;
			case R.id.id_ly_longi_lati://重新定位
				// The next successful fix overwrites the position. Until then strLongiLati is "",
				// so submit only shows a toast. strLongi and strLati keep their old values
				// meanwhile.
				isRefresh = true;
				strLongiLati = "";
				tvLongiLati.setText(getString(R.string.str_now_loading_location));
				imgRefreshLocation.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 确认当前位置
	 * @param None
	 *
	 */
	private void arriveSceneConfirm(){
		// An empty description means no fix with extras has arrived since the last reset.
		if (StringUtil.isEmpty(strLongiLati)) {
			showToast("请填写当前位置");
		} else {
			showConfirmDialog("确定使用当前经纬度信息吗？");
		}
	}
	
	/**
     * 显示确认对话框
     * 
     * @param msg
     */
    private void showConfirmDialog(String msg) {
    	// 设置弹出信息
		showConfirmDialog(msg, true, 
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						// 信息确认，点击提交按钮提交
						// 执行
						confirmSubmit();
					}
				},
				// 取消按钮事件处理
				new OnNegitiveClickListener() {
					@Override
					public void NegitiveClick() {
					}
				});
    }
	
    /**
     * 信息确认，点击提交按钮提交
     * @param None
     *
     */
	private void confirmSubmit(){
		// No target is set; the starting activity reads the extras in its result callback.
		Intent intent = new Intent();
		intent.putExtra("longi", strLongi);
		intent.putExtra("lati", strLati);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	/**
	 * The Android LocationListener callbacks only log; positions are handled in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		Log.e(TAG, "onLocationChanged");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, "onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG, "onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG, "onProviderDisabled");
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e(TAG, "onLocationChanged");
		// Fixes are skipped after deactivate or once a described position is locked in by
		// isRefresh being false.
		if (mListener != null && amapLocation != null) {
			if (isRefresh == true) {
				// Error code 0 marks a successful fix; any other code is logged below.
				if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
					strLati = String.valueOf(amapLocation.getLatitude());
					strLongi = String.valueOf(amapLocation.getLongitude());
					Bundle locBundle = amapLocation.getExtras();
					// isRefresh is cleared only when the fix carries extras, so fixes without a
					// description keep updating the coordinates on later callbacks.
					if (locBundle != null) {
						// Spaces are stripped from the description.
						strLongiLati = locBundle.getString("desc").replace(" ", "");
						tvLongiLati.setText(strLongiLati);
						imgRefreshLocation.setVisibility(View.VISIBLE);
						isRefresh = false;
					}
					
					// The strings are parsed back to doubles, e.g. "31.23" becomes 31.23.
					LatLng pos = new LatLng(Double.valueOf(strLati), Double.valueOf(strLongi));
					CameraPosition mCameraPosition = new CameraPosition.Builder()
							.target(pos)
							.zoom(15)// 放大
							.build();
					// The map's listener receives the fix to draw the position marker, and the
					// camera then animates to zoom 15.
					mListener.onLocationChanged(amapLocation);
					aMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(mCameraPosition));
				} else {
					Log.e("AmapErr", "Location ERR:"
							+ amapLocation.getAMapException().getErrorCode());
				}
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// One proxy serves until deactivate destroys it and sets it to null.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// 每隔2000ms发起一次网络定位请求，在deactivate()中取消并销毁
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		// Setting the field to null lets the next activate create a fresh proxy.
		mLocationManagerProxy = null;
	}


	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location updates here means no fixes are processed while the screen is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView lifecycle calls are forwarded so the map releases its resources.
		mapView.onDestroy();
	}

}
