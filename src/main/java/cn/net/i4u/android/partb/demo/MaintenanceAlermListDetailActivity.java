/*
 * Shows one maintenance reminder, received as JSON in the "content" intent extra, and offers
 * operations on it. onCreate parses the JSON into deItemVo, turns it into a fixed list of
 * label/value rows for AlermDetailAdapter, and wires the back and submit buttons. The submit
 * button opens a popup whose choices depend on the session role: creating a work order (through a
 * second popup that picks the service type), editing the reminder, or deleting it. Edit, create
 * and order-detail open other activities for a result, while delete posts a request to the server.
 * deItemVo is the shared state every action reads, and any RESULT_OK coming back from codes 109,
 * 112 or 200 closes this screen and passes RESULT_OK on to the caller.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.AlermDetailAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListItemVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.partb.vo.keyValuesVo;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MaintenanceAlermListDetailActivity extends BaseActivity {
	
	/**
	 * Tag passed to LogTrace so this screen's log lines can be told apart.
	 */
	private static final String TAG = "MaintenanceAlermListDetailActivity";

	private ListView listView;
	
	private AlermDetailAdapter adapter;
	
	/**
	 * Raw JSON of the reminder taken from the intent; null when the extra is absent.
	 */
	private String content;
	
	/**弹出窗口数据集*/
	private ArrayList<Integer> popWindowList;
	
	/**弹出窗口*/
	private PopupWindow mPopupWindow;
	
	/**
	 * Parsed reminder; stays null until setViewData parses a non-null content string.
	 */
	private DeviceScheduleListItemVo deItemVo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setTopViews and setSubmitBtnViews use top_left_btn, imgSubmit and
		// tvSubmit, so they come after initTopViews and initSubmitBtnOne. setViewData comes last
		// because getListData fills the adapter that findViews creates.
		setContentView(R.layout.activity_maintenance_alerm_detail);
		getIntenData();
		initTopViews();
		initSubmitBtnOne();
		findViews();
		setTopViews();
		setSubmitBtnViews();
		setViewData();
	}

	private void findViews() {
		listView = (ListView)findViewById(R.id.id_list_alerm_detail);
		adapter = new AlermDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are matched by their label resource id, not by position, so only the
			// order-status row reacts to a tap. It opens the order detail unless the status text
			// is exactly "未派工" (not yet dispatched).
			if (adapter.getItem(position).getResName() == R.string.str_alerm_detail_orderStatus) {
				if (!"未派工".equals(adapter.getItem(position).getValue())) {
					startOrderDetailActivity();
				}
			}
		}
	};

	private void getIntenData() {
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_alerm_detal);
		setTopLeftBtnImage(R.drawable.icon_back);
		hideLeftBtn(false);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void setSubmitBtnViews() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_operation);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				showOperationWindow(v);
				break;
			}
		}
	};

	private void setViewData() {
		// Without content nothing is parsed and the list stays empty; malformed JSON makes Gson
		// throw here and aborts onCreate.
		if (content != null) {
			Gson gson = new Gson();
			deItemVo = gson.fromJson(content, DeviceScheduleListItemVo.class);
			getListData(deItemVo);
		}
	}

	private void startOrderDetailActivity() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("workTaskId", deItemVo.getWorkTaskId());
		// Request code 200 is matched in onActivityResult, which closes this screen when the order
		// screen returns OK.
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode="+resultCode+"     requestCode="+requestCode);
		// Results other than RESULT_OK are ignored. The three request codes (109 edit, 112 create
		// order, 200 order detail) all lead to the same close-with-OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				setResult(RESULT_OK);
				finish();
				break;
			case 112:
				setResult(RESULT_OK);
				finish();
				break;
			case 200:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	private void getListData(DeviceScheduleListItemVo deItemVo) {
		ArrayList<keyValuesVo> contentList = new ArrayList<keyValuesVo>();
		keyValuesVo clientName = new keyValuesVo(R.string.str_alerm_detail_clientName, deItemVo.getClientName());
		keyValuesVo deviceName = new keyValuesVo(R.string.str_alerm_detail_deviceName, deItemVo.getDeviceName());
		keyValuesVo deviceSN = new keyValuesVo(R.string.str_alerm_detail_deviceSN, deItemVo.getDeviceSN());
		// Warranty time is shown in the short format produced by DateUtil.formateDateShort.
		keyValuesVo warranyTime = new keyValuesVo(R.string.str_alerm_detail_warranyTime, DateUtil.formateDateShort(deItemVo.getWarranyTime()));
		// The event time is the warranty time shifted earlier by the schedule's eventTime id plus
		// one day ("0" is one day before). A null or non-numeric eventTime throws
		// NumberFormatException here, which aborts onCreate.
		keyValuesVo eventTime = new keyValuesVo(R.string.str_alerm_detail_eventTime, DateUtil.getTimeExtendedDate(deItemVo.getWarranyTime(), - 1 - Integer.parseInt(deItemVo.getSchedule().getEventTime())));
		keyValuesVo eventName = new keyValuesVo(R.string.str_alerm_detail_eventName, deItemVo.getEventName());
		// The creator is shown as "name[role]", with the role text looked up from the create-role
		// id.
		keyValuesVo createBy = new keyValuesVo(R.string.str_alerm_detail_createBy, deItemVo.getCreateBy()+"["+FindValueById.getUserrRole(deItemVo.getCreateRole())+"]");
		keyValuesVo createTime = new keyValuesVo(R.string.str_alerm_detail_createTime, deItemVo.getCreateTime());
		// The raw work-task status is mapped to display text; the item click listener compares
		// that text, not the raw id.
		keyValuesVo orderStatus = new keyValuesVo(R.string.str_alerm_detail_orderStatus, FindValueById.getWorkTaskStatus(deItemVo.getWorkTaskStatus()));

		// The insertion order below is the order the rows appear on screen.
		contentList.add(clientName);
		contentList.add(deviceName);
		contentList.add(deviceSN);
		contentList.add(warranyTime);
		contentList.add(eventTime);
		contentList.add(eventName);
		contentList.add(createBy);
		contentList.add(createTime);
		contentList.add(orderStatus);
		
		// notifyDataSetChanged is needed after replacing the list so the ListView redraws with the
		// new rows.
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 弹出运维选项窗口
	 */
	private void showOperationWindow(final View v) {
		// Only the exact role string "service_Manager" gets the create-work entry plus edit and
		// delete; every other role gets edit and delete only.
		String role = SessionVo.getDefault().getUserInfo().getUserRole();
		popWindowList = new ArrayList<Integer>();
		if (role.equals("service_Manager")) {
			popWindowList.add(R.string.str_pop_create_work);
			popWindowList.add(R.string.str_pop_edit_alerm);
			popWindowList.add(R.string.str_pop_delete_alerm);
		} else {
			popWindowList.add(R.string.str_pop_edit_alerm);
			popWindowList.add(R.string.str_pop_delete_alerm);
		}
		
		// The popup callback receives the string resource id of the tapped entry, so the switch
		// below matches on those ids.
		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener(){

			@Override
			public void onPopItemClick(int key) {
				switch (key) {
				case R.string.str_pop_create_work:
					// With no work task id yet, the service-type popup opens directly. Otherwise a
					// confirmation asks whether to create another order, and only a positive
					// answer opens it.
					if (StringUtil.isEmpty(deItemVo.getWorkTaskId())) {
						showSecondOperationWindow(v);
					} else {
						ShowDialogUtil.showConfirmDialog(MaintenanceAlermListDetailActivity.this, "该提醒已经创建执行工单，确定还要再创建一个工单吗？", 
								true, 
								new ShowDialogUtil.OnPositiveClickListener() {

									@Override
									public void positiveClick() {
										showSecondOperationWindow(v);
									}
						}, new ShowDialogUtil.OnNegitiveClickListener() {
							
							@Override
							public void NegitiveClick() {
								
							}
						});
					}
					break;
				case R.string.str_pop_edit_alerm:
					// Editing is allowed only when the reminder type maps to "维保提醒" (maintenance
					// reminder). Other types get a tip saying they belong to a planned maintenance
					// package and can only be edited on the web side.
					if ("维保提醒".equals(FindValueById.getAlarmType(deItemVo.getType()))) {
						editAlerm();//编辑提醒
					} else {
						ShowDialogUtil.showTipsDialog(MaintenanceAlermListDetailActivity.this, "该提醒属于计划性保养套餐，只能再Web端进行编辑操作！");
					}
					break;
				case R.string.str_pop_delete_alerm:
					deleteAlerm();//删除提醒
					break;
				}
			}
		});
	}
	
	/**
	 * 二级弹出运维选项窗口
	 */
	private void showSecondOperationWindow(View v) {
		// The shared popWindowList field is replaced. Each choice maps to the service type code
		// "alarmService" or "outsideService" that createNewWork passes on.
		popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_alarm_service);
		popWindowList.add(R.string.str_pop_outside_service);
		ShowPopupWindowUtil.show(this, v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener(){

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
	
	protected void deleteAlerm() {
		// Nothing happens when no reminder was parsed, because the delete needs the schedule id.
		if (deItemVo != null) {
			showConfirmDialog(
					getString(R.string.dialog_delete_alerm), 
					true, 
					new OnPositiveClickListener() {
						
						@Override
						public void positiveClick() {
							// The delete targets the nested schedule's id, not the reminder row
							// itself.
							requestDelete(deItemVo.getSchedule().getScheduleId());
						}
					}, new OnNegitiveClickListener() {
						
						@Override
						public void NegitiveClick() {
							
						}
					});
		}
	}

	protected void createNewWork(String serviceType) {
		if (deItemVo != null) {
			Intent intent = new Intent(this, CreateOrderActivity.class);
			// Device and service-type details come from deItemVo and its schedule; the result
			// returns under code 112.
			intent.putExtra("deviceId", deItemVo.getDeviceId());
			intent.putExtra("serviceType", serviceType);
			intent.putExtra("serviceSubTypeId", deItemVo.getSchedule().getServiceSubTypeId());
			intent.putExtra("serviceSubTypeName", deItemVo.getSchedule().getServiceSubTypeName());
			intent.putExtra("serviceTypeCode", deItemVo.getSchedule().getServiceTypeCode());
			intent.putExtra("serviceTypeName", deItemVo.getSchedule().getServiceTypeName());
			intent.putExtra("wbId", deItemVo.getWbId());
			intent.putExtra("deviceName", deItemVo.getDeviceName());
			startActivityForResult(intent, 112);
		}
	}

	protected void editAlerm() {
		if (deItemVo != null) {
			Intent intent = new Intent(this, MaintenceDeviceAddAlermActivity.class);
			intent.putExtra("deviceId", deItemVo.getDeviceId());
			// The edit screen receives the schedule's own warranyTime and the raw eventTime id,
			// not the display values built in getListData; the result returns under code 109.
			intent.putExtra("warranyTime", deItemVo.getSchedule().getWarranyTime());
			intent.putExtra("eventTime", deItemVo.getSchedule().getEventTime());
			intent.putExtra("eventName", deItemVo.getEventName());
			intent.putExtra("scheduleId", deItemVo.getSchedule().getScheduleId());
			intent.putExtra("endTime", deItemVo.getSchedule().getEndTime());
			intent.putExtra("eventInterval", deItemVo.getSchedule().getEventInterval());
			intent.putExtra("serviceSubTypeId", deItemVo.getSchedule().getServiceSubTypeId());
			intent.putExtra("serviceSubTypeName", deItemVo.getSchedule().getServiceSubTypeName());
			intent.putExtra("serviceTypeCode", deItemVo.getSchedule().getServiceTypeCode());
			intent.putExtra("serviceTypeName", deItemVo.getSchedule().getServiceTypeName());
			startActivityForResult(intent, 109);
		}
	}
	
	protected void requestDelete(String scheduleId) {
		RequestParams params =new RequestParams();
		// Every request carries the session's login name and encrypted password; "action" selects
		// the server operation.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBClientDeviceRemoveSchedule2");
		params.put("scheduleId", scheduleId);

		LogTrace.i(TAG, "requestDelete", "scheduleId = "+scheduleId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			
			// A progress dialog is shown on start, and both onSuccess and onFailure hide it before
			// doing anything else.
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.now_submit_data));
			};
			
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onSuccess = "+responseString);
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					// A response that Gson cannot parse leaves requestVo null, and the raw
					// response text is then shown as a tip.
					requestVo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (requestVo != null) {
					// Status "0" means the delete succeeded, "500" means the session is not logged
					// in, and any other status shows the server's message.
					if (requestVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestVo.getStatus().equals("500")) {//没登陆，重新登陆
						showReloginDialog();
					} else {
						showTipsDialog(requestVo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}
			};

			
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "submitData", "onFailure = "+responseString);
				// frozenAccount gets the first look at the failure text; when it returns true, the
				// generic failure dialog is skipped.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			};
		});
	}
	
	private void showSuccess() {
		// The dialog is created with false and has no negative listener. Its only path out is the
		// positive button, which calls reLogin, sets RESULT_OK and closes this screen.
		showConfirmDialog(
				getString(R.string.dialog_delete_alerm_success), 
				false, 
				new OnPositiveClickListener() {
					
					@Override
					public void positiveClick() {
						reLogin();
						setResult(RESULT_OK);
						finish();
					}
				}, null);
	}
	
}
