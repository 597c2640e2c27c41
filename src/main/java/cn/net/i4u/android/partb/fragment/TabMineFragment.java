/*
 * Shows the signed-in user's profile card (name, login name, role text, company, head image) and a
 * menu that opens other screens, and lets the user replace the head image or log out. The profile
 * is refreshed from SessionVo each time the tab becomes visible; the head image comes from a local
 * copy or is downloaded into one. Tapping the head opens a camera/gallery popup whose result
 * arrives in onActivityResult, which sets imgPath and posts message 1 to handler, which displays
 * and uploads the picture. imgPath is the state shared between the worker threads and handler, and
 * a successful upload rewrites the session and stored login data.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.image.photo.ChoosePictureActivity;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.I4UApplication;
import cn.net.i4u.android.partb.demo.LaunchActivity;
import cn.net.i4u.android.partb.demo.MessageCenterActivity;
import cn.net.i4u.android.partb.demo.MyQrcodeActivity;
import cn.net.i4u.android.partb.demo.PersonFeedbackActivity;
import cn.net.i4u.android.partb.demo.PersonSettingActivity;
import cn.net.i4u.android.partb.demo.PersonUseHelpActivity;
import cn.net.i4u.android.partb.demo.PersonalDataActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoDataVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoVo;
import cn.net.i4u.android.partb.vo.UserInfoVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class TabMineFragment extends BaseFragment {

	private static final String TAB_TAG = "TabMineFragment";
	private LinearLayout lyMine;
	private ImageView imgHead;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvPosition;
	private TextView tvCommpany;
	
	private LinearLayout lyProfile;
	private LinearLayout lyNotice;
	private LinearLayout lyQrcode;
	private LinearLayout lyHelp;
	private LinearLayout lyFeedback;
	private LinearLayout lySetting;
	private LinearLayout lyExit;
	private PopupWindow mPopupWindow;
	
    private String imgPath;//修改头像路径
    private String imgName;//修改头像名称
    private String loadUrl;
	
	/**
	 * initTopViews must run before setTopViews, which sets the title and hides buttons on the bar
	 * it prepares; findViews then fills the fields that setViewsData and the click listener use.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		LogTrace.i(TAB_TAG, "onCreateView", "-------------");
		
	    layout_view = inflater.inflate(R.layout.tab_mine, container, false);
	    
	    initTopViews(layout_view);
	    setTopViews();
	    findViews(layout_view);
	    return layout_view;
	}

	/**
	 * All seven menu rows and the head image share one clickListener, which dispatches on the view
	 * id; lyMine is looked up but given no listener.
	 */
	private void findViews(View v) {
		
		lyMine = (LinearLayout)v.findViewById(R.id.id_ly_mine);
		imgHead = (ImageView)v.findViewById(R.id.id_img_mine_head);
		tvName = (TextView)v.findViewById(R.id.id_tv_mine_name);
		tvAccount = (TextView)v.findViewById(R.id.id_tv_mine_account);
		tvPosition = (TextView)v.findViewById(R.id.id_tv_mine_position);
		tvCommpany = (TextView)v.findViewById(R.id.id_tv_mine_company);
		
		lyProfile = (LinearLayout)v.findViewById(R.id.id_ly_mine_profile);
		lyQrcode = (LinearLayout)v.findViewById(R.id.id_ly_mine_qrcode);
		lyNotice = (LinearLayout)v.findViewById(R.id.id_ly_mine_notice);
		lyHelp = (LinearLayout)v.findViewById(R.id.id_ly_mine_help);
		lyFeedback = (LinearLayout)v.findViewById(R.id.id_ly_mine_feedback);
		lySetting = (LinearLayout)v.findViewById(R.id.id_ly_mine_setting);
		lyExit = (LinearLayout)v.findViewById(R.id.id_ly_my_exit);
		
		lyProfile.setOnClickListener(clickListener);
		lyQrcode.setOnClickListener(clickListener);
		lyNotice.setOnClickListener(clickListener);
		lyHelp.setOnClickListener(clickListener);
		lyFeedback.setOnClickListener(clickListener);
		lySetting.setOnClickListener(clickListener);
		lyExit.setOnClickListener(clickListener);
		imgHead.setOnClickListener(clickListener);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_tab_mine);
		hideLeftBtn(true);
		hideRightBtn(true);
	}
	/**
	 * The lifecycle callbacks below only log; data loading happens in setUserVisibleHint instead.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		LogTrace.i(TAB_TAG, "onResume", "-------------");
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		LogTrace.i(TAB_TAG, "onDestroyView", "-------------");
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogTrace.i(TAB_TAG, "onDestroy", "-------------");
		
	}
	@Override
	public void onPause() {
		super.onPause();

		LogTrace.i(TAB_TAG, "onPause", "-------------");
		
	}

	
	@Override
	public void onStart() {
		super.onStart();

		LogTrace.i(TAB_TAG, "onStart", "-------------");
		
	}

	@Override
	public void onStop() {
		super.onStop();

		LogTrace.i(TAB_TAG, "onStop", "-------------");
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------" + isVisibleToUser);
		
		// Refreshing on each visible event means a head image or name changed elsewhere in the
		// session shows the next time the tab is shown; it relies on findViews having already set
		// the view fields.
		if (isVisibleToUser) {
			setViewsData();
		}
	}


	private void setViewsData() {
		
		// The role is stored as an id and mapped to display text by FindValueById; the login name
		// comes from the session rather than the user info.
		UserInfoVo userInfo = SessionVo.getDefault().getUserInfo();
		setText(tvName, userInfo.getName());
		setText(tvAccount, SessionVo.getDefault().getLoginName());
		setText(tvPosition, FindValueById.getUserrRole(userInfo.getUserRole()));
		setText(tvCommpany, userInfo.getCompanyName());
		
		String headImg = userInfo.getHeadImg();
		LogTrace.i(TAB_TAG, "setViewsData", "headImg = " + headImg);

		checkHeadImage(headImg);
	}
	
	private void checkHeadImage(String headImg) {

		// When a local copy of the remote image exists, it is decoded straight from disk;
		// otherwise an empty file is created at the same path and the download writes into it.
		if (FileManagerUtil.isNetPicExist(headImg)) {
			imgHead.setImageDrawable(Drawable.createFromPath(FileManagerUtil.getNetFilePath(headImg)));
		} else {
			File file;

		try {
			file = new File(FileManagerUtil.getNetFilePath(headImg));
			file.createNewFile();
			downFile(file, headImg);
		} catch (IOException e) {
			e.printStackTrace();
			}
		}
	}
	/**
	 * FileAsyncHttpResponseHandler streams the response body into the given file, so onSuccess can
	 * decode the image from that path.
	 */
	private void downFile(File file, String headImg) {
		HttpClientUtil.get(getActivity(), headImg, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				
				LogTrace.i("BaseFragment", "downFile", "onSuccess------------");
				imgHead.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				
				LogTrace.i("BaseFragment", "downFile", "onFailure------------");
				
				// Removes the placeholder file that checkHeadImage created, so no empty or partial
				// image stays at that path.
				file.delete();
			}
		});
	}
	
	/**
	 * Request codes 1 (camera) and 2 (gallery) match those passed to startActivityForResult in
	 * showPopWindow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogTrace.i(TAB_TAG, "onActivityResult", "resultCode=" + resultCode
				+ "     " + "requestCode=" + requestCode);
		// Cancelled or failed picks leave the head image and imgPath untouched.
		if(resultCode==Activity.RESULT_OK){//返回标记成功	
			
		  switch(requestCode) {
          case 1:// 相机返回
            if(data!=null){
              final String thumbPath = data.getStringExtra("thumbPath");
              if(thumbPath != null){
                imgPath = "file://"+thumbPath;
                LogTrace.i("BaseFragment", "onActivityResult", "REQUEST_CODE_CAMERA----thumbPath = " + thumbPath);
                // The thread only posts message 1; the display and upload run in handleMessage on
                // the thread handler was created on.
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
              }
            }
            if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
              Uri uri = data.getData();
            }
            break;
          case 2:// 相册返回
            if(data!=null){
              // The picker returns paths under "data"; since it was opened with max 1, only the
              // first entry is used below.
              final ArrayList<String> pathList = data.getStringArrayListExtra("data");
              LogTrace.i("BaseFragment", "onActivityResult", "GALLERY---" + pathList.toString());
              if(StringUtil.isEmpty(pathList)){
                
              } else{
                // 生成缩略图
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Building the thumbnail through PressImage happens here off the main
						// thread, then the resulting path is handed over through imgPath.
						File f = new File(pathList.get(0));
						if (f!=null && f.exists()) {
							Uri uri = Uri.fromFile(f);
							LogTrace.i("BaseFragment", "REQUEST_CODE_GALLERY", "uri = " + uri.toString());
							String thumbPath = PressImage.saveThumbBitmap(getActivity(),uri);
							// imgPath is written from this worker thread and read in handleMessage
							// after the message arrives. If the file is absent, imgPath is cleared.
							imgPath = thumbPath == null ? null : "file://" + thumbPath;
						} else {
							imgPath = null;
						}
						// The message is sent even when imgPath is null; handleMessage then does
						// nothing but hide the progress dialog.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						LogTrace.i("BaseFragment", "onActivityResult", "REQUEST_CODE_GALLERY----imgPath = " + imgPath);
					}
				}).start();
              }
            }
            break;
          
        }
       
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = null;

			// Each case opens one screen; the notice entry uses the base-class
			// startActivity(Class) helper, the others build an Intent.
			int id = v.getId();
			switch (id) {
			case R.id.id_ly_mine_profile:
				intent = new Intent(getActivity(), PersonalDataActivity.class);
				startActivity(intent);
				break;

			case R.id.id_ly_mine_notice:
				startActivity(MessageCenterActivity.class);
				break;

			case R.id.id_ly_mine_qrcode:
				Intent intentQrcode = new Intent(getActivity(), MyQrcodeActivity.class);
				startActivity(intentQrcode);
				break;

			case R.id.id_ly_mine_help:
				Intent i = new Intent(getActivity(), PersonUseHelpActivity.class);
				startActivity(i);
				break;

			case R.id.id_ly_mine_feedback:
				Intent intentfeedback = new Intent(getActivity(), PersonFeedbackActivity.class);
				startActivity(intentfeedback);
				break;

			case R.id.id_ly_mine_setting:
				Intent intentsetting = new Intent(getActivity(), PersonSettingActivity.class);
				startActivity(intentsetting);
				break;
			case R.id.id_img_mine_head:
				showPopWindow(v);
				break;
			case R.id.id_ly_my_exit:
				// Logging out needs confirmation; only the positive button acts, the negative one
				// just closes the dialog.
				showConfirmDialog(getString(R.string.dialog_sure_sure_toexitlogin), true,
						new OnPositiveClickListener() {
							
							@Override
							public void positiveClick() {
								exitToLogin();
							}
						}, new OnNegitiveClickListener() {
							@Override
							public void NegitiveClick() {
								
							}
						});
				break;
			}
		};
	};
	
	/**
	 * Sends the logout action with the stored login name and encrypted password, the package name
	 * as appId and the version type; the push id saved under "baidu_push" is added only when
	 * non-empty.
	 */
	protected void exitToLogin() {
		RequestParams params = new RequestParams();

		String packageName = AppInfoUtil.getAppPackageName(getActivity());

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBUserLogout");
		params.put("appId", packageName);
		params.put("type", ConfigUtil.APP_VER_TYPE);
		String bpush = SPUtil.getDataFromLoacl(getActivity(), "baidu_push");
		if (!StringUtil.isEmpty(bpush)) {
			params.put("bpush", bpush);
		}
		
		HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_logout));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAB_TAG, "userLogOut", "onSuccess = " + content);
				
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(content, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status "0" clears the saved userName, passwd and LOGO_IMG, opens LaunchActivity
				// and finishes the host activity; "500" asks for a new login; any other status
				// shows the server's msg, and a body Gson cannot parse is shown as is.
				if (requestVo!=null) {
					if (requestVo.getStatus().equals("0")) {
						SPUtil.insertDataToLoacl(getActivity(), "userName", "");
						SPUtil.insertDataToLoacl(getActivity(), "passwd", "");
						SPUtil.insertDataToLoacl(getActivity(), "LOGO_IMG", "");
						startActivity(LaunchActivity.class);
						getActivity().finish();
					}else if (requestVo.getStatus().equals("500")) {
						showReloginDialog();
					}else{
						showTipsDialog(requestVo.getMsg());
					}
				}else{
					showTipsDialog(content);
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAB_TAG, "logout", "onFailure = " + error);
				// frozenAccount is checked first; the generic failure dialog appears only when it
				// returns false.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, which
	 * lets worker threads hand results back to the views.
	 */
	private Handler handler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	      super.handleMessage(msg);
	      switch(msg.what){
	        
	        case 1:
	          hideProgressDialog();
	          // A null imgPath means the pick produced no thumbnail, so the head image and server
	          // stay unchanged.
	          if (imgPath!=null) {
	        	  ImageLoader.getInstance().displayImage(imgPath, imgHead);
	        	  File file = new File(imgPath.replace("file://", ""));
	        	  if (file!=null && file.exists()) {
					try {
						upLoadHead(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	        	  }
	          }
	          break;
	      }
	    };
	};

	/**
	 * Reads the picture's rotation from its metadata, compresses it through ImageDispose with the
	 * value 400, and writes it over srcPath when desPath is null or to desPath plus the source
	 * name otherwise, e.g. /a/b.jpg with /c gives /c/b.jpg.
	 */
	private void saveThumbBitmap(String srcPath,String desPath){
		if (srcPath!=null) {
			File f = new File(srcPath);
			if (f!=null && f.exists()) {
				String fileName = f.getName();
				
				Bitmap bitmap = null;
				
				int degree = ImageDispose.readPictureDegree(srcPath);
				Log.i("saveThumbBitmap", "degree = " + degree);
				try {
					bitmap = ImageDispose.pressBitmap(f, degree,400);
					if (desPath == null) {
						ImageDispose.saveThumbBitmap(srcPath, bitmap);
					}else{
						ImageDispose.saveThumbBitmap(desPath+"/"+fileName, bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
				// The bitmap is recycled after saving to free its pixel memory; it stays null if
				// pressBitmap threw.
				if(bitmap!=null){
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 自定义popupWindow窗口
	 * 
	 */
	private void showPopWindow(View v) {
		// Items are keyed by their string resource ids, and the clicked item's id comes back as
		// key, so the switch cases must use the same ids.
		ArrayList<Integer> contentList = new ArrayList<Integer>();
		contentList.add(R.string.str_pop_image_camera);
		contentList.add(R.string.str_pop_image_gallery);
		ShowPopupWindowUtil.show(getActivity(), v, contentList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
			
			@Override
			public void onPopItemClick(int key) {
				Intent intent;

				switch (key) {
				case R.string.str_pop_image_camera:
					intent = new Intent();
					intent.setClass(getActivity(), TakingPicturesActivity.class);
					startActivityForResult(intent, 1);
					break;
				
				case R.string.str_pop_image_gallery:
					intent = new Intent(getActivity(), ChoosePictureActivity.class);
					// Limits the gallery to one picture, which is why only the first returned path
					// is used.
					intent.putExtra("max", 1);
					startActivityForResult(intent, 2);
					break;
				}
			}
		});
	}

	/**
	 * Posts the picture as a multipart file under "headImg" along with the stored credentials;
	 * RequestParams.put with a File throws FileNotFoundException if the file has gone.
	 */
	protected void upLoadHead(File file) throws FileNotFoundException {
		RequestParams params = new RequestParams();

		params.put("action", "partBUpdateUserInfo");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("headImg", file);
		
		HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i("BaseFragment", "upLoadHead", "onSuccess = " + content);

				Gson gson = new Gson();
				UpdateUserInfoVo updateUserInfoVo = null;
				try {
					updateUserInfoVo = gson.fromJson(content, UpdateUserInfoVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (updateUserInfoVo != null) {
					// On status "0" the returned user info replaces both the application's login
					// data and the session copy, then the whole login data is saved as JSON under
					// "i4u_user_login_data" so it outlasts a restart; a null data block leaves
					// everything unchanged without a message.
					if (updateUserInfoVo.getStatus().equals("0")) {
						UpdateUserInfoDataVo data = updateUserInfoVo.getData();
						if (data!=null) {
							I4UApplication.getUserLoginDataVo().setUserInfo(data.getUserInfo());
							SessionVo.getDefault().setUserInfo(data.getUserInfo());
							String userLoginData = gson.toJson(I4UApplication.getUserLoginDataVo());
							SPUtil.insertDataToLoacl(getActivity(), "i4u_user_login_data", userLoginData);
						}
					} else if (updateUserInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(updateUserInfoVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
				
			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				// Failures are handled the same way as in exitToLogin: frozen-account handling
				// first, the generic dialog otherwise.
				hideProgressDialog();
				LogTrace.i("BaseFragment", "upLoadHead", "onFailure = " + error);
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}
	
}
