/*
 * Shows one repair application as a read-only list of titled rows and, for applications opened
 * from the waiting tab, lets the user confirm, reject or turn it into a work order. The
 * application arrives as JSON in the launching intent and feeds the rows built by getInfos. The
 * submit button opens a chain of popups whose keys are string resource ids, and each key is mapped
 * to the next screen. A scanned QR code is looked up on the server, and the device it returns
 * becomes the fallback for order creation. Any screen started with request 200 that returns
 * RESULT_OK closes this screen with the same result.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ApplyDetailAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ApplyInfosVo;
import cn.net.i4u.android.partb.vo.ApplyListVo;
import cn.net.i4u.android.partb.vo.QueryDeviceQRDataDeviceVo;
import cn.net.i4u.android.partb.vo.QueryDeviceQRDataVo;
import cn.net.i4u.android.partb.vo.QueryDeviceQRVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 申请详情
 */
public class ApplyDetailActivity extends BaseActivity {

	private final String TAG = "ApplyDetailActivity";
	private XListView xListView;
	private ApplyDetailAdapter adapter;
	private ArrayList<ApplyInfosVo> contentList;
	private View btnSubmitOne;
	/**
	 * Name of the launching screen; only the value "TabApplyWaitFragment" enables the submit
	 * button.
	 */
	private String flag;
	/**
	 * JSON text of the application, parsed into applyListVo.
	 */
	private String contentString;
	private ApplyListVo applyListVo;
	/**
	 * Filled only by a successful QR lookup, and used only when the application itself carries no
	 * device info; otherwise it stays empty.
	 */
	private String deviceId = "";
	private String deviceName = "";
	/**
	 * Rebuilt before every popup; the chosen entry's resource id is passed back as the click key.
	 */
	private ArrayList<Integer> popWindowList;// 由list来构成popwindow

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_detail);
		// Views are found first because getIntentData may already touch btnSubmitOne, and
		// getIntentData must run before setViewData because getInfos reads applyListVo.
		findViews();
		getIntentData();
		setViewData();
		initTopViews();
		setTopViews();
	}

	private void getIntentData() {
		flag = getIntent().getStringExtra("flag");
		Log.e(TAG, "getIntentData: " + flag);
		// The constant is on the left, so a missing flag is simply false.
		if ("TabApplyWaitFragment".equals(flag)) {
			initAndSetSubmitBtn();
		}

		contentString = getIntent().getStringExtra("contentString");
		Gson gson = new Gson();
		// getInfos dereferences the result, so the caller must always pass valid JSON in
		// "contentString".
		applyListVo = gson.fromJson(contentString, ApplyListVo.class);
		Log.e(TAG, "getIntentData: " + applyListVo.toString());
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_apply_detail);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void initAndSetSubmitBtn() {
		initSubmitBtnOne();
		btnSubmitOne.setVisibility(View.VISIBLE);
		setSubmitBtn();
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_operation);
	}

	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_xlist_apply_detail);
		btnSubmitOne = findViewById(R.id.submit_btn_one);
	}

	private void setViewData() {
		// Both pull gestures are off because the rows come from the intent and are never reloaded.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		adapter = new ApplyDetailAdapter(this);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(itemClickListener);
		contentList = getInfos();
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the rows in a fixed order, so the device info row is always index 3, which
	 * controlOrder relies on. Only the phone, device info and process way rows are marked
	 * clickable, and onItemClick matches rows by title.
	 */
	private ArrayList<ApplyInfosVo> getInfos() {
		ArrayList<ApplyInfosVo> infos = new ArrayList<ApplyInfosVo>();
		ApplyInfosVo applyDate = new ApplyInfosVo();
		applyDate.setTitle(getString(R.string.str_apply_date));
		applyDate.setValue(applyListVo.getApplyDate());
		applyDate.setType("");
		applyDate.setKey("");
		applyDate.setClickable(false);
		applyDate.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo applyName = new ApplyInfosVo();
		applyName.setTitle(getString(R.string.str_apply_name));
		applyName.setValue(applyListVo.getApplyName());
		applyName.setType("");
		applyName.setKey("");
		applyName.setClickable(false);
		applyName.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo applyPhone = new ApplyInfosVo();
		applyPhone.setTitle(getString(R.string.str_apply_phone));
		applyPhone.setValue(applyListVo.getApplyPhone());
		applyPhone.setType("");
		applyPhone.setKey("");
		applyPhone.setClickable(true);
		applyPhone.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo deviceInfo = new ApplyInfosVo();
		deviceInfo.setTitle(getString(R.string.str_device_info));
		// A missing device block becomes an empty value, which later picks the scan-or-search
		// popup over the service-type popup.
		deviceInfo
				.setValue(applyListVo.getDeviceInfo() == null ? "" : applyListVo.getDeviceInfo().getDeviceName());
		deviceInfo.setType("");
		deviceInfo.setKey("");
		deviceInfo.setClickable(true);
		deviceInfo.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo applyContent = new ApplyInfosVo();
		applyContent.setTitle(getString(R.string.str_apply_content));
		applyContent.setValue(applyListVo.getApplyContent());
		applyContent.setType("");
		applyContent.setKey("");
		applyContent.setClickable(false);
		applyContent.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo processState = new ApplyInfosVo();
		processState.setTitle(getString(R.string.str_process_state));
		processState.setValue(FindValueById.getProcessState(applyListVo.getProcessState()));
		processState.setType("");
		processState.setKey("");
		processState.setClickable(false);
		processState.setIsNull(FindValueById.getIsNull(false));

		ApplyInfosVo processWay = new ApplyInfosVo();
		processWay.setTitle(getString(R.string.str_process_way));
		processWay.setValue(FindValueById.getProcessWay(applyListVo.getProcessWay()));
		processWay.setType("");
		processWay.setKey("");
		processWay.setClickable(true);
		processWay.setIsNull(FindValueById.getIsNull(false));

		infos.add(applyDate);
		infos.add(applyName);
		infos.add(applyPhone);
		infos.add(deviceInfo);
		infos.add(applyContent);
		infos.add(processState);
		infos.add(processWay);
		// Compares the display text returned by FindValueById with the processed state; only then
		// is an eighth row with the process note appended.
		if ("已处理".equals(processState.getValue())) {
			ApplyInfosVo deviceType = new ApplyInfosVo();
			deviceType.setTitle(getString(R.string.str_process_note));
			deviceType.setValue(applyListVo.getProcessNote());
			deviceType.setType("");
			deviceType.setKey("");
			deviceType.setClickable(false);
			deviceType.setIsNull(FindValueById.getIsNull(false));
			infos.add(deviceType);
		}
		return infos;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// Cancelled or failed child screens are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 10 is the QR scanner; a non-empty result is sent to the server for lookup.
			case 10:
				if (data != null) {
					String result = data.getStringExtra("result");
					if (!StringUtil.isEmpty(result)) {
						queryObjectWithQRCode(result);
					}
				}
				break;
			// Request 200 is shared by confirm/reject, device search and order creation, so
			// success in any of them closes this screen and reports RESULT_OK to its caller.
			case 200:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the session login name, encrypted password, action name and scanned code, and handles
	 * the reply on the callback.
	 */
	private void queryObjectWithQRCode(String result) {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "queryObjectWithQRCode");
		params.put("QRCode", result);
		HttpClientUtil.post(ApplyDetailActivity.this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
				QueryDeviceQRVo queryDeviceQRVo = null;
				// Unparseable JSON leaves queryDeviceQRVo null, so the raw response text is shown
				// instead.
				try {
					queryDeviceQRVo = gson.fromJson(responseString, QueryDeviceQRVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queryDeviceQRVo != null) {
					// Status "0" with data means a device was found, "500" asks the user to log in
					// again, and any other status shows the server message.
					if (queryDeviceQRVo.getStatus().equals("0")) {
						QueryDeviceQRDataVo data = queryDeviceQRVo.getData();
						if (data != null) {
							showSuccess(data);
						}
					} else if (queryDeviceQRVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(queryDeviceQRVo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// When frozenAccount returns true it has handled the response, so the generic
				// failure dialog is skipped.
				if (!frozenAccount(responseString))
					showFailureDialog(responseString);
			}
		});
	}

	/**
	 * Keeps the scanned device for startSecondControlActivity and anchors the service-type popup
	 * on the content root, because no clicked view is available after returning from the scanner.
	 */
	private void showSuccess(QueryDeviceQRDataVo data) {
		QueryDeviceQRDataDeviceVo vo = data.getDevice();
		deviceId = vo.getDeviceId();
		deviceName = vo.getDeviceName();
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_alarm_service);
		popWindowList.add(R.string.str_pop_outside_service);
		ShowPopupWindowUtil.show(this, getWindow().getDecorView().findViewById(android.R.id.content), popWindowList,
				new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
					@Override
					public void onPopItemClick(int key) {
						controlSecondOrder(key);
					}
				});
	}

	/**
	 * 列表视图停止刷新和加载更多的操作
	 */
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stamps the list's last-refresh label with the current local time.
		xListView.setRefreshTime(new Date().toLocaleString());
	}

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

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before the adapter lookup, so position 1
			// maps to row 0 (apply date).
			String title = adapter.getItem(position - 1).getTitle();
			if (title.equals(getString(R.string.str_apply_phone))) {
				final String tel = adapter.getItem(position - 1).getValue();
				ShowDialogUtil.showConfirmDialog(ApplyDetailActivity.this, tel, true,
						new ShowDialogUtil.OnPositiveClickListener() {
							@Override
							public void positiveClick() {
								// ACTION_CALL places the call directly once the dialog is
								// confirmed.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
								startActivity(intent);
							}
						}, new ShowDialogUtil.OnNegitiveClickListener() {
							@Override
							public void NegitiveClick() {
							}
						});
			} else if (title.equals(getString(R.string.str_device_info))) {
				// A non-empty value means getInfos found device info, so getDeviceInfo() is
				// non-null on the next lines.
				if (!StringUtil.isEmpty(adapter.getItem(position - 1).getValue())) {
					Intent intent = new Intent(ApplyDetailActivity.this, MaintenceDeviceDetailActivity.class);
					intent.putExtra("deviceId", applyListVo.getDeviceInfo().getDeviceId());
					startActivity(intent);
				}
			} else if (title.equals(getString(R.string.str_process_way))) {
				// Only the confirm-and-create-order way has a work order to open, passed on by
				// workTaskId.
				if (!StringUtil.isEmpty(adapter.getItem(position - 1).getValue())
						&& adapter.getItem(position - 1).getValue().equals("确认并创建工单")) {
					Intent intent = new Intent(ApplyDetailActivity.this, OrderDetailActivity.class);
					intent.putExtra("workTaskId", applyListVo.getWorkTaskId());
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * The button is handed on to controlOrder so that any follow-up popup anchors to the same
	 * view.
	 */
	private void showPopwindowSelect(final View v) {
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_confirm_create_order);
		popWindowList.add(R.string.btn_confirm);
		popWindowList.add(R.string.btn_reject);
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

	/**
	 * Confirm sends process way "2" and reject sends "3". Create-order checks row 3: with a device
	 * name present the service-type popup follows, and with an empty one the user must first pick
	 * a device.
	 */
	private void controlOrder(int key, View v) {
		switch (key) {
		case R.string.btn_confirm:
			startControlActivity("确认", "2");
			break;
		case R.string.btn_reject:
			startControlActivity("驳回", "3");
			break;
		case R.string.str_confirm_create_order:
			if (!StringUtil.isEmpty(adapter.getItem(3).getValue())) {
				showSecondPopwindowSelect(v);
			} else {
				showNoneInfoPopwindowSelect(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shown only when the application has no linked device; the message asks the user to choose
	 * one.
	 */
	private void showNoneInfoPopwindowSelect(View v) {
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_device_scan);
		popWindowList.add(R.string.str_pop_device_search);
		ShowPopupWindowUtil.show(this, v, "该申请没有关联相关设备信息，请选择设备", popWindowList,
				new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
					@Override
					public void onPopItemClick(int key) {
						controlNoneInfoOrder(key);
					}
				});
	}

	private void controlNoneInfoOrder(int key) {
		Intent intent;
		switch (key) {
		case R.string.str_pop_device_scan:
			// The scan result comes back through onActivityResult with request 10 and then goes to
			// queryObjectWithQRCode.
			intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.string.str_pop_device_search:
			// The filter screen gets the application id and answers on request 200, so success
			// closes this screen without passing through showSuccess.
			intent = new Intent(this, MaintenceDeviceFileterActivity.class);
			intent.putExtra("applyId", applyListVo.getId());
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the popup key into the serviceType string expected by CreateOrderActivity.
	 */
	private void controlSecondOrder(int key) {
		switch (key) {
		case R.string.str_pop_alarm_service:
			startSecondControlActivity("alarmService");
			break;
		case R.string.str_pop_outside_service:
			startSecondControlActivity("outsideService");
			break;
		default:
			break;
		}
	}

	/**
	 * titleHalf is the action word shown in the child screen's title; processWay is the code
	 * chosen in controlOrder.
	 */
	private void startControlActivity(String titleHalf, String processWay) {
		Intent intent = new Intent(ApplyDetailActivity.this, ConfirmOrRejectApplyActivity.class);
		intent.putExtra("titleHalf", titleHalf);
		intent.putExtra("applyId", applyListVo.getId());
		intent.putExtra("processWay", processWay);
		intent.putExtra("processNote", applyListVo.getProcessNote());
		startActivityForResult(intent, 200);
	}

	private void startSecondControlActivity(String serviceType) {
		Intent intent = new Intent(ApplyDetailActivity.this, CreateOrderActivity.class);
		// Prefers the application's own device and falls back to the QR lookup result; if neither
		// exists, both extras are the initial empty strings.
		intent.putExtra("deviceId",
				applyListVo.getDeviceInfo() == null ? deviceId : applyListVo.getDeviceInfo().getDeviceId());
		intent.putExtra("serviceType", serviceType);
		intent.putExtra("applyId", applyListVo.getId());
		intent.putExtra("deviceName",
				applyListVo.getDeviceInfo() == null ? deviceName : applyListVo.getDeviceInfo().getDeviceName());
		startActivityForResult(intent, 200);
	}
}
