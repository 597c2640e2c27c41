/*
 * Screen that dispatches one work order to an external service partner. It reads the order's
 * device, client, address, contact, phone and id from the launching intent and shows them.
 * Contact, phone and remark are edited in ModifyInfoTextActivity, and the partner is picked in
 * OutsideServiceListActivity; each result comes back through onActivityResult, matched by its
 * request code. Submitting asks for confirmation, checks the fields, then posts them with the
 * session login and a per-screen UUID key. The reply is parsed as RequestVo JSON, and on success
 * the screen returns RESULT_OK to its caller.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.UUID;

import org.apache.http.Header;

/**
 * 工单详情——派单给外部服务商页面 
 */
public class OrderDetailDistributeOrderPartnerActivity extends BaseActivity {

	private static final String TAG = "OrderDetailDistributeOrderPartnerActivity";

	/** 类型：外部服务商 */
	private static final int ID_PARTNER = 16;
	/** 类型：联系人 */
	private static final int ID_CONTACT = 12;
	/** 类型：联系电话 */
	private static final int ID_TEL = 13;
	/** 类型：备注 */
	private static final int ID_COMMENTS = 14;
	/** 选择用户编码 */
	private String selectUserCode = "";
	/** 选择用户名称 */
	private String selectUserName = "";
	/** 提交标识，防止重复提交 */
	private UUID uuid;
	private String selectRecevierCode = "";
	/** 选择用户Id */
	private String selectUserId = "";
	/** 选择用户组别 */
	private String selectGroupType = "";
	/** 选择用户内容 */
	private String selectUserContent = "";
	/** 选择外部服务商名称 */
	private String selectPartnerName = "";
	/** 选择外部服务商Id */
	private String selectPartnerId = "";

	/** 工单详情传来的参数 （工单Id）*/
	private String workTaskId = "";
	/** 工单详情传来的参数 （设备）*/
	private String deviceName = "";
	/** 工单详情传来的参数 （业主）*/
	private String clientName = "";
	/** 工单详情传来的参数 （地址）*/
	private String address = "";
	/** 联系人 */
	private String contact = "";
	/** 电话 */
	private String tel = "";
	/** 备注 */
	private String comment = "";
	/** 转服类型 */
	private String serviceType = "";

	/** 外部服务商Text */
	private TextView tvOutsideService;
	private TextView tvDeviceName;
	private TextView tvClientName;
	private TextView tvAddress;
	private TextView tvContact;
	private TextView tvTel;
	private TextView tvComment;
	private LinearLayout lyContact;
	private LinearLayout lyTel;
	private LinearLayout lyComment;
	private LinearLayout lyOutsideService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: getIntentData fills the fields and findViews binds the widgets, and
		// both must run before setViewData writes values into those widgets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_distribute_order_partner);
		getIntentData();
		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtnViews();
		findViews();
		setViewData();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		lyContact = (LinearLayout) findViewById(R.id.id_ly_distribute_order_partner_contact);
		lyTel = (LinearLayout) findViewById(R.id.id_ly_distribute_order_partner_tel);
		lyComment = (LinearLayout) findViewById(R.id.id_ly_distribute_order_partner_comments);
		lyOutsideService = (LinearLayout) findViewById(R.id.id_ly_outside_service);

		tvDeviceName = (TextView) findViewById(R.id.id_tv_distribute_order_partner_deviceName);
		tvClientName = (TextView) findViewById(R.id.id_tv_distribute_order_partner_clientName);
		tvAddress = (TextView) findViewById(R.id.id_tv_distribute_order_partner_address);
		tvContact = (TextView) findViewById(R.id.id_tv_distribute_order_partner_contact);
		tvTel = (TextView) findViewById(R.id.id_tv_distribute_order_partner_tel);
		tvComment = (TextView) findViewById(R.id.id_tv_distribute_order_partner_comments);
		tvOutsideService = (TextView) findViewById(R.id.id_tv_outside_service);

