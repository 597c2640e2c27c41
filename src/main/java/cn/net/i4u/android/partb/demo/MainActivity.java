/*
 * Runs the main four-page tab screen (home, order, equipment, mine) in a ViewPager, with a row of
 * indicator views whose icon alpha follows the selected or swiping page. mTabs and mTabIndicator
 * are parallel lists indexed 0 to 3, and the page listener, click listener and setPage methods all
 * rely on that shared order. Intent extras can restart the app, trigger a re-login or schedule a
 * delayed QR-code lookup on the home tab. Resuming after more than 30 seconds since the stored
 * login time re-logs in, and crash log files are uploaded once on create. The back key opens a
 * quit dialog instead of leaving.
 */
package cn.net.i4u.android.partb.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.fragment.TabEquipmentFragment;
import cn.net.i4u.android.partb.fragment.TabHomeFragment;
import cn.net.i4u.android.partb.fragment.TabMineFragment;
import cn.net.i4u.android.partb.fragment.TabOrderFragment;
import cn.net.i4u.android.partb.service.HomeKeyEventListenerService;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.ChangeColorIconWithTextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends BaseFragmentActivity {

	private static final String TAG = "MainActivity";

	/**
	 * Set from the intent in getIntentData and read later by mHandler when the delayed QR lookup
	 * fires.
	 */
	private String QRCode;

	/**
	 * Order here must match mTabIndicator and the indices used in clickListener. The adapter hands
	 * out these same instances, which is why mTabs.get(0) can be cast to TabHomeFragment
	 * elsewhere.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	private List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<ChangeColorIconWithTextView>();

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BASE_TAG = TAG;
		setContentView(R.layout.activity_main);
		// queryQRCode only posts a delayed message, so initTabs below has filled mTabs before the
		// handler casts mTabs.get(0).
		getIntentData();
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		initTabs();

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// With four pages a limit of 3 keeps every other page alive, so no tab fragment is torn
		// down when switching tabs.
		mViewPager.setOffscreenPageLimit(3);

		LogTrace.i(TAG, TAG, "--------------onCreate--------------");

		upLoadErrorLog();
	}

	private void getIntentData() {

		String content = getIntent().getStringExtra("content");
		QRCode = getIntent().getStringExtra("QRCode");

		if (content != null) {
			// "exit" relaunches the package's launch activity and closes this one; "login" re-logs
			// in and may still run the QR lookup.
			if (content.equals("exit")) {
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				startActivity(i);
				finish();
			} else if (content.equals("login")) {
				reLogin(requestListener);
				if (QRCode != null) {
					queryQRCode();
				}
			}
		} else if (QRCode != null) {
			queryQRCode();
		}

	}

	private void initTabs() {
		TabHomeFragment tabHomeFragment = new TabHomeFragment();
		mTabs.add(tabHomeFragment);

		TabOrderFragment tabOrderFragment = new TabOrderFragment();
		mTabs.add(tabOrderFragment);

		TabEquipmentFragment tabEquipmentFragment = new TabEquipmentFragment();
		mTabs.add(tabEquipmentFragment);

		TabMineFragment tabMineFragment = new TabMineFragment();
		mTabs.add(tabMineFragment);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};

		initTabIndicator();

	}

	/**
	 * View order must match the page order in initTabs, because indices 0 to 3 are shared between
	 * the two lists.
	 */
	private void initTabIndicator() {
		ChangeColorIconWithTextView home = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_home);
		ChangeColorIconWithTextView order = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_order);
		ChangeColorIconWithTextView equpiment = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_equipment);
		ChangeColorIconWithTextView mine = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_mine);
		mTabIndicator.add(home);
		mTabIndicator.add(order);
		mTabIndicator.add(equpiment);
		mTabIndicator.add(mine);

		home.setOnClickListener(clickListener);
		order.setOnClickListener(clickListener);
		equpiment.setOnClickListener(clickListener);
		mine.setOnClickListener(clickListener);

		// Only the home indicator starts fully lit, matching page 0 being shown first.
		home.setIconAlpha(1.0f);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			LogTrace.i(TAG, "onPageSelected", "position=" + position + "   isADD = " + mTabs.get(position).isAdded());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A positive offset means the pager sits between page position and position+1, so the
			// two icons cross-fade. For example, position 1 and offset 0.25 give the order icon
			// 0.75 and the equipment icon 0.25.
			if (positionOffset > 0) {
				ChangeColorIconWithTextView left = mTabIndicator.get(position);
				ChangeColorIconWithTextView right = mTabIndicator.get(position + 1);

				left.setIconAlpha(1 - positionOffset);
				right.setIconAlpha(positionOffset);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All icons are dimmed first, so only the tapped one is left at full alpha; the pager
			// then jumps there without a smooth scroll.
			resetOtherTabs();

			switch (v.getId()) {
			case R.id.id_indicator_home:
				mTabIndicator.get(0).setIconAlpha(1.0f);
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.id_indicator_order:
				mTabIndicator.get(1).setIconAlpha(1.0f);
				mViewPager.setCurrentItem(1, false);

				break;
			case R.id.id_indicator_equipment:
				mTabIndicator.get(2).setIconAlpha(1.0f);
				mViewPager.setCurrentItem(2, false);

				break;
			case R.id.id_indicator_mine:
				mTabIndicator.get(3).setIconAlpha(1.0f);
				mViewPager.setCurrentItem(3, false);
				break;
			default:
				break;
			}
		}
	};

	private void resetOtherTabs() {
		for (int i = 0; i < mTabIndicator.size(); i++) {
			mTabIndicator.get(i).setIconAlpha(0);
		}
	}

	/**
	 * Returns a 1-based page number, e.g. 3 for the equipment tab at index 2, or 0 before the
	 * pager exists.
	 */
	public int getCurrentPage() {
		if (mViewPager != null) {
			return mViewPager.getCurrentItem() + 1;
		}
		return 0;
	}

	/**
	 * Lets other code jump to the order tab with the same dim-then-light steps the click handler
	 * uses.
	 */
	public void setPageOrder() {
		resetOtherTabs();
		mTabIndicator.get(1).setIconAlpha(1.0f);
		mViewPager.setCurrentItem(1, false);
	}

	public void setPageEquipment() {
		resetOtherTabs();
		mTabIndicator.get(2).setIconAlpha(1.0f);
		mViewPager.setCurrentItem(2, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pending HTTP requests tied to this activity are cancelled before the quit prompt
			// appears.
			HttpClientUtil.cancelRequest(MainActivity.this);
			showAppQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showAppQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(getString(R.string.dialog_exit_message));
		builder.setTitle(getString(R.string.dialog_exit_title));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming quit clears the expired-dialog flag, stops the home-key service,
				// finishes the activity and then ends the whole process.
				SPUtil.insertBooleanDataToLoacl(MainActivity.this, "show_expired_dialog", false);
				stopService(new Intent(MainActivity.this, HomeKeyEventListenerService.class));
				MainActivity.this.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	};

	@Override
	protected void onResume() {
		super.onResume();
		LogTrace.i(TAG, TAG, "--------------onResume--------------");

		// The stored value is a millisecond time as a string. If 45000 ms have passed, the
		// difference exceeds 30000 and reLogin runs; an empty value skips the check.
		String lastLoginTime = SPUtil.getDataFromLoacl(MainActivity.this, "i4u_login_time");
		if (!StringUtil.isEmpty(lastLoginTime)) {
			long currentTime = DateUtil.getCurrentTimeMills();
			long lastTime = Long.parseLong(lastLoginTime);
			LogTrace.i(TAG, "onResume", "currentTime - lastTime = " + (currentTime - lastTime));
			if ((currentTime - lastTime) > 30000) {
				reLogin(requestListener);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogTrace.i(TAG, TAG, "--------------onStart--------------");
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		LogTrace.i(TAG, TAG, "--------------onRestart--------------");
	};

	@Override
	protected void onStop() {
		super.onStop();
		LogTrace.i(TAG, TAG, "--------------onStop--------------");
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTrace.i(TAG, TAG, "--------------onDestroy--------------");
	};

	/**
	 * Only onRequestDataSuccess does anything: it refreshes the count shown on the home tab.
	 */
	private OnRequestListener requestListener = new OnRequestListener() {

		@Override
		public void onRequestSuccess() {

		}

		@Override
		public void onRequestFailure() {

		}

		@Override
		public void onRequestDataSuccess() {
			TabHomeFragment homeFragment = (TabHomeFragment) mTabs.get(0);
			homeFragment.updateTextCount();
		}
	};

	/**
	 * Any message, whatever its what value, runs the QR-code device query on the home fragment
	 * with the stored QRCode.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			TabHomeFragment fragment = (TabHomeFragment) mTabs.get(0);
			fragment.queryDeviceWithQRCode(QRCode);

		}
	};

	private void queryQRCode() {
		// The 1500 ms delay runs the lookup after onCreate has finished rather than inside it.
		mHandler.sendEmptyMessageDelayed(0, 1500);
	}

	private void upLoadErrorLog() {
		// Uploading is attempted only when external storage is mounted.
		String path = Environment.getExternalStorageState();
		if (!path.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String logPath = SDCardFileUtils.getSDCardPathCrash();

		File f = new File(logPath);
		// listFiles gives null when the crash folder cannot be listed, and an empty array when it
		// holds no logs; both skip the upload.
		File logFiles[] = f.listFiles();
		if (logFiles != null) {
			int length = logFiles.length;

			if (length > 0) {
				try {
					uploadLogFile(logFiles, logPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void uploadLogFile(File[] files, final String logPath) throws FileNotFoundException {
		// Without a stored login name and encrypted password the upload is skipped, so the logs
		// stay for a later start.
		if (StringUtil.isEmpty(SessionVo.getDefault().getLoginName())
				|| StringUtil.isEmpty(SessionVo.getDefault().getLoginPassEncrypt())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "uploadError");
		// All crash files go up together in one multipart post.
		params.put("errorFile", files);
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());

		HttpClientUtil.post(MainActivity.this, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.i(TAG, "onSuccess  message=" + content);
				// On success the crash log folder is cleared through FileManagerUtil, so the same
				// logs are not sent again. On failure the files are kept.
				FileManagerUtil.deleteFolderFile(logPath, false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
				Log.i(TAG, "onFailure  message=" + message);
			}
		});
	}
}
