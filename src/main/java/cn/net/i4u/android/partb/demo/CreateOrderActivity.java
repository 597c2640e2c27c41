/*
 * Builds and submits a work order for one device. After the layout is set up, a request fetches
 * the device's properties, and setContentListData turns them into ten fixed rows shown through a
 * CreateOrderAdapter. Tapping a row opens an editor or picker activity, and each result comes back
 * through onActivityResult, which updates that row and records its key and value in the shared
 * params object. On confirm, submitCommitData checks the rows, then CreateOrderRequest adds login
 * data, the device, a random submit key and an action chosen by serviceType, and posts those same
 * params.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.CreateOrderAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.ModifyInfoUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.InfosVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.partb.vo.ServiceTypeListVo;
import cn.net.i4u.android.partb.vo.SubServiceListVo;
import cn.net.i4u.android.partb.vo.TaskDevicePropertiesDataVo;
import cn.net.i4u.android.partb.vo.TaskDevicePropertiesVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

public class CreateOrderActivity extends BaseActivity {

	private XListView xListView;
	private CreateOrderAdapter adapter;
	private String deviceId = "";
	private String deviceName = "";
	/**
	 * serviceType chooses both the last form row (user or outside service) and the action sent on
	 * submit; only "alarmService" and "outsideService" are handled.
	 */
	private String serviceType = "";
	/**
	 * Holds the last successful device properties response; the service type and error category
	 * pickers read their lists from it, so they depend on requestData having succeeded.
	 */
	private TaskDevicePropertiesDataVo taskDevicePropertiesDataVo;

	/**
	 * Backing list for the adapter. Rows are appended in the fixed order of setContentListData,
	 * and the pickers rely on that order when they reach neighbouring rows by offset.
	 */
	private ArrayList<InfosVo> contentList;

	/**
	 * Sub-service choices of the currently chosen service type, filled only when a service type is
	 * picked in onActivityResult and read by selectSubType and the sub-type result.
	 */
	private ArrayList<SubServiceListVo> subServiceTypeList;

	/**
	 * Request codes for the three picker activities, used to route their results in
	 * onActivityResult.
	 */
	private static final int ID_TYPE_SELECT = 201;
	private static final int ID_ERROR_SELECT = 202;
	private static final int ID_SUB_TYPE_SELECT = 203;

	/**
	 * Preset service type from the intent; when the code is non-empty the service type row is
	 * prefilled and locked.
	 */
	private String serviceTypeCode;
	private String serviceTypeName;

	private String wbId;

	private String applyId;

	/**
	 * Preset service package from the intent; when the id is non-empty the sub-type row is
	 * prefilled and locked.
	 */
	private String serviceSubTypeId;
	private String serviceSubTypeName;
	
	/**
	 * Last user choice: the codes are sent as usersCode and recevierCode, while content and id are
	 * passed back to the picker to preselect it.
	 */
	private String selectUserCode = "";
	private String selectUserName = "";
	private String selectRecevierCode = "";
	private String selectUserId = "";
	private String selectGroupType = "";
	private String selectUserContent = "";

	/**
	 * Last partner choice; the id is sent as partnerId and, with the group type, passed back to
	 * the picker.
	 */
	private String selectPartnerName = "";
	private String selectPartnerId = "";
	
	/**
	 * Collects every edited field, keyed by row key, from loading through submit.
	 * CreateOrderRequest adds its own fields to this same object, and removing a key is how a
	 * stale choice is dropped when the service type changes.
	 */
	private RequestParams params = new RequestParams();

	private static final String TAG = "CreateOrderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		// Intent fields must be read before the response arrives, because the rows are built from
		// them.
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtnViews();
		// Must run before requestData so that contentList and the adapter exist when the response
		// callback fills them.
		findViews();
		requestData();
	}

	private void getIntentData() {
		// getStringExtra returns null for a missing extra, which replaces the empty-string
		// defaults.
		deviceId = getIntent().getStringExtra("deviceId");
		deviceName = getIntent().getStringExtra("deviceName");
		serviceType = getIntent().getStringExtra("serviceType");
		wbId = getIntent().getStringExtra("wbId");
		applyId = getIntent().getStringExtra("applyId");

		serviceSubTypeId = getIntent().getStringExtra("serviceSubTypeId");
		serviceSubTypeName = getIntent().getStringExtra("serviceSubTypeName");
		serviceTypeCode = getIntent().getStringExtra("serviceTypeCode");
		serviceTypeName = getIntent().getStringExtra("serviceTypeName");
	}

	private void findViews() {
		contentList = new ArrayList<InfosVo>();
		xListView = (XListView) findViewById(R.id.id_xlist_create_order);
		// Pull refresh and load more are both off, so the listener callbacks below never do
		// anything.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 暂时不用实现
			}

			@Override
			public void onLoadMore() {
				// 暂时不用实现
			}
		});
		adapter = new CreateOrderAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(itemClickListener);
	}

	private void setSubmitBtnViews() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_create_order);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Converted to an adapter index by subtracting one; for example a list position of 6
			// selects adapter row 5, the service type row.
			clickItem(position - 1);
		}
	};

	private void clickItem(final int position) {
		final InfosVo infosVo = adapter.getItem(position);
		String title = infosVo.getTitle();
		// Rows are dispatched by comparing titles with string resources, not keys, so changing a
		// string changes which branch handles a row.
		if (title.equals(getString(R.string.str_create_order_user))) {
			ModifyInfoUtil.modifyInfoUser(this, selectUserContent, selectUserId, position);
		} else if (title.equals(getString(R.string.str_outside_service))) {
			ModifyInfoUtil.modifyInfoPartner(this, selectGroupType, selectPartnerId, position);
		} else if (title.equals(getString(R.string.str_create_order_serviceType))) {
			// A row locked because the service type came from the intent shows a tip instead of
			// opening the picker.
			if (adapter.getItem(position).isClickable()) {
				selectType(position);
			} else {
				ShowDialogUtil.showTipsDialog(this, "这是计划性保养提醒，创建工单无法修改工单服务类型！");
			}

		} else if (title.equals(getString(R.string.str_create_order_serviceSubType))) {
			if (adapter.getItem(position).isClickable()) {
				selectSubType(position);
			} else {
				ShowDialogUtil.showTipsDialog(this, "这是计划性保养提醒，创建工单无法修改工单服务套餐！");
			}

		} else if (title.equals(getString(R.string.str_create_order_errorCategory))) {
			selectError(position);
		} else {
			// Every other row, including the read-only ones, goes to the generic editor. The
			// callback records a value only when it differs from the current one, so reopening
			// without a change leaves params untouched.
			ModifyInfoUtil.modifyInfo(this, infosVo, -1, position, InputType.TYPE_CLASS_TEXT, new ModifyInfoUtil.OnDateTimeClickListener() {

				@Override
				public void onDateTimeResult(String dateTime) {
					if (!infosVo.getValue().equals(dateTime)) {
						infosVo.setValue(dateTime);
						refreshItemValue(infosVo.getKey(), infosVo.getValue());
					}
				}
			});
		}
	}

	/**
	 * Item点击刷新数据，先更新数据，在处理提交参数,直到提交时才校验字段是否为空
	 */
	private void refreshItemValue() {
		// Only redraws the list; nothing is recorded in params.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Redraws and records the pair in params; callers pass the value to send, which may be a code
	 * or id rather than the displayed text.
	 */
	private void refreshItemValue(String key, String value) {
		adapter.notifyDataSetChanged();
		addParamsModify(key, value);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// Cancelled results are ignored; position falls back to -1 when no data came back.
		if (resultCode == RESULT_OK) {
			int position = data != null ? data.getIntExtra("position", -1) : -1;
			switch (requestCode) {
			case 1:
				// Text editor results carry their row index as childPosition rather than position.
				modifyTextInfo(data);
				break;
			case ID_TYPE_SELECT:
				if (data != null) {
					adapter.getItem(position).setId(data.getStringExtra("selectId"));
					// Searches the full service type list for the returned id. For example, with
					// the type row at 5, the match sets the name and code on row 5, clears row 6
					// (the package) and its serviceSubTypeId param, loads its sub-services, then
					// sends serviceTypeCode with the code.
					for (int i = 0; i < taskDevicePropertiesDataVo.getServiceTypeList().size(); i++) {
						if (((ServiceTypeListVo) taskDevicePropertiesDataVo.getServiceTypeList().get(i)).getId().equals(adapter.getItem(position).getId())) {
							adapter.getItem(position).setValue(((ServiceTypeListVo) taskDevicePropertiesDataVo.getServiceTypeList().get(i)).getName());
							// 设置服务类型编码
							adapter.getItem(position).setValue1(((ServiceTypeListVo) taskDevicePropertiesDataVo.getServiceTypeList().get(i)).getCode());
							// 选中服务类型则设置服务套餐为空
							adapter.getItem(position + 1).setId("");
							adapter.getItem(position + 1).setValue(getString(R.string.click_to_choose));
							params.remove(adapter.getItem(position + 1).getKey());
							subServiceTypeList = ((ServiceTypeListVo) taskDevicePropertiesDataVo.getServiceTypeList().get(i)).getSubServiceList();
							refreshItemValue(adapter.getItem(position).getKey(), adapter.getItem(position).getValue1());
						}
					}
				}
				break;
			case ID_ERROR_SELECT:
				if (data != null) {
					// The name is displayed, while the code kept in value1 is what gets sent under
					// errorCategory.
					adapter.getItem(position).setId(data.getStringExtra("selectId"));
					adapter.getItem(position).setValue(data.getStringExtra("selectName"));
					adapter.getItem(position).setValue1(data.getStringExtra("selectCode"));
					refreshItemValue(adapter.getItem(position).getKey(), adapter.getItem(position).getValue1());
				}
				break;
			// Results for request codes 11 and 19 update the user row and the partner row.
			case 11:
				modifyUserInfo(data);
				break;
			case 19:
				modifyPartnerInfo(data);
				break;
			case ID_SUB_TYPE_SELECT:
				if (data != null) {
					adapter.getItem(position).setId(data.getStringExtra("selectId"));
					// Matches the returned id against the current sub-services; the name is
					// displayed and the id is sent under serviceSubTypeId.
					for (int i = 0; i < subServiceTypeList.size(); i++) {
						if (subServiceTypeList.get(i).getServiceId().equals(adapter.getItem(position).getId())) {
							adapter.getItem(position).setValue(subServiceTypeList.get(i).getServiceName());
							refreshItemValue(adapter.getItem(position).getKey(), adapter.getItem(position).getId());
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 修改维保内容
	 * 
	 * @param data
	 */
	private void modifyTextInfo(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("content");
			int index = data.getIntExtra("childPosition", -1);
			InfosVo vo = adapter.getItem(index);
			String title = vo.getTitle();
			// Only the contact, tel and comment rows accept free text here; a result for any other
			// row is ignored.
			if (title.equals(getString(R.string.str_create_order_contact)) || title.equals(getString(R.string.str_create_order_tel))
					|| title.equals(getString(R.string.str_create_order_comment))) {
				if (!vo.getValue().equals(value)) {
					vo.setValue(value);
					refreshItemValue(vo.getKey(), vo.getValue());
				}
			}
		}
	}

	private void modifyPartnerInfo(Intent data) {
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			// 修改后的合作方信息
			selectPartnerName = data.getStringExtra("selectName");
			selectPartnerId = data.getStringExtra("selectId");
			selectGroupType = data.getStringExtra("selectGroupType");
			// The row and param are updated only when the result names a row and a partner id,
			// although the selection fields are overwritten either way.
			if (position != -1 && selectPartnerId != null) {
				InfosVo vo = adapter.getItem(position);
				vo.setValue(selectPartnerName);
				vo.setId(selectPartnerId);
				vo.setSource(selectGroupType);

				adapter.notifyDataSetChanged();
				addParamsModify("partnerId", selectPartnerId);
			}
		}
	}

	private void modifyUserInfo(Intent data) {
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			// 修改后的用户信息
		    selectUserContent = data.getStringExtra("content");
			selectUserId = data.getStringExtra("selectId");
			selectUserName = data.getStringExtra("userName");
			selectUserCode = data.getStringExtra("usersCode");
			selectRecevierCode = data.getStringExtra("recevierCode");

			// As with partners, the row and the two codes are applied only when both a row and a
			// user id came back.
			if (position != -1 && selectUserId != null) {
				InfosVo vo = adapter.getItem(position);
				vo.setValue(selectUserName);
				vo.setId(selectUserId);
				vo.setSource(selectUserContent);

				adapter.notifyDataSetChanged();
				addParamsModify("recevierCode", selectRecevierCode);
				addParamsModify("usersCode", selectUserCode);
			}
		}
	}

	private void addParamsModify(String key, String value) {
		// RequestParams keeps one value per key, so a later edit of the same field replaces the
		// earlier one.
		params.put(key, value);
		LogTrace.i(TAG, "addParamsModify", "paramsModify = " + params.toString());
	}

	protected void selectError(int position) {
		Gson gson = new Gson();
		String content = gson.toJson(taskDevicePropertiesDataVo.getErrorCategoryList());
		// The error row sits two rows below the service type (7 - 2 = 5), so an error category can
		// only be chosen once the service type has a code in value1.
		if (StringUtil.isEmpty(adapter.getItem(position - 2).getValue1())) {
			showTipsDialog(getString(R.string.dialog_null_servicetype));
		} else {
			Intent intent = new Intent(CreateOrderActivity.this, CreateOrderSelectMultiValueActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("position", position);
			intent.putExtra("selectId", adapter.getItem(position).getId());
			intent.putExtra("title", adapter.getItem(position).getTitle());
			startActivityForResult(intent, ID_ERROR_SELECT);
		}
	}

	protected void selectType(int position) {
		Gson gson = new Gson();
		// The whole list is passed to the picker as JSON, with the current id so the picker can
		// preselect it.
		String content = gson.toJson(taskDevicePropertiesDataVo.getServiceTypeList());
		Intent intent = new Intent(CreateOrderActivity.this, CreateOrderSelectValueActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("position", position);
		intent.putExtra("selectId", adapter.getItem(position).getId());
		intent.putExtra("title", adapter.getItem(position).getTitle());
		startActivityForResult(intent, ID_TYPE_SELECT);
	}

	protected void selectSubType(int position) {
		// The sub-type row sits directly below the service type (6 - 1 = 5), which must already
		// have a code.
		if (!StringUtil.isEmpty(adapter.getItem(position - 1).getValue1())) {
			Gson gson = new Gson();
			String content = gson.toJson(subServiceTypeList);
			Intent intent = new Intent(CreateOrderActivity.this, CreateOrderSelectSubValueActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("position", position);
			intent.putExtra("selectId", adapter.getItem(position).getId());
			intent.putExtra("title", adapter.getItem(position).getTitle());
			startActivityForResult(intent, ID_SUB_TYPE_SELECT);
		} else {
			ShowDialogUtil.showTipsDialog(this, "请先选择服务类型");
		}
	}
    
	private void requestData() {
		// A local params object, kept apart from the shared edit params so the load request leaves
		// them untouched.
		RequestParams params = new RequestParams();
		params.put("action", "partBTaskDeviceProperties");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("deviceId", deviceId);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// A progress dialog is shown here and hidden in both the success and failure
				// callbacks.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				hideProgressDialog();
				LogTrace.i(TAG, "requestData", "onSuccess = " + response);
				Gson gson = new Gson();
				TaskDevicePropertiesVo dInfoVo = null;
				try {
					dInfoVo = gson.fromJson(response, TaskDevicePropertiesVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dInfoVo != null) {
					// Status "0" fills the form, "500" asks the user to log in again, and any
					// other status shows the server message; a response that cannot be parsed is
					// shown as raw text.
					if (dInfoVo.getStatus().equals("0")) {
						TaskDevicePropertiesDataVo data = dInfoVo.getData();
						if (data != null) {
							setViewData(data);
						}
					} else if (dInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(dInfoVo.getMsg());
					}
				} else {
					showTipsDialog(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "requestFindDeviceBySn", "onFailure = " + response);
				// The failure dialog appears only when frozenAccount returns false for the
				// response.
				if (!frozenAccount(response)) {
					showFailureDialog(response);
				}
			}
		});

	}

	protected void setViewData(TaskDevicePropertiesDataVo data) {
		// Stored before the rows are built so the pickers can read its lists later.
		taskDevicePropertiesDataVo = data;
		setContentListData(data);
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Back finishes with no result set; submit validates first.
			switch (view.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				submitCommitData();
				break;
			}
		}
	};

	/**
	 * 校验Item是否为空
	 */
	private void submitCommitData() {
		ArrayList<InfosVo> contentList = adapter.getContentList();
		// 循环判断是否为空
		boolean allInfoInput = true;
		// Stops at the first row whose value is empty and whose isNull flag is "N", showing one
		// tip that names its title.
		for (int i = 0; i < contentList.size(); i++) {
			InfosVo info = contentList.get(i);
			if (StringUtil.isEmpty(info.getValue()) && info.getIsNull().equals("N")) {
				String message = getString(R.string.dialog_input_info, info.getTitle());
				showTipsDialog(message);
				allInfoInput = false;
				break;
			}
			if(!allInfoInput){
				break;
			}
		}
		if (allInfoInput) {
			// The order is sent only after the user confirms; cancelling does nothing.
			showDialog(R.string.dialog_sure_create_order, true, new ShowDialogUtil.OnPositiveClickListener() {
				@Override
				public void positiveClick() {
					CreateOrderRequest();
				}
			}, new ShowDialogUtil.OnNegitiveClickListener() {
				@Override
				public void NegitiveClick() {
				}
			});
		}
	}

	/**
	 * 创建工单请求
	 */
	protected void CreateOrderRequest() {
		// Login data and the device are added on every submit; applyId is always sent, as an empty
		// string when missing, while wbId is sent only when present.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("deviceId", deviceId);
		params.put("applyId", StringUtil.isEmpty(applyId) ? "" : applyId);
		if (!StringUtil.isEmpty(wbId)) {
			params.put("wbId", wbId);
		}
		// A fresh random key is generated on each call, so every submit attempt carries a
		// different key.
		params.put("submitKey", UUID.randomUUID());
        // The action depends on serviceType; the same two values also decide the last form row.
        if ("alarmService".equals(serviceType)) {
            params.put("action", "partBClientDeviceRequestService");
        }else if("outsideService".equals(serviceType)){
            params.put("action", "partBOutsideService");
        }
        LogTrace.i(TAG, "clickBtnSubmit", "params = " + params.toString());
		HttpClientUtil.post(CreateOrderActivity.this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				hideProgressDialog();
				LogTrace.i(TAG, "clickBtnSubmit", "onSuccess = " + response);
				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(response, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (requestVo != null) {
					// Same status handling as the load request, except that success shows the
					// created-order dialog.
					if (requestVo.getStatus().equals("0")) {
						showSuccess();
					} else if (requestVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(requestVo.getMsg());
					}
				} else {
					showTipsDialog(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "clickBtnSubmit", "onFailure = " + response);
				if (!frozenAccount(response)) {
					showFailureDialog(response);
				}
			}
		});
	}

	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_create_order_scuess), false, new BaseActivity.OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// The caller receives RESULT_OK only after the user acknowledges the success
				// dialog.
				setResult(RESULT_OK);
				finish();
			}
		}, null);
	}

	private void setContentListData(TaskDevicePropertiesDataVo data) {
		// The first three rows are read-only and are filled from the intent and the response.
		InfosVo deviceNameInfo = new InfosVo();
		deviceNameInfo.setTitle(getString(R.string.str_create_order_deviceName));
		deviceNameInfo.setKey("deviceName");
		deviceNameInfo.setValue(deviceName);
		deviceNameInfo.setClickable(false);
		deviceNameInfo.setIsNull(FindValueById.getIsNull(false));

		InfosVo clientNameInfo = new InfosVo();
		clientNameInfo.setTitle(getString(R.string.str_create_order_clientName));
		clientNameInfo.setKey("clientName");
		clientNameInfo.setValue(data.getClientName());
		clientNameInfo.setClickable(false);
		clientNameInfo.setIsNull(FindValueById.getIsNull(false));

		InfosVo addressInfo = new InfosVo();
		addressInfo.setTitle(getString(R.string.str_create_order_address));
		addressInfo.setKey("address");
		addressInfo.setValue(data.getAddress());
		addressInfo.setClickable(false);
		addressInfo.setIsNull(FindValueById.getIsNull(false));

		// Contact and tel are free-text rows; values that arrive prefilled are also put in params,
		// so an unchanged form still sends them.
		InfosVo contactInfo = new InfosVo();
		contactInfo.setTitle(getString(R.string.str_create_order_contact));
		contactInfo.setKey("contact");
		contactInfo.setType("T");
		contactInfo.setClickable(true);
		contactInfo.setIsNull(FindValueById.getIsNull(true));
		if (!StringUtil.isEmpty(data.getContact())) {
			contactInfo.setValue(data.getContact());
			addParamsModify("contact", data.getContact());
		} else {
			contactInfo.setValue("");
		}

		InfosVo telInfo = new InfosVo();
		telInfo.setTitle(getString(R.string.str_create_order_tel));
		telInfo.setKey("tel");
		telInfo.setType("T");
		telInfo.setClickable(true);
		telInfo.setIsNull(FindValueById.getIsNull(true));
		if (!StringUtil.isEmpty(data.getTel())) {
			telInfo.setValue(data.getTel());
			addParamsModify("tel", data.getTel());
		} else {
			telInfo.setValue("");
		}

		// A preset service type is shown, locked and sent at once, with its code in value1, which
		// selectError and selectSubType check.
		InfosVo serviceTypeInfo = new InfosVo();
		serviceTypeInfo.setTitle(getString(R.string.str_create_order_serviceType));
		serviceTypeInfo.setKey("serviceTypeCode");
		serviceTypeInfo.setIsNull(FindValueById.getIsNull(false));
		if (!StringUtil.isEmpty(serviceTypeCode)) {
			serviceTypeInfo.setClickable(false);
			serviceTypeInfo.setValue(serviceTypeName);
			serviceTypeInfo.setValue1(serviceTypeCode);
			addParamsModify("serviceTypeCode", serviceTypeCode);
		} else {
			serviceTypeInfo.setClickable(true);
		}

		InfosVo serviceSubTypeInfo = new InfosVo();
		serviceSubTypeInfo.setTitle(getString(R.string.str_create_order_serviceSubType));
		serviceSubTypeInfo.setKey("serviceSubTypeId");
		serviceSubTypeInfo.setIsNull(FindValueById.getIsNull(false));
		// A preset package is shown, locked and sent at once, with its id as the row id.
		if (!StringUtil.isEmpty(serviceSubTypeId)) {
			serviceSubTypeInfo.setClickable(false);
			serviceSubTypeInfo.setValue(serviceSubTypeName);
			serviceSubTypeInfo.setId(serviceSubTypeId);
			addParamsModify("serviceSubTypeId", serviceSubTypeId);
		} else {
			serviceSubTypeInfo.setClickable(true);
		}
		
		
		// The error category row always starts empty and stays clickable, but needs a service type
		// first.
		InfosVo errorCategoryInfo = new InfosVo();
		errorCategoryInfo.setTitle(getString(R.string.str_create_order_errorCategory));
		errorCategoryInfo.setKey("errorCategory");
		errorCategoryInfo.setClickable(true);
		errorCategoryInfo.setIsNull(FindValueById.getIsNull(false));

		InfosVo commentInfo = new InfosVo();
		commentInfo.setTitle(getString(R.string.str_create_order_comment));
		commentInfo.setKey("comments");
		commentInfo.setType("T");
		commentInfo.setClickable(true);
		commentInfo.setIsNull(FindValueById.getIsNull(true));
		
		InfosVo userOrServiceInfo = new InfosVo();
		// The last row's title and key follow serviceType, and clickItem routes it by that title
		// to the user picker or the partner picker.
		if ("alarmService".equals(serviceType)) {
		    userOrServiceInfo.setTitle(getString(R.string.str_create_order_user));
	        userOrServiceInfo.setKey("user");
	        userOrServiceInfo.setClickable(true);
	        userOrServiceInfo.setIsNull(FindValueById.getIsNull(true));
        } else if ("outsideService".equals(serviceType)) {
            userOrServiceInfo.setTitle(getString(R.string.str_outside_service));
            userOrServiceInfo.setKey("service");
            userOrServiceInfo.setClickable(true);
            userOrServiceInfo.setIsNull(FindValueById.getIsNull(true));
        }
		
		// This order sets the indexes from 0 to 9; the picker offsets assume the service type at
		// 5, the package at 6 and the error category at 7.
		contentList.add(deviceNameInfo);
		contentList.add(clientNameInfo);
		contentList.add(addressInfo);
		contentList.add(contactInfo);
		contentList.add(telInfo);
		contentList.add(serviceTypeInfo);
		contentList.add(serviceSubTypeInfo);
		contentList.add(errorCategoryInfo);
		contentList.add(commentInfo);
		contentList.add(userOrServiceInfo);
	}
}
