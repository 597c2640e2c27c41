/*
 * Records arrival at the scene for the work task whose id arrives in the "workTaskId" intent
 * extra. The screen shows an AMap map and fills in the current address from location fixes. It
 * also lets the user pick an estimated completion date, enter a remark and attach photos, then
 * posts everything to the server. Location flows from activate() through the LocationManagerProxy
 * into onLocationChanged(AMapLocation), which fills the address, latitude and longitude fields
 * while isRefresh is true. Photos come back through onActivityResult, with gallery picks
 * thumbnailed on a worker thread and handed back through handler. Submitting runs
 * arriveSceneConfirm(), then the confirm dialog, then httpRequest().
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.image.Image2Params;
import cn.net.i4u.android.image.ImageCaptureAdapter;
import cn.net.i4u.android.image.ImageCaptureUtil;
import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.DateTimePicker;
import cn.net.i4u.android.view.NoScrollGridView;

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
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * Implements LocationSource so AMap starts and stops positioning through activate() and
 * deactivate(), and AMapLocationListener so the proxy can deliver fixes to
 * onLocationChanged(AMapLocation).
 */
public class OrderDetailArriveSceneActivity extends BaseActivity implements LocationSource, AMapLocationListener{
	
	private final String TAG = "OrderDetailArriveSceneActivity";
	
	private UiSettings uiSettings;
	private AMap aMap;
	private MapView mapView;
	
	private LinearLayout mLayout;
	
	private LinearLayout lyLongiLati;
	private LinearLayout lyEstimateDate;
	private LinearLayout lyRemark;
	
	private TextView tvLongiLati;
	private TextView tvEstimateDate;
	private TextView tvRemark;
	private ImageView imgRefreshLocation;
	private NoScrollGridView noScrollgridview;
	private ImageCaptureAdapter adapter;
	private ArrayList<String> imgPathList;
	/**
	 * Gate for the displayed address: while true, the next successful fix that carries extras
	 * overwrites it and sets this to false. Tapping the location row sets it back to true.
	 */
	private boolean isRefresh = true;//是否刷新当前位置
	private PopupWindow mPopupWindow;
	/**
	 * Upload percentage shown in the progress dialog; it is not reset, so onStart of a later
	 * submit first shows the value the previous upload reached.
	 */
	private int intPercent = 0;
	private String imgPath;
	private String imgName;
	/**
	 * Comma-joined ids returned by the image editor result (request 3); for example null, then
	 * "a", then "a,b" after two edits.
	 */
	private String fileIds;
	
