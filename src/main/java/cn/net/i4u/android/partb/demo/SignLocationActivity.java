/*
 * Shows where a workflow step was signed. The intent's latitude and longitude strings are printed
 * as text, and the AMap view animates to that point at zoom 15. onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy are forwarded to the MapView so the map follows the activity's
 * lifecycle.
 */
package cn.net.i4u.android.partb.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * 签到位置：工单流程里某一步的经纬度（"lati"、"longi"），在地图上定位到该点并显示经纬度。
 */
public class SignLocationActivity extends BaseActivity {

	private static final String TAG = "SignLocationActivity";

	private String strLati;
	private String strLongi;

	private MapView mapView;
	private AMap aMap;
	private TextView tvLongiLati;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_location);

		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData(savedInstanceState);
	}

	private void getIntentData() {
		// Both extras stay strings and are parsed only in setViewData; there they must be decimal
		// numbers, since Double.valueOf throws on null or non-numeric text.
		strLati = getIntent().getStringExtra("lati");
		strLongi = getIntent().getStringExtra("longi");
		LogTrace.i(TAG, "getIntentData", "lati = " + strLati + ", longi = " + strLongi);
	}

	private void setTopViews() {
		setTopTitle("签到位置");
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		tvLongiLati = (TextView) findViewById(R.id.id_tv_longi_lati);
		mapView = (MapView) findViewById(R.id.map);
	}

	private void setViewData(Bundle savedInstanceState) {
		// Longitude is printed before latitude, e.g. "label：116.39，39.9", while LatLng below takes
		// latitude first.
		tvLongiLati.setText(getString(R.string.str_longi_lati) + "：" + strLongi + "，" + strLati);

		// Runs before getMap and receives the saved state, so the map can restore itself after the
		// activity is recreated.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// 把地图移到签到的位置
		LatLng location = new LatLng(Double.valueOf(strLati), Double.valueOf(strLongi));
		CameraPosition cp = new CameraPosition.Builder().target(location).zoom(15f).build();
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
