/*
 * Runs a check-in screen. It shows a map that follows the device through the AMap location source,
 * keeps a grid of photo thumbnails built from camera, gallery and delete-screen results, and takes
 * a remark from a separate screen. On confirmation it posts all of these with the session
 * credentials as one request. A location fix fills the address only while isRefresh is set.
 * Tapping the address row re-arms it, and submit is blocked until an address is present.
 * imgPathList is shared by the grid adapter, onActivityResult and the main-thread handler. onPause
 * stops location updates through deactivate.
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
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.StringUtil;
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

public class CheckinActivity extends BaseActivity implements LocationSource,AMapLocationListener{
	private final String TAG = "CheckinActivity";
	
	/**
	 * Request codes matched in onActivityResult; the remark screen result is matched by the
	 * literal 11 instead of a constant.
	 */
	private static final int REQUEST_CODE_CAMERA = 1; 						// 相機的返回值
	private static final int REQUEST_CODE_GALLERY = 2;						// 图库的返回值
	private static final int REQUEST_CODE_DELETE = 3;						// 删除图片的返回值
	
	/**
	 * Last upload percentage, written in onProgress and shown as the progress dialog text, e.g.
	 * "25%".
	 */
	private int intPercent = 0;												// 上传百分比
	/**
	 * Created once per activity instance in findViews and sent as submitKey, so every submission
	 * from the same screen carries the same key.
	 */
	private UUID uuid;														// 唯一标识
	/**
	 * True while waiting for a fix with an address; cleared once an address is shown, set again
	 * when the address row is tapped.
	 */
	private boolean isRefresh = true;										// 是否刷新经纬度
	
	private NoScrollGridView noScrollgridview;								// 图片
	private ArrayList<String> imgPathList;									// 图片集合
	private ImageCaptureAdapter adapter;									// 图片Adapter
	/**
	 * Comma-joined ids gathered from delete results; the first result sets it, later ones append,
	 * e.g. "a" then "b" gives "a,b".
	 */
	private String fileIds;
	
	private LinearLayout mLayout;
	private LinearLayout lyLongiLati;										// 经纬度
	private TextView tvLongiLati;	
	private ImageView imgRefreshLocation;
	
	private LinearLayout lyRemark;											// 备注外层LinearLayout
	private TextView tvRemark;
	private String imgPath;													// 拍照保存的图片路径
	private String imgName;													// 拍照保存的图片名称
	private PopupWindow mPopupWindow;
	
	private MapView mapView;												// 地图
	private AMap aMap;														// 地图
	private MyLocationStyle locationStyle;									// 地图
	private OnLocationChangedListener mListener;							// 地图
	private LocationManagerProxy mLocationManagerProxy;						// 地图
	private UiSettings uiSettings;											// 地图
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        // Only makes sure imgPathList exists before setViewData hands it to the adapter.
        getIntentData();
    	initTopViews();
    	initSubmitBtnOne();
    	setSubmitBtn();
        setTopViews();
        // Must run before setViewData, which attaches listeners and the adapter to the views found
        // here.
        findViews();
        setViewData(savedInstanceState);
    }
    
    private void getIntentData(){
    	if (imgPathList == null) {
    		imgPathList = new ArrayList<String>();
		}
    }
    
    private void setSubmitBtn(){
    	imgSubmit.setOnClickListener(clickListener);
    	tvSubmit.setText(R.string.btn_confirm);
    }
    
    private void setTopViews(){
    	setTopTitle(R.string.str_title_checkin);
    	setTopLeftBtnImage(R.drawable.icon_back);
    	showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
    	top_left_btn.setOnClickListener(clickListener);
    }
    
    private void findViews(){
    	uuid = UUID.randomUUID();
		
    	mLayout = (LinearLayout)findViewById(R.id.ly_checkin);
    	
		lyLongiLati = (LinearLayout)findViewById(R.id.id_checkin_ly_longi_lati);	
		lyRemark = (LinearLayout) findViewById(R.id.id_checkin_ly_remark);
		
		tvLongiLati = (TextView)findViewById(R.id.id_checkin_tv_longi_lati);
		imgRefreshLocation = (ImageView)findViewById(R.id.id_checkin_img_refresh_location);
		
		tvRemark = (TextView) findViewById(R.id.id_checkin_tv_remark);
		
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		mapView = (MapView) findViewById(R.id.map);
    }
    
    private void setViewData(Bundle savedInstanceState){
    	lyLongiLati.setOnClickListener(clickListener);
		tvLongiLati.setText(getString(R.string.str_now_loading_location));
		imgRefreshLocation.setVisibility(View.GONE);
		lyRemark.setOnClickListener(clickListener);
		
		adapter = new ImageCaptureAdapter(this);
		adapter.setContentList(imgPathList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setOnItemClickListener(itemClickListener);
		
		// MapView needs onCreate with the saved state before getMap is used in init.
		mapView.onCreate(savedInstanceState);
		init();
    }
    
    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guard so the map is configured only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }
    
    private void setUpMap() {
    	uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
    	// 设置定位监听
    	aMap.setLocationSource(this);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 自定义系统定位小蓝点
        locationStyle = new MyLocationStyle();
        // Fully transparent stroke and fill hide the accuracy circle around the position marker.
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(locationStyle);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Passes the shared path list so the tapped position can be resolved to its image.
			ImageCaptureUtil.onItemClick(CheckinActivity.this, view, position, imgPathList);
		}
		
    };
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        super.onActivityResult(requestCode, resultCode, data); 
        // Only successful results are handled; cancelled screens leave the list and remark
        // unchanged.
        if(resultCode == RESULT_OK){
        	switch(requestCode){
        	case REQUEST_CODE_CAMERA:
				if (data!=null) {
					String thumbPath = data.getStringExtra("thumbPath");
					if (thumbPath!=null) {
						imgPathList.add("file://"+thumbPath);
						LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_CAMERA----imgUriList = " + imgPathList.toString());
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}
				if(data!=null){
					if (data.getData() != null && "file".equals(data.getData().getScheme())) {
						data.getData();
					}
				}
				break;
        	case REQUEST_CODE_GALLERY:
        		if (data!=null) {
        			final ArrayList<String> pathList = data.getStringArrayListExtra("data");
            		LogTrace.i(TAG, "onActivityResult", "GALLERY---" + pathList.toString());
            		if (!StringUtil.isEmpty(pathList)) {
                		showProgressDialog("正在处理图片"); 
                		// Thumbnails are made off the main thread into thumbList. The message below
                		// hands it to the main thread, which appends it to imgPathList, hides the
                		// dialog and refreshes the grid.
                		new Thread(new Runnable(){
    						@Override
    						public void run() {
    							ArrayList<String> thumbList = new ArrayList<String>();
    							for (int i = 0; i < pathList.size(); i++) {
        							File f = new File(pathList.get(i));
        							// Missing files and failed thumbnails are skipped, so
        							// thumbList can be shorter than pathList.
        							if (f!=null && f.exists()) {
        								Uri uri = Uri.fromFile(f);
        								LogTrace.i(TAG, "REQUEST_CODE_GALLERY", "uri = " + uri.toString());
        								String thumbPath = PressImage.saveThumbBitmap(CheckinActivity.this, uri);
        								if (thumbPath != null)
        									thumbList.add("file://"+thumbPath);
        							}
        						}
    							// what = 1 is the only case the handler acts on.
    							Message msg = new Message();
								msg.what = 1;
								msg.obj = thumbList;
								handler.sendMessage(msg);
			            		LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_GALLERY----imgUriList = " + thumbList.toString());
    						}
                        		
        				}).start();
                		
        			}
				}
        		break;
        	case REQUEST_CODE_DELETE:
        		if (data!=null) {
        			// The delete screen returns the remaining image list, which replaces
        			// imgPathList only when it is present.
        			ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
        			String deleteIds = data.getStringExtra("fileIds");
        			if (urls!=null) {
        				if (fileIds !=null) {
        					fileIds += "," + deleteIds;
        				}else {
        					fileIds = deleteIds;
        				}
        				LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
        				imgPathList = urls;
        				adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
        			}
				}
        		break;
        	case 11:
        		// 备注页面返回
        		setRemarkData(data);
        		break;
        	default:
        		break;
        	}
        }
    }
    
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * the dialog and adapter. Case 1 appends the worker's thumbnails to imgPathList, then
	 * refreshes the grid.
	 */
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	hideProgressDialog();
            	imgPathList.addAll((ArrayList<String>) msg.obj);
            	adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * A null intent keeps the old remark. An empty remark resets strRemark to "" and shows the
     * input prompt, which keeps submission blocked.
     */
    private void setRemarkData(Intent data){
		if (data!=null) {
			strRemark = data.getStringExtra("strRemark");
			if (!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			}else {
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}
    
    /**
     * Reads the file's rotation, compresses it through pressBitmap with that degree and 400, and
     * saves the result. With no desPath it saves over the source; otherwise it saves under desPath
     * with the same file name. The bitmap is recycled afterwards.
     */
    private void saveThumbBitmap(String srcPath,String desPath){
    	if (srcPath!=null) {
    		File f = new File(srcPath);
        	if (f!=null&&f.exists()) {
        		String fileName = f.getName();
        		Bitmap bitmap = null;
        		int degree = ImageDispose.readPictureDegree(srcPath);
        		Log.i("saveThumbBitmap", "degree = " + degree);
        		try {
        			bitmap = ImageDispose.pressBitmap(f, degree, 400);
        			if (desPath == null) {
        				ImageDispose.saveThumbBitmap(srcPath, bitmap);
        			}else {
        				ImageDispose.saveThumbBitmap(desPath+"/"+fileName, bitmap);
        			}
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        		// Runs even when saving failed, so the bitmap is not kept after an IOException.
        		if (bitmap!=null) {
        			bitmap.recycle();
				}
        	}
		}
	}
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.top_left_btn:
            	finish();
            	break;
            case R.id.id_ibtn_submit:
            	arriveSceneConfirm();
            	break;
            case R.id.id_checkin_ly_longi_lati:
            	// Clearing the address blocks submission until onLocationChanged delivers a new
            	// fix with an address.
            	isRefresh = true;
            	strLongiLati = "";
            	tvLongiLati.setText(getString(R.string.str_now_loading_location));
        		imgRefreshLocation.setVisibility(View.GONE);
            	break;
            case R.id.id_checkin_ly_remark:
            	startRemarkActivity(CheckinActivity.this, strRemark);
				break;
            default:
                break;
            }
        }
    };
    
    private void arriveSceneConfirm() {
		// Checks run in this order: location first, then remark; both must be non-empty before the
		// confirmation dialog appears.
		if (StringUtil.isEmpty(strLongiLati)) {
			showToast("请填写当前位置");
		}else if (StringUtil.isEmpty(strRemark)) {
			showToast("请填写备注");
		}else {
			showConfirmDialog("确定签到吗？");
		}
	}
    
    private void showConfirmDialog(String msg){
		// Only the positive button acts. A FileNotFoundException from adding images is printed,
		// and no request is sent.
		showConfirmDialog(msg, true, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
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
    
    private void httpRequest() throws FileNotFoundException{
		RequestParams params = new RequestParams();
		// Credentials come from the shared session, not from this screen.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBUserCheckin");
		params.put("remark", strRemark);
		params.put("longi", strLongi);
		params.put("lati", strLati);
		params.put("submitKey", uuid);
		// Adds the grid's images to the same params under the key "partList".
		Image2Params.addImageToParams(params,"partList",imgPathList);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(intPercent+"%");
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.e(TAG, "bytesWritten:"+bytesWritten+"totalSize:"+totalSize);
				// Computed in long before the cast, e.g. 512 of 2048 bytes gives 512*100/2048 =
				// 25.
				intPercent = (int)(bytesWritten*100/totalSize);
				getMpDialog().setMessage(intPercent+"%");			
			}
			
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
				// Status "0" means success and "500" asks for a new login; any other status shows
				// the server message. A body that does not parse as JSON is shown as is.
				if (requestVo!=null) {
					if (requestVo.getStatus().equals("0")) {						
						showSuccess();
					}else if(requestVo.getStatus().equals("500")){
						showReloginDialog();
					}else {
						showTipsDialog(requestVo.getMsg());
					}
				}else {
					showTipsDialog(content);
				}
			}
			
			@Override
			public void onFailure(int code, Header[] headers, String error,	Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// The failure dialog appears only when frozenAccount returns false for this error
				// text.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}
    
    private void showSuccess(){
    	showConfirmDialog(getString(R.string.dialog_checkin_success), false, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
				// Reports success to the calling screen before closing.
				setResult(RESULT_OK);
				finish();
			}
		}, null);
    }

	/**
	 * These platform location callbacks only log; positions are handled in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.e(TAG,"onLocationChanged");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG,"onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG,"onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG,"onProviderDisabled");
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e(TAG,"onLocationChanged");
		// A null mListener means deactivate has run, so late updates are dropped.
		if (mListener != null && amapLocation != null) {
			// Once an address has been shown, later fixes are ignored and the camera stops
			// following until the row is tapped again.
			if (isRefresh) {
				if (amapLocation != null 
						&& amapLocation.getAMapException().getErrorCode() == 0) {
					strLati = String.valueOf(amapLocation.getLatitude());
					strLongi = String.valueOf(amapLocation.getLongitude());
					Bundle locBundle = amapLocation.getExtras();
					// Without extras the coordinates are still stored, but isRefresh stays true
					// and the address stays empty, so the next fix tries again.
					if (locBundle != null) {
						strLongiLati = locBundle.getString("desc").replace(" ", "");
						tvLongiLati.setText(strLongiLati);
						imgRefreshLocation.setVisibility(View.VISIBLE);
						isRefresh = false;
					}
					// The coordinates go back through the stored strings to centre the camera at
					// zoom 15.
					LatLng location = new LatLng(Double.valueOf(strLati),Double.valueOf(strLongi)); 
					CameraPosition cp = new CameraPosition.Builder().target(location).zoom(15f).build();
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
				}else {
					Log.e("AmapErr","Location ERR:" + amapLocation.getAMapException().getErrorCode());
				}
			}			
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is kept so onLocationChanged can move the map's marker; the proxy and its
		// updates are started only once until deactivate clears them.
		mListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔2000毫秒，距离15米
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Called from onPause as well as by the map. Nulling the proxy lets the next activate
		// start updates afresh.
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
		// MapView needs each lifecycle call forwarded from the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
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
		mapView.onDestroy();
	}
	
	/**
	 * Shared by the location callback, validation and request. strLongiLati is the address text,
	 * and strLongi and strLati are sent as decimal strings.
	 */
	private String strLongiLati = "";
	private String strRemark = "";
	private String strLongi = "";
	private String strLati = "";
}
