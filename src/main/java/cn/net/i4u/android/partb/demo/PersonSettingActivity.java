/*
 * Settings screen that shows the app version and the total cache size, with rows to clear the
 * cache, check for updates and open the about screen. The total cache size is the app's system
 * cache plus the app folder on the SD card. Launching the screen with the "auto_check" extra set
 * to true starts checkVersion at once, after all views are set up. Clearing asks for confirmation
 * first, then empties both caches and refreshes the size label.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.util.DataCleanManager;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.SDCardFileUtils;

import java.io.File;

/**
 * 系统设置
 *
 */
public class PersonSettingActivity extends BaseActivity {
	//打印日志的标记
	private static  final String BASE_TAG = PersonSettingActivity.class.getSimpleName();
    //清除缓存控件
	private LinearLayout lyclean;
	//检查版本更新控件
	private LinearLayout lyupdate;
	//关于
	private  LinearLayout lyabout;
	//清除缓存
	private  TextView tvclean;
	//检查版本
	private TextView tvupdate;
	//软件信息
	private TextView tvabout;

	/**
	 * False unless the starting Intent sets "auto_check"; read by getIntentData before views are
	 * built.
	 */
	private boolean autoCheckVersion = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
		// Runs last so the version check starts only after the views and listeners are ready.
		if(autoCheckVersion){
			checkVersion();
		}
	}

	/**
	 * 获取Intent携带的数据
	 * */
	private void getIntentData() {
		autoCheckVersion = getIntent().getBooleanExtra("auto_check", false);
	}

	/**
	 * 设置标题栏
	 * */
	private void setTopViews(){
		setTopTitle(R.string.str_mine_setting);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	/**
	 * 获取控件
	 * */
	private void findViews(){
		lyclean = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_clean);
		lyupdate = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_update);
		lyabout = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_about);
		tvclean = (TextView) findViewById(R.id.id_mine_personal_data_tv_clean);
		tvupdate = (TextView) findViewById(R.id.id_mine_personal_data_tv_update);
		tvabout = (TextView) findViewById(R.id.id_mine_personal_data_tv_about);
	}

	/**
	 * 设置资源
	 * */
	private void setViewData(){
		lyclean.setOnClickListener(clickListener);
		lyupdate.setOnClickListener(clickListener);
		lyabout.setOnClickListener(clickListener);
		String version = getVersion();
		// Production builds show "V" before the version, so "1.2" becomes "V1.2"; other builds
		// show "体验1.2".
		if(ConfigUtil.isPRD){
			tvupdate.setText("V"+version);
		}else{
			tvupdate.setText("体验"+version);
		}

		getTotalCacheSize();
	}

	/**
	 * 设置缓存大小
	 * */
	private void getTotalCacheSize(){
		// Adds the system cache size to the SD card folder size and formats the sum. Any exception
		// is only printed and leaves the label unchanged.
		try {

			//1.获取系统缓存数据

			long externalCache = DataCleanManager.getTotalUnFormateCacheSize(this);

			//2.获取SDCard缓存数据
			long sdCardCache = 0;
			// A null root path or a missing folder counts as 0 bytes.
			String appRootPath = SDCardFileUtils.getAppRootSDCardPath();
			if(appRootPath != null){
				File file = new File(appRootPath);
				if(file != null && file.exists()){
					sdCardCache = DataCleanManager.getFolderSize(file);
				}
			}
			String totalcache = DataCleanManager.getFormatSize(externalCache + sdCardCache);
			tvclean.setText(totalcache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.id_mine_personal_data_ly_clean:
				cleanCache();
				break;
			case R.id.id_mine_personal_data_ly_update:

				checkVersion();
				break;
			case R.id.id_mine_personal_data_ly_about:
				Intent i = new Intent(PersonSettingActivity.this,PersonSettingAboutActivity.class);
				startActivity(i);
				break;
			case R.id.top_left_btn:
				finish();
				break;
			}
		}
	};

	/**
	 *清除缓存
	 * */
	protected void cleanCache() {
		showConfirmDialog(getString(R.string.dialog_sure_clear_cache), true,
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						// Clears the system cache, reads the new size, then deletes the SD card
						// app folder before updating the label. If any step throws, the label
						// keeps its old value.
						DataCleanManager.clearAllCache(getApplicationContext());
						try {
							String totalcache = DataCleanManager.getTotalCacheSize(PersonSettingActivity.this);
							FileManagerUtil.deleteFolderFile(SDCardFileUtils.getAppRootSDCardPath(), false);
							tvclean.setText(totalcache);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new OnNegitiveClickListener() {
					@Override
					public void NegitiveClick() {
					}
				});
	}
}
