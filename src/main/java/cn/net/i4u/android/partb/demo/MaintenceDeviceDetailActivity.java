/*
 * Shows the detail screen for one maintenance device, identified by the "deviceId" intent extra.
 * onCreate builds the top bar, the submit button and a three-page ViewPager of info, alarm and
 * record fragments. It then posts a partBClientDeviceInfo request, and setViewData uses the parsed
 * DeviceInfoDataVo to fill the header views and the info fragment. The submit button works in two
 * modes, chosen by isModifyInfo: while false it opens a role-dependent popup of device operations,
 * and while true it confirms and posts the fields gathered through addParamsModify as a
 * partBClientDeviceRegister request. Child activities started for a result report back through
 * onActivityResult, which closes this screen, reloads the alarm tab or re-renders the device data,
 * depending on the request code.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.image.page.ImagePagerActivity;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.ModifyInfoUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.fragment.TabDeviceAlermFragment;
import cn.net.i4u.android.partb.fragment.TabDeviceInfoFragment;
import cn.net.i4u.android.partb.fragment.TabDeviceRecordFragment;
import cn.net.i4u.android.partb.vo.DeviceInfoDataVo;
import cn.net.i4u.android.partb.vo.DeviceInfoVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.PagerSlidingTabStrip;

import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

public class MaintenceDeviceDetailActivity extends BaseFragmentActivity {

	private static final String TAG = "MaintenceDeviceDetailActivity";

	/**
	 * Icon sets for the info, alert and history tab images when page 0, 1 or 2 is selected; in
	 * each set only the entry at the page's own index is a "select" drawable, so ICONS_PAGE1
	 * highlights just the middle alarm icon.
	 */
	private final int[] ICONS_PAGE0 = { R.drawable.icon_sbtab_info_select, R.drawable.icon_sbtab_alert_normal, R.drawable.icon_sbtab_history_normal };
	private final int[] ICONS_PAGE1 = { R.drawable.icon_sbtab_info_normal, R.drawable.icon_sbtab_alert_select, R.drawable.icon_sbtab_history_normal };
	private final int[] ICONS_PAGE2 = { R.drawable.icon_sbtab_info_normal, R.drawable.icon_sbtab_alert_normal, R.drawable.icon_sbtab_history_select };
	private ViewPager mViewPager;
	private ImageView imgDeviceInfo, imgDeviceAlerm, imgDeviceRecord, imgDevice;
	private TextView tvClientName, tvDeviceName, tvDeviceCategory;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private String[] titles;
	/**
	 * Image paths from the last device info response, relative to the server image prefix; null
	 * until images arrive or when only the placeholder came back, in which case the image click
	 * passes an empty URL list.
	 */
	private ArrayList<String> deviceImagesList;

	private String deviceId;
	/**
	 * Not taken from the intent; set only by setViewData, so it stays null until the first info
	 * response succeeds, and submitModifyData and the image editor send whatever it holds at that
	 * moment.
	 */
	private String deviceSn;
	private DeviceInfoDataVo deviceInfoDataVo;

	/**
	 * Switched only through setModifyInfo, which also relabels the submit button; clickBtnSubmit
	 * reads it to choose between saving and the operation popup.
	 */
	private boolean isModifyInfo = false;
	/**
	 * Accumulates edited fields from addParamsModify; clearParams swaps in a fresh instance after
	 * a successful save, so fields from one save are not sent again with the next.
	 */
	private RequestParams paramsModify = new RequestParams();

	/**
	 * Created on demand by MyPagerAdapter.getItem and cached here so this activity can call into
	 * them; each stays null until the pager asks for its page.
	 */
	private TabDeviceInfoFragment tabDeviceInfoFragment;
	private TabDeviceAlermFragment tabDeviceAlermFragment;
	private TabDeviceRecordFragment tabDeviceRecordFragment;

	private PopupWindow mPopupWindow;
	private ArrayList<Integer> popWindowList;
	/**
	 * Request codes for child activities; an ID_ADD_ALERM result reloads the alarm tab in
	 * onActivityResult.
	 */
	public static final int ID_ADD_ALERM = 11;
	public static final int ID_CREATE_ORDER = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTrace.i(TAG, "onCreate", "==================================" + "savedInstanceState" + savedInstanceState + "\n" + toString());
		// Removing the support library's saved fragment bundle stops the FragmentManager from
		// restoring old fragment instances that would differ from the ones cached in the tabDevice
		// fields; the adapter then creates fresh ones.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
			LogTrace.i(TAG, "onCreate", "remove savedInstanceState" + savedInstanceState);
		}
		// Order matters: initTopViews and initSubmitBtnOne must run before setTopViews and
		// setSubmitBtnViews, which use top_left_btn, imgSubmit and tvSubmit; findViews must run
		// before setTabsValue, which configures tabs; the info request goes last because its
		// callback writes into the views found above.
		setContentView(R.layout.activity_maintence_device_detail);
		dm = getResources().getDisplayMetrics();
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtnViews();
		findViews();
		setTabsValue();
		getPartBClientDeviceInfo(deviceId);
	}

	private void getIntentData() {
		deviceId = getIntent().getStringExtra("deviceId");
	}

	private void findViews() {
		imgDeviceInfo = (ImageView) findViewById(R.id.id_intent_follow_img_result);
		imgDeviceAlerm = (ImageView) findViewById(R.id.id_intent_follow_img_info);
		imgDeviceRecord = (ImageView) findViewById(R.id.id_intent_follow_img_histroy);
		// The tab labels are blank, so the icons set by setTabImage carry the meaning; the array's
		// length of 3 also fixes the page count in MyPagerAdapter.getCount.
		titles = new String[] { "", "", "" };
		tabs = (PagerSlidingTabStrip) findViewById(R.id.id_intent_follow_tabs);
		mViewPager = (ViewPager) findViewById(R.id.id_intent_follow_viewpager);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 2 with three pages keeps every page's fragment alive, so switching tabs never
		// tears one down and the cached fields stay valid.
		mViewPager.setOffscreenPageLimit(2);
		tabs.setViewPager(mViewPager);
		// Page changes reach pageChangeListener through the tab strip, which is how the icon
		// images follow the selected page.
		tabs.setOnPageChangeListener(pageChangeListener);

		imgDevice = (ImageView) findViewById(R.id.id_img_maintence_device);
		imgDevice.setOnClickListener(clickListener);
		tvClientName = (TextView) findViewById(R.id.id_item_device_clientName);
		tvDeviceName = (TextView) findViewById(R.id.id_item_device_deviceName);
		tvDeviceCategory = (TextView) findViewById(R.id.id_item_device_deviceCategory);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_device_detail);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopLeftBtnText(R.string.btn_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_left_btn_text);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtnViews() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_operation);
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm));
		tabs.setIndicatorReduce(0.1f);
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(getResources().getColor(R.color.text_color_green));
		// 设置Tab文字的颜色及选中Tab文字的颜色
		tabs.setTextColor(getResources().getColor(R.color.text_color_blue));
		tabs.setSelectedTextColor(getResources().getColor(R.color.text_color_red));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
	/**
	 * Returns the id read from the intent in getIntentData, or null if the extra was absent.
	 */
	public String getDeviceId_2() {
		return deviceId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogTrace.i(TAG, "onResume", "===========================================");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogTrace.i(TAG, "onStart", "===========================================");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTrace.i(TAG, "onPause", "===========================================");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogTrace.i(TAG, "onStop", "===========================================");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTrace.i(TAG, "onDestroy", "===========================================");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);

		// Only RESULT_OK results are handled; any other result code leaves this screen as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes 1 and 2 both pass success on to this activity's own caller and close
			// the screen.
			case 1:
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				setResult(RESULT_OK);
				finish();
				break;
			// A newly added alarm is shown by resetting the fragment's isGetData flag before
			// requestData; the null check covers a pager that has not created page 1 yet.
			case ID_ADD_ALERM:
				if (tabDeviceAlermFragment != null) {
					tabDeviceAlermFragment.isGetData = false;
					tabDeviceAlermFragment.requestData();
				}
				break;
			// This result carries a "content" extra with DeviceInfoVo JSON: status "0" re-renders
			// the header and info tab from its data, any other status shows its msg, and text that
			// does not parse is shown as it is. RESULT_OK is set whenever data is non-null, even
			// without content.
			case 17:
				if (data != null) {
					String content = data.getStringExtra("content");
					if (content != null) {
						Gson gson = new Gson();
						DeviceInfoVo dInfoVo = null;
						try {
							dInfoVo = gson.fromJson(content, DeviceInfoVo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (dInfoVo != null) {
							if (dInfoVo.getStatus().equals("0")) {
								DeviceInfoDataVo deDataVo = dInfoVo.getData();
								if (deDataVo != null) {
									setViewData(deDataVo);
								}
							} else {
								showTipsDialog(dInfoVo.getMsg());
							}
						} else {
							showTipsDialog(content);
						}
					}
					setResult(RESULT_OK);
				}
				break;

			}
		}
	}

	/**
	 * One listener is shared by the back button, the device image and the submit button, and it
	 * dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_img_maintence_device:
				startImageCaptureActivity();
				break;
			case R.id.id_ibtn_submit:
				clickBtnSubmit(v);
				break;

			}
		}
	};

	/**
	 * In edit mode it saves only after the user confirms. Otherwise it does nothing until device
	 * info has loaded, and for a device with an empty clientId it shows the unregistered tip
	 * instead of the operation menu.
	 */
	protected void clickBtnSubmit(View v) {
		if (isModifyInfo) {
			showConfirmDialog(R.string.dialog_sure_submit_data, true, new OnPositiveClickListener() {

				@Override
				public void positiveClick() {
					submitModifyData();
				}
			}, new OnNegitiveClickListener() {

				@Override
				public void NegitiveClick() {

				}
			});
		} else {
			if (deviceInfoDataVo == null) {
				return;
			}
			if (StringUtil.isEmpty(deviceInfoDataVo.getClientId())) {
				showTipsDialog(R.string.dialog_device_unregister);
			} else {
				showOperationWindow(v);
			}
		}
	}

	/**
	 * Menu entries are string resource ids, which also come back as the key in onPopItemClick. A
	 * "service_Manager" gets create work, delete device, add alarm and patrol, four items in all;
	 * any other role gets add alarm and patrol.
	 */
	private void showOperationWindow(final View v) {
		String userRole = SessionVo.getDefault().getUserInfo().getUserRole();
		popWindowList = new ArrayList<Integer>();
		if (userRole.equals("service_Manager")) {
			popWindowList.add(R.string.str_pop_create_work);
			popWindowList.add(R.string.str_pop_delete_device);
			popWindowList.add(R.string.str_pop_add_alerm);
		} else {
			popWindowList.add(R.string.str_pop_add_alerm);
		}
		popWindowList.add(R.string.str_pop_device_patrol);

		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

			@Override
			public void onPopItemClick(int key) {

				switch (key) {
				case R.string.str_pop_create_work:
					// Creating work first opens a second popup at the same anchor view to choose
					// the service type.
					showSecondOperationWindow(v);
					break;
				case R.string.str_pop_delete_device:
					deleteDevice();
					break;
				case R.string.str_pop_add_alerm:
					addAlerm();
					break;
				case R.string.str_pop_device_patrol:
					startPatrolActivity();
					break;
				}
			}
		});

	}

	/**
	 * Either choice calls createNewWork, passing "alarmService" or "outsideService" as the
	 * serviceType extra.
	 */
	private void showSecondOperationWindow(View v) {
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_alarm_service);
		popWindowList.add(R.string.str_pop_outside_service);

		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

			@Override
			public void onPopItemClick(int key) {
				switch (key) {
				case R.string.str_pop_alarm_service:
					createNewWork("alarmService");
					break;
				case R.string.str_pop_outside_service:
					createNewWork("outsideService");
					break;
				}
			}
		});
	}

	/**
	 * Reads both ids from deviceInfoDataVo, which is loaded by this point because the popup is
	 * reachable only after clickBtnSubmit has checked it; request code 200 is not one of the cases
	 * in onActivityResult.
	 */
	private void startPatrolActivity() {
		Intent intent = new Intent(this, DeviceDetailPatrolActivity.class);
		intent.putExtra("deviceCategoryId", deviceInfoDataVo.getDeviceCategoryId());
		intent.putExtra("deviceId", deviceInfoDataVo.getDeviceId());
		startActivityForResult(intent, 200);
	}

	/**
	 * Requires loaded device info for the name extra; if it has not loaded, nothing opens.
	 */
	protected void createNewWork(String serviceType) {
		if (deviceInfoDataVo != null) {
			Intent intent = new Intent(this, CreateOrderActivity.class);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("serviceType", serviceType);
			intent.putExtra("deviceName", deviceInfoDataVo.getDeviceName());
			startActivityForResult(intent, ID_CREATE_ORDER);
		}
	}

	/**
	 * Uses the intent's deviceId, so it works before device info has loaded; on success the
	 * ID_ADD_ALERM branch reloads the alarm tab.
	 */
	protected void addAlerm() {
		Intent intent = new Intent(this, MaintenceDeviceAddAlermActivity.class);
		intent.putExtra("deviceId", deviceId);
		startActivityForResult(intent, MaintenceDeviceDetailActivity.ID_ADD_ALERM);
	}

	/**
	 * The unregister request is sent only from the positive button; the negative listener is
	 * empty.
	 */
	protected void deleteDevice() {
		showConfirmDialog(getString(R.string.dialog_delete_device), true, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				requestDeleteDevice(deviceId);
			}
		}, new OnNegitiveClickListener() {

			@Override
			public void NegitiveClick() {

			}
		});
	}

	/**
	 * Posts partBClientDeviceUnRegister with the session credentials. A parsed status "0" shows
	 * the success dialog, "500" asks for a new login, any other status shows its msg, and an
	 * unparseable body is shown as it is. On failure the error dialog appears only when
	 * frozenAccount returns false.
	 */
	protected void requestDeleteDevice(String deviceId) {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBClientDeviceUnRegister");
		params.put("deviceId", deviceId);
		LogTrace.i(TAG, "requestDeleteDevice", "deviceId = " + deviceId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts and is hidden first in both
				// onSuccess and onFailure, so every outcome closes it.
				showProgressDialog(getString(R.string.now_submit_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onSuccess = " + content);
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(content, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (requestVo != null) {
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
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onFailure = " + error);
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}

	/**
	 * Only a positive listener is given; pressing it returns RESULT_OK to the caller and closes
	 * the screen, because the device was unregistered.
	 */
	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_delete_device_success), false, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				setResult(RESULT_OK);
				finish();
			}
		}, null);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Swaps the tab icons; the switch that follows only logs when that page's fragment is
		// attached.
		@Override
		public void onPageSelected(int position) {
			setTabImage(position);
			switch (position) {
			case 0:
				if (tabDeviceInfoFragment != null && tabDeviceInfoFragment.isAdded()) {
					LogTrace.i(TAG, "onPageSelected---", "position= " + position + "   isAdd = " + tabDeviceInfoFragment.isAdded());
				}
				break;
			case 1:
				if (tabDeviceAlermFragment != null && tabDeviceAlermFragment.isAdded()) {
					LogTrace.i(TAG, "onPageSelected---", "position= " + position + "   isAdd = " + tabDeviceAlermFragment.isAdded());
				}
				break;
			case 2:
				if (tabDeviceRecordFragment != null && tabDeviceRecordFragment.isAdded()) {
					LogTrace.i(TAG, "onPageSelected---", "position= " + position + "   isAdd = " + tabDeviceRecordFragment.isAdded());
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Positions outside 0 to 2 fall through the switch and leave the icons unchanged.
	 */
	protected void setTabImage(int position) {
		switch (position) {
		case 0:
			imgDeviceInfo.setImageResource(ICONS_PAGE0[0]);
			imgDeviceAlerm.setImageResource(ICONS_PAGE0[1]);
			imgDeviceRecord.setImageResource(ICONS_PAGE0[2]);
			break;
		case 1:
			imgDeviceInfo.setImageResource(ICONS_PAGE1[0]);
			imgDeviceAlerm.setImageResource(ICONS_PAGE1[1]);
			imgDeviceRecord.setImageResource(ICONS_PAGE1[2]);
			break;
		case 2:
			imgDeviceInfo.setImageResource(ICONS_PAGE2[0]);
			imgDeviceAlerm.setImageResource(ICONS_PAGE2[1]);
			imgDeviceRecord.setImageResource(ICONS_PAGE2[2]);
			break;
		}
	}

	/**
	 * Builds full URLs by putting ConfigUtil.SERVER_IMAGE before each stored path. Engineers whose
	 * allowEdit is "1", and every non-engineer role, go to the image editor with deviceSn and type
	 * "device". Engineers without edit rights get a read-only pager, and only when there is at
	 * least one image. A null role does nothing.
	 */
	protected void startImageCaptureActivity() {
		String userRole = SessionVo.getDefault().getUserInfo().getUserRole();
		if (userRole != null) {
			ArrayList<String> imgUriList = new ArrayList<String>();
			if (deviceImagesList != null) {
				for (int i = 0; i < deviceImagesList.size(); i++) {
					imgUriList.add(ConfigUtil.SERVER_IMAGE + deviceImagesList.get(i));
				}
			}

			if (userRole.equals("engineer")) {
				String allowEdit = SessionVo.getDefault().getUserInfo().getAllowEdit();
				if (allowEdit != null && allowEdit.equals("1")) {
					ModifyInfoUtil.modifyInfosImage(this, imgUriList, deviceSn, "device");
				} else {
					if (!StringUtil.isEmpty(imgUriList)) {
						Intent intent = new Intent(this, ImagePagerActivity.class);
						intent.putExtra("canDelete", false);
						intent.putExtra("image_urls", imgUriList);
						startActivity(intent);
					}
				}
			} else {
				ModifyInfoUtil.modifyInfosImage(this, imgUriList, deviceSn, "device");
			}
		}
	}

	/**
	 * Called from outside this class to record edited fields; putting the same key again replaces
	 * the earlier value, so the last edit wins.
	 */
	public void addParamsModify(String key, String value) {
		paramsModify.put(key, value);
	}

	/**
	 * The fixed fields are put after the edited ones, so they override any edited field with the
	 * same name; submitKey is a new random UUID on each call, so repeated submissions carry
	 * different keys.
	 */
	private void submitModifyData() {
		paramsModify.put("action", "partBClientDeviceRegister");
		paramsModify.put("username", SessionVo.getDefault().getLoginName());
		paramsModify.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		paramsModify.put("deviceId", deviceId);
		paramsModify.put("deviceSn", deviceSn);
		paramsModify.put("submitKey", UUID.randomUUID());
		LogTrace.i(TAG, "submitModifyData", "deviceId = " + deviceId + ", deviceSn = " + deviceSn);
		HttpClientUtil.post(this, paramsModify, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				DeviceInfoVo dInfoVo = null;
				try {
					dInfoVo = gson.fromJson(content, DeviceInfoVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dInfoVo != null) {
					if (dInfoVo.getStatus().equals("0")) {
						// After a successful save the edits are dropped and the button returns to
						// operation mode; on any other outcome paramsModify keeps its fields, so
						// confirming again resends them.
						clearParams();
						setModifyInfo(false);
						showTipsDialog(R.string.dialog_submit_data_success);
					} else if (dInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(dInfoVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}

	/**
	 * Throws away all collected edits by giving paramsModify a new, empty RequestParams.
	 */
	protected void clearParams() {
		paramsModify = null;
		paramsModify = new RequestParams();
	}

	public boolean isModifyInfo() {
		return isModifyInfo;
	}

	/**
	 * Keeps the flag and the button label in step: "save" while editing, "operation" otherwise.
	 */
	public void setModifyInfo(boolean isModifyInfo) {
		this.isModifyInfo = isModifyInfo;
		if (isModifyInfo) {
			tvSubmit.setText(R.string.btn_save);
		} else {
			tvSubmit.setText(R.string.btn_operation);
		}
	}

	/**
	 * This is the only request that loads the device on create. Status "0" with data calls
	 * setViewData, "0" without data changes nothing, "500" asks for a new login, other statuses
	 * show msg, and an unparseable body is shown as it is.
	 */
	private void getPartBClientDeviceInfo(String deviceId) {
		RequestParams params = new RequestParams();
		params.put("action", "partBClientDeviceInfo");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("deviceId", deviceId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "getPartBClientDeviceInfo", "onSuccess = " + content);
				Gson gson = new Gson();
				DeviceInfoVo dInfoVo = null;
				try {
					dInfoVo = gson.fromJson(content, DeviceInfoVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dInfoVo != null) {
					if (dInfoVo.getStatus().equals("0")) {
						DeviceInfoDataVo data = dInfoVo.getData();
						if (data != null) {
							setViewData(data);
						}
					} else if (dInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(dInfoVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "getPartBClientDeviceInfo", "onFailure = " + error);
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}

	/**
	 * Caches the whole record and its serial number for later actions, prefixes the client and
	 * category labels to their values, then updates the picture and the info tab.
	 */
	protected void setViewData(DeviceInfoDataVo data) {
		deviceInfoDataVo = data;
		deviceSn = data.getDeviceSn();
		LogTrace.i(TAG, "setViewData", "deviceSn = " + deviceSn);
		tvDeviceName.setText(data.getDeviceName());
		tvClientName.setText(getString(R.string.str_equipment_device_clientName) + data.getClientName());
		tvDeviceCategory.setText(getString(R.string.str_equipment_device_clientCategory) + data.getDeviceCategoryName());

		setDevicePic(data.getDeviceImages());
		setFragmentDeviceInfoData(data);
	}

	/**
	 * A null or empty list returns at once, leaving deviceImagesList and the picture as they were;
	 * otherwise only the first path is shown, from SERVER_IMAGE plus IMAGE_ASSET plus that path.
	 */
	private void setDevicePic(ArrayList<String> deviceImages) {
		if (!StringUtil.isEmpty(deviceImages)) {
			// A single placeholder image means the device has no real pictures
			if (deviceImages.size() == 1 && deviceImages.get(0).contains("d0f8a2f79dfcd831baf55d64e754c2cc")) {
				deviceImagesList = null;
			} else {
				deviceImagesList = deviceImages;
				ImageLoader.getInstance().displayImage(ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_ASSET + deviceImages.get(0), imgDevice);
			}
		}
	}

	private void checkFirstImage(String imgUrl) {
		if (FileManagerUtil.isNetPicExist(imgUrl)) {
			imgDevice.setImageDrawable(Drawable.createFromPath(FileManagerUtil.getNetFilePath(imgUrl)));
		} else {
			try {
				File file = new File(FileManagerUtil.getNetFilePath(imgUrl));
				file.createNewFile();
				downFile(file, imgUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void downFile(final File file, String ImgUrl) {
		HttpClientUtil.get(this, ImgUrl, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				LogTrace.i(TAG, "downFile", "onFailure------------");
				file.delete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				LogTrace.i(TAG, "downFile", "onSuccess------------");
				imgDevice.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));

			}
		});
	}

	// State is intentionally not saved, so fragments are not restored on recreation
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
	 * position; this getItem stores each new fragment in its field, which lets onActivityResult
	 * and setFragmentDeviceInfoData reach it. The default branch returns null, but getCount limits
	 * positions to 0 to 2.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (tabDeviceInfoFragment == null) {
					tabDeviceInfoFragment = new TabDeviceInfoFragment();
				}
				fragment = tabDeviceInfoFragment;
				break;
			case 1:
				if (tabDeviceAlermFragment == null) {
					tabDeviceAlermFragment = new TabDeviceAlermFragment();
				}
				fragment = tabDeviceAlermFragment;
				break;
			case 2:
				if (tabDeviceRecordFragment == null) {
					tabDeviceRecordFragment = new TabDeviceRecordFragment();
				}
				fragment = tabDeviceRecordFragment;
				break;

			default:
				break;
			}

			return fragment;
		}
	}

	/**
	 * Calls the cached info fragment directly, so page 0 must already exist when the info response
	 * arrives.
	 */
	private void setFragmentDeviceInfoData(DeviceInfoDataVo data) {
		tabDeviceInfoFragment.setData(data);
	}
}