		// Each row uses the shared clickListener, which tells rows apart by view id, so a new row
		// needs its own case there.
		lyContact.setOnClickListener(clickListener);
		lyTel.setOnClickListener(clickListener);
		lyComment.setOnClickListener(clickListener);
		lyOutsideService.setOnClickListener(clickListener);
	};
	
	/**
	 * 设置控件显示数据
	 */
	private void setViewData() {
		// Created once per onCreate, so every submit retry from the same screen sends the same
		// submitKey.
		uuid = java.util.UUID.randomUUID();
		setText(tvDeviceName, deviceName);
		setText(tvClientName, clientName);
		setText(tvAddress, address);
		// Contact and phone are only written when non-empty, so the layout's default text stays in
		// place when the caller sent nothing.
		if (!StringUtil.isEmpty(contact)) {
			setText(tvContact, contact);
		}
		if (!StringUtil.isEmpty(tel)) {
			setText(tvTel, tel);
		}
	}

	/**
	 * 设置提交按钮相关
	 */
	private void setSubmitBtnViews() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}

	/**
	 * 设置头部相关
	 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_distribute_order);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	/**
	 * 获取上一个Activity的传入参数
	 */
	private void getIntentData() {
		deviceName = getIntent().getStringExtra("deviceName");
		clientName = getIntent().getStringExtra("clientName");
		address = getIntent().getStringExtra("address");
		contact = getIntent().getStringExtra("contact");
		tel = getIntent().getStringExtra("tel");
		workTaskId = getIntent().getStringExtra("workTaskId");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		// Cancelled pickers (any result other than RESULT_OK) change nothing, and a null data
		// intent is ignored too.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
				case ID_CONTACT:
					if (data != null) {
						// ModifyInfoTextActivity returns the edited text under "content" for all
						// three text request codes.
						contact = data.getStringExtra("content");
						tvContact.setText(contact);
					}
					break;

				case ID_TEL:
					if (data != null) {
						tel = data.getStringExtra("content");
						tvTel.setText(tel);
					}
					break;

				case ID_COMMENTS:
					if (data != null) {
						comment = data.getStringExtra("content");
						tvComment.setText(comment);
					}
					break;
					
				case ID_PARTNER:
					if (data != null) {
						// The picked name, id and group type are kept so the next call to
						// startSelectOutsideServiceListActivity can send them back as the current
						// selection.
						selectPartnerName = data.getStringExtra("selectName");
						selectPartnerId = data.getStringExtra("selectId");
						selectGroupType = data.getStringExtra("selectGroupType");
						tvOutsideService.setText(selectPartnerName);
					}
					break;
				default:
					break;
				}
			}
		}

	/**
	 * 跳转到选择外部服务商页面
	 */
	protected void startSelectOutsideServiceListActivity(){
		Intent intent = new Intent(OrderDetailDistributeOrderPartnerActivity.this,OutsideServiceListActivity.class);
		// 之前选择的ID和组别
		intent.putExtra("selectId", selectPartnerId);
		intent.putExtra("selectGroupType", selectGroupType);
		startActivityForResult(intent, ID_PARTNER);
	}
	
	/**
	 * 跳转到修改信息页面
	 * @param content
	 * @param title
	 * @param requestCode
	 * @param isNumber 是否为数字类型输入
	 */
	private void startModfyTextActivity(String content, String title, int requestCode, boolean isNumber) {
		Intent intent = new Intent(this, ModifyInfoTextActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		// Only the phone row passes true, which adds the "number" inputType extra; other rows send
		// no inputType at all.
		if (isNumber) {
			intent.putExtra("inputType", "number");
		}
		// The position extra is always -1 from this screen.
		intent.putExtra("position", -1);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 提交事件
	 */
	protected void clickBtnSubmit() {
		// Checks run in a fixed order and stop at the first empty field. For example, with contact
		// filled but phone empty, only the phone prompt appears, and remark and partner are not
		// checked yet.
		if (StringUtil.isEmpty(contact)) {
			showTipsDialog(getString(R.string.str_enter_in)+ getString(R.string.str_distribute_order_partner_contact));
		} else if (StringUtil.isEmpty(tel)) {
			showTipsDialog(getString(R.string.str_enter_in)+ getString(R.string.str_distribute_order_partner_tel));
		} else if (StringUtil.isEmpty(comment)) {
			showTipsDialog(getString(R.string.str_enter_in)+ getString(R.string.str_distribute_order_partner_comment));
		} else if (StringUtil.isEmpty(selectPartnerName)) {
			showTipsDialog(getString(R.string.str_choose)+ getString(R.string.str_outside_service));
			} else {
				RequestParams params = new RequestParams();
				params.put("username", SessionVo.getDefault().getLoginName());
				params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
				params.put("action", "partBWorkOutsideDispatch");
				params.put("workTaskId", workTaskId);
				params.put("partnerId", selectPartnerId);
				params.put("contact", contact);
				params.put("tel", tel);
				params.put("remark", comment);
				// Reusing the same UUID across retries lets the server see repeat submits of this
				// dispatch as one.
				params.put("submitKey", uuid);
				LogTrace.i(TAG, "clickBtnSubmit", "workTaskId = " + workTaskId + ", partnerId = " + selectPartnerId);
				HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(getString(R.string.dialog_refresh_data));
					}
					
					@Override
					public void onSuccess(int status, Header[] head, String content) {
						hideProgressDialog();
						LogTrace.i(TAG, "clickBtnSubmit", "onSuccess = " + content);
						Gson gson = new Gson();
						RequestVo requestVo = null;
						try {
							// Malformed JSON is caught here and leaves requestVo null, so the raw
							// response text is shown in the tips dialog instead.
							requestVo = gson.fromJson(content, RequestVo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (requestVo != null) {
							// Status "0" shows the success dialog, "500" opens the re-login
							// dialog, and any other status shows the server's msg.
							if (requestVo.getStatus().equals("0")) {
								showSuccess();
							} else if (requestVo.getStatus().equals("500")) {
								showReloginDialog();
							} else {
								showTipsDialog(requestVo.getMsg());
							}
						} else{
							showTipsDialog(content);
						}
					}

					@Override
					public void onFailure(int status, Header[] head, String content, Throwable error) {
						// The progress dialog is hidden first in both callbacks, so it never stays
						// on screen after a reply.
						hideProgressDialog();
						LogTrace.i(TAG, "clickBtnSubmit", "onFailure = " + content);
						// The failure dialog is shown only when frozenAccount returns false for
						// the response text.
						if (!frozenAccount(content))
							showFailureDialog(content);
						}
					});
			}
		}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// This single listener serves the back button, the three edit rows, the partner
				// row and the submit button.
				switch (v.getId()) {
					case R.id.top_left_btn:
						finish();
					break;
					case R.id.id_ly_distribute_order_partner_contact:
						// The current value is passed along so the editor opens prefilled; its
						// result arrives in onActivityResult under the same request code.
						startModfyTextActivity(contact, getString(R.string.str_distribute_order_partner_contact),
								ID_CONTACT, false);
					break;
					case R.id.id_ly_distribute_order_partner_tel:
						startModfyTextActivity(tel, getString(R.string.str_distribute_order_partner_tel),
								ID_TEL, true);
					break;
					case R.id.id_ly_distribute_order_partner_comments:
						startModfyTextActivity(comment, getString(R.string.str_distribute_order_partner_comment),
								ID_COMMENTS, false);
					break;
					case R.id.id_ly_outside_service:
						//启动外部服务商选择界面
						startSelectOutsideServiceListActivity();
					break;
					case R.id.id_ibtn_submit:
						// Submit always goes through this confirmation first; the negative
						// callback is empty, so cancelling just closes the dialog.
						showConfirmDialog(R.string.dialog_sure_distribute_order, true,new OnPositiveClickListener() {
							@Override
							public void positiveClick() {
								clickBtnSubmit();
							}
						}, new OnNegitiveClickListener() {
							@Override
							public void NegitiveClick() {
							}
						});
					break;
					default:
						break;
				}
			}
	};

	/**
	 * 显示成功提示框
	 */
	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_distribute_order_success), false, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// RESULT_OK tells the launching screen that the dispatch went through; the result
				// is set before finish so the caller receives it.
				setResult(RESULT_OK);
				finish();
			}

		}, null);
	}
}