	/**
	 * Created once per activity instance in setViewData, so every confirm sent from this screen
	 * carries the same submitKey.
	 */
	private UUID uuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_arrive_scene);
		// Must run before setViewData, which hands imgPathList to the adapter; findViews must also
		// precede setViewData, which dereferences the views.
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		setTopViews();
		findViews();
		setViewData(savedInstanceState);
	}

	private void getIntentData() {
		// getStringExtra returns null when the extra is absent, replacing the "" default.
		workTaskId = getIntent().getStringExtra("workTaskId");
		if (imgPathList == null) {
			imgPathList = new ArrayList<String>();
		}
	}
	
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_arrive_scene);
		
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		
		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void findViews() {
		mLayout =(LinearLayout) findViewById(R.id.order_detail_ly_arrive_scene);
		
		lyLongiLati = (LinearLayout) findViewById(R.id.id_order_detail_arrive_scene_ly_longi_lati);
		lyEstimateDate = (LinearLayout) findViewById(R.id.id_order_detail_arrive_scene_ly_estimateDate);
		lyRemark = (LinearLayout) findViewById(R.id.id_order_detail_arrive_scene_ly_remark);
		
		tvLongiLati = (TextView) findViewById(R.id.id_order_detail_arrive_scene_tv_longi_lati);
		imgRefreshLocation = (ImageView) findViewById(R.id.id_order_detail_arrive_scene_img_refresh_location);
		tvEstimateDate = (TextView) findViewById(R.id.id_order_detail_arrive_scene_tv_estimateDate);
		tvRemark = (TextView) findViewById(R.id.id_order_detail_arrive_scene_tv_remark);
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		mapView = (MapView) findViewById(R.id.map);
	}
	
	private void setViewData(Bundle savedInstanceState) {
		uuid = UUID.randomUUID();
		
		lyLongiLati.setOnClickListener(clickListener);
		lyEstimateDate.setOnClickListener(clickListener);
		lyRemark.setOnClickListener(clickListener);
		
		adapter = new ImageCaptureAdapter(this);
		adapter.setContentList(imgPathList);
		noScrollgridview.setAdapter(adapter);
		// A transparent selector keeps grid taps from drawing a highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));
		noScrollgridview.setOnItemClickListener(itemClickListener);
		
		// The MapView must receive onCreate with the saved state before init() calls getMap(); the
		// lifecycle overrides at the end forward the remaining calls.
		mapView.onCreate(savedInstanceState);
		
		init();
	}
	
	/**
	 * 初始化高德地图AMap对象
	 */
	private void init() {
		// Guard so the map is fetched and configured only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	private MyLocationStyle locationStyle;
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        // Enabling the location layer after registering this activity as the location source is
        // what leads AMap to call activate().
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        locationStyle = new MyLocationStyle();//设置定位点样式
        // Fully transparent stroke and fill hide the accuracy circle, leaving only the location
        // marker.
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(locationStyle);
	}
	
	/**
	 * 监听实现类
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.id_order_detail_arrive_scene_ly_longi_lati:
				// Clearing strLongiLati makes submit validation fail until a new fix with an
				// address arrives; strLati and strLongi keep their old values meanwhile.
				isRefresh = true;
				strLongiLati = "";
				tvLongiLati.setText(getString(R.string.str_now_loading_location));
				imgRefreshLocation.setVisibility(View.GONE);
				break;
			case R.id.id_order_detail_arrive_scene_ly_estimateDate:
				setEstimateDate();
				break;
			case R.id.id_order_detail_arrive_scene_ly_remark:
				startRemarkActivity(OrderDetailArriveSceneActivity.this, strRemark);
				break;
			case R.id.id_ibtn_submit:
				arriveSceneConfirm();
				break;
			case R.id.top_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void setEstimateDate() {
		DateTimePickerDialogUtil.showDateTimePicker(this, strEstimateDate, new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(String dateTime) {
				// A picked time earlier than now only shows a tip and leaves strEstimateDate
				// unchanged, so an empty date still blocks submit.
				boolean isEarly = DateUtil.isDateTimeEarly(dateTime, DateUtil.getCurrentDateTime());
				if (isEarly) {
					showTipsDialog(R.string.tips_estimateDate_early_currentDateTime);
				} else {
					strEstimateDate = dateTime;
					tvEstimateDate.setText(strEstimateDate);
				}
			}
		});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent by the gallery thread with all its thumbnails, which are added here.
			case 1:
				// The handler was created on the main thread, so the list and adapter are touched
				// there rather than on the gallery worker thread.
				imgPathList.addAll((ArrayList<String>) msg.obj);
				hideProgressDialog();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1://拍摄图片
				if (data != null) {
					String thumbPath = data.getStringExtra("thumbPath");
					if (thumbPath != null) {
						imgPathList.add("file://"+thumbPath);
						LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_CAMERA----imgUriList = "+imgPathList.toString());
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}
				if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
					data.getData();
				}
				break;
			case 2://从相册选择图片
				if (data != null) {
					final ArrayList<String> pathList = data.getStringArrayListExtra("data");
					LogTrace.i(TAG, "onActivityResult", "GALLERY---"+pathList.toString());
					if (!StringUtil.isEmpty(pathList)) {
						showProgressDialog("正在处理图片");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Missing files and failed thumbnails are skipped; the message is
								// sent even when thumbList is empty, so the progress dialog is
								// still dismissed.
								ArrayList<String> thumbList = new ArrayList<String>();
								for (int i = 0; i < pathList.size(); i++) {
									File f = new File(pathList.get(i));
									if (f != null) {
										if (f.exists()) {
											Uri uri = Uri.fromFile(f);
											LogTrace.i(TAG, "REQUEST_CODE_GALLERY", "uri = " + uri.toString());
											String thumbPath = PressImage.saveThumbBitmap(OrderDetailArriveSceneActivity.this, uri);
											if (thumbPath != null)
												thumbList.add("file://" + thumbPath);
										}
									}
								}
								
								Message msg = new Message();
								msg.what = 1;
								msg.obj = thumbList;
								handler.sendMessage(msg);
								LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_GALLERY----imgUriList = "+thumbList.toString());
							}
						}).start();
					}
				}
				break;
			case 3:
				if (data != null) {
					ArrayList<String> urls =data.getStringArrayListExtra("image_urls");
					String deleteIds = data.getStringExtra("fileIds");
					if (urls != null) {
						// Appends the editor's ids to those from earlier edits instead of
						// replacing them.
						if (fileIds != null) {
							fileIds += "," + deleteIds;
						} else {
							fileIds = deleteIds;
						}
						LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
						//更新上传图片
						imgPathList = urls;
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 11:// 备注
				setRemarkData(data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置备注数据
	 */
	private void setRemarkData(Intent data) {
		if (data != null) {
			strRemark = data.getStringExtra("strRemark");
			// An empty remark is stored as "" and the placeholder text returns, so
			// arriveSceneConfirm rejects it.
			if (!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			} else {
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}
	
	private void saveThumbBitmap(String srcPath, String desPath) {
		if (srcPath != null) {
			File f = new File(srcPath);
			if (f != null) {
				if (f.exists()) {
					String fileName = f.getName();
					Bitmap bitmap = null;
					int degree = ImageDispose.readPictureDegree(srcPath);
					Log.i("saveThumbBitmap", "degree = "+degree);
					
					try {
						bitmap = ImageDispose.pressBitmap(f, degree, 400);
						if (desPath == null){
							ImageDispose.saveThumbBitmap(srcPath, bitmap);
						} else { 	
							ImageDispose.saveThumbBitmap(desPath+"/"+fileName, bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}
	}
	
	/**
	 * 监听实现类
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the current list so the helper acts on the tapped photo's position in it.
			ImageCaptureUtil.onItemClick(OrderDetailArriveSceneActivity.this,view,position,imgPathList);
		}
	};
	
	private void arriveSceneConfirm() {
		// Checks run in order: location, then date, then remark, and only the first missing one is
		// reported; photos are optional.
		if (StringUtil.isEmpty(strLongiLati)) {
			showToast("请填写当前位置");
		} else if (StringUtil.isEmpty(strEstimateDate)) {
			showToast("请填写预计完成日期");
		} else if (StringUtil.isEmpty(strRemark)) {
			showToast("请填写备注");
		} else {
			showConfirmDialog("确定到达现场吗？");
		}
	}
	
	private void showConfirmDialog(String msg) {
		showConfirmDialog(msg, true, new OnPositiveClickListener() {
			
			@Override
			public void positiveClick() {
				// A FileNotFoundException while attaching images is only printed, so the user sees
				// no dialog and nothing is sent.
				try {
					httpRequest();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, new OnNegitiveClickListener() {
			
			@Override
			public void NegitiveClick() {
				
			}
		});
	}
	
	private void httpRequest() throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// Credentials come from the session on every request rather than from this screen.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBWorkCheckIn");
		params.put("workTaskId", workTaskId);
		params.put("estimateDate", strEstimateDate);
		params.put("remark", strRemark);
		params.put("longi", strLongi);
		params.put("lati", strLati);
		params.put("submitKey", uuid);
		// Attaches each path in imgPathList under the "partList" key; a missing file raises the
		// FileNotFoundException handled in positiveClick.
		Image2Params.addImageToParams(params, "partList", imgPathList);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				
				showProgressDialog(intPercent + "%");
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				
				Log.e(TAG, "bytesWritten:" + bytesWritten + "totalSize:"
						+ totalSize);
				// Multiplying before dividing keeps integer precision: 512000 bytes of 2048000
				// gives 100*512000/2048000 = 25.
				intPercent = (int) (100 * bytesWritten / totalSize);
				getMpDialog().setMessage(intPercent + "%");
			};
			
			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(content, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (requestVo != null) {
					// Status "0" is success, "500" asks the user to log in again, and any other
					// status shows the server's msg. A body that cannot be parsed is shown raw.
					if (requestVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(requestVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
			}
			
			@Override
			public void onFailure(int code, Header[] headers, String error,
					Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// The failure dialog appears only when frozenAccount does not claim the error.
				if(!frozenAccount(error)) showFailureDialog(error);
			}
		});
	}
	
	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_order_register_success), false, new OnPositiveClickListener() {
					
					@Override
					public void positiveClick() {
						// RESULT_OK tells the calling screen that the arrival was registered.
						setResult(RESULT_OK);
						finish();
				}
		}, null);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The platform Location callbacks only log; the fixes used here arrive through the
		// AMapLocation overload.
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
	 private OnLocationChangedListener mListener;
	    private LocationManagerProxy mLocationManagerProxy;
	    /**
	     * Empty-string defaults make the submit checks fail until a fix, a date and a remark have
	     * been set.
	     */
	    private String strLongiLati = "";
	    private String strEstimateDate = "";
	    private String strRemark = "";
	    private String strLongi = "";
	    private String strLati = "";
	    private String workTaskId = "";
	    
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e(TAG, "onLocationChanged");
		// Updates are dropped after deactivate() (null mListener) and once isRefresh is false, so
		// the marker and camera also stop following the user.
		if (mListener != null && amapLocation != null && isRefresh) {
			//获得我的位置信息
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				strLati = String.valueOf(amapLocation.getLatitude());
				strLongi = String.valueOf(amapLocation.getLongitude());
				
				Bundle locBundle = amapLocation.getExtras();
				if (null != locBundle) {
					// The "desc" extra holds the address text with spaces removed. isRefresh is
					// cleared only when extras are present, so a fix without extras leaves the
					// next one to try again.
					strLongiLati = locBundle.getString("desc").replace(" ", "");
					tvLongiLati.setText(strLongiLati);
					imgRefreshLocation.setVisibility(View.VISIBLE);
					isRefresh = false;
				}
				
				// Centres the camera on the fix at zoom 15, re-parsing the coordinates just stored
				// as strings.
				LatLng location = new LatLng(Double.valueOf(strLati).doubleValue(), Double.valueOf(strLongi).doubleValue());
				CameraPosition cp = new CameraPosition.Builder().target(location).zoom(15).build(); 
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			} else {
				String errText = "Location ERR:" + amapLocation.getAMapException().getErrorCode();
				Log.e("AmapErr", errText);
			}
		}
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationManagerProxy == null) {
			// The proxy is created once and asks for "lbs" updates at least 2000 ms and 15 m
			// apart; an existing proxy is kept and only the listener is replaced.
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			/**
			 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mLocationManagerProxy.requestLocationData(
					"lbs", 2000, 15, this);
		}
	}
	
	@Override
	public void deactivate() {
		// Clearing the listener first makes any late callback fail the mListener check in
		// onLocationChanged.
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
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
		// Stops location updates while paused, releasing the proxy so the next activate() creates
		// a new one.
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
		// Releases the map's resources after the activity itself is destroyed.
		mapView.onDestroy();
	}
	
}
