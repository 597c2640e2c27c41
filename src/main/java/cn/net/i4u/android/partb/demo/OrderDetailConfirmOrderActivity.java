/*
 * Lets the user confirm a work order by choosing an expected on-site arrival date-time and a
 * remark, then posting them with the action partBWorkConfirm. The date comes from a picker
 * callback that rejects times earlier than now. The remark comes from a remark screen whose result
 * arrives with request code 11. Both are kept in fields that httpRequest reads. Submitting
 * requires both values and then asks for confirmation, and a server status of "0" shows a success
 * dialog whose positive button returns RESULT_OK and finishes.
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
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.DateTimePicker;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;

public class OrderDetailConfirmOrderActivity extends BaseActivity {
	private final String TAG = "OrderDetailConfirmOrderActivity"; 
    
    private String workTaskId = "";
    
	// 预计到达现场日期
	private LinearLayout lyEstimateArriveDate;
	private TextView tvEstimateArriveDate;
	/**
	 * Empty until the picker returns a time that is not earlier than now, and arriveSceneConfirm
	 * blocks submission while it is empty.
	 */
	private String strEstimateArriveDate = "";
	
	// 备注
	private LinearLayout lyRemark;
	private TextView tvRemark;
	private String strRemark = "";
	
	/**
	 * Generated once in setViewData, so repeated submits from the same screen send the same
	 * submitKey.
	 */
	private UUID uuid;
	
	/**
	 * 取出上一级Activity传递过来的数据
	 * 
	 * @return void
	 */
	private void getIntentData() {
		workTaskId = getIntent().getStringExtra("workTaskId");
	}
	
	/**
	 * 设置底部按钮
	 * 
	 * @return void
	 */
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}
	
	/**
	 * 设置顶部组件数据
	 * 
	 * @return void
	 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_confirm_order);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	/**
	 * 寻找出组件对象
	 * 
	 * @return void
	 */
	private void findViews() {
		lyEstimateArriveDate = (LinearLayout)findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate);
		lyRemark = (LinearLayout)findViewById(R.id.id_order_detail_confirm_order_ly_remark);
		
		tvEstimateArriveDate = (TextView)findViewById(R.id.id_order_detail_confirm_order_tv_estimateArriveDate);
		tvRemark = (TextView)findViewById(R.id.id_order_detail_confirm_order_tv_remark);
	}
	
	/**
	 * 设置组件显示数据
	 * 
	 * @param void
	 * @return void
	 */
	private void setViewData(Bundle savedInstanceState) {
		uuid = UUID.randomUUID();
		lyEstimateArriveDate.setOnClickListener(clickListener);
		lyRemark.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置：预计到达现场日期
	 * 
	 * @return void
	 */
	private void setEstimateDate()
	{
		// The current value is passed in, so the first opening receives "" and later openings
		// receive the last accepted time.
		DateTimePickerDialogUtil.showDateTimePicker(this, strEstimateArriveDate, 
				new DateTimePicker.OnDateTimeChangedListener() {
			public void onDateTimeChanged(String dateTime) {
				// Compares against the device's current time at the moment of selection; a
				// rejected choice keeps the previous value and label.
				boolean isEarly = DateUtil.isDateTimeEarly(dateTime, DateUtil.getCurrentDateTime());
				
				/* 预计到达现场日期早于当前时间时弹出提示框 */
				if(isEarly) { 
					showTipsDialog(R.string.tips_estimateArriveDate_early_currentDateTime);
				}
				else {
					strEstimateArriveDate = dateTime;
					tvEstimateArriveDate.setText(strEstimateArriveDate);
				}
			}
		});
	}
	
	 /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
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
				case R.id.id_order_detail_confirm_order_ly_estimateArriveDate:
					setEstimateDate();
					break;
				case R.id.id_order_detail_confirm_order_ly_remark:
					// The remark screen's result is handled in onActivityResult under request code
					// 11.
					startRemarkActivity(OrderDetailConfirmOrderActivity.this, strRemark);
					break;
			}
    	}
    };
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only RESULT_OK with request 11 changes anything, so backing out of the remark screen
    	// keeps the old remark.
    	if (resultCode == RESULT_OK)
    	{
    		switch (requestCode)
    		{
    			// 备注
	    		case 11:
	    			setRemarkData(data);
	    			break;
	    		default:
	    			break;
	    	}
    	}
    }
    
    /**
     * 更改备注信息
     */
    private void setRemarkData(Intent data) {
		if (data != null) {
			strRemark = data.getStringExtra("strRemark");
			if(!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			}
			else {
				// Normalises an empty result to "" and shows the placeholder text, so the remark
				// check in arriveSceneConfirm still fails.
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}
    /**
     * 
     * arriveSceneConfirm
     * 
     * 描述：  校验输入信息后提交
     * 
     * @param void
     * @return void
     */
    private void arriveSceneConfirm() {
        	// The date is checked before the remark, so when both are missing only the date prompt
        	// appears.
        	if(StringUtil.isEmpty(strEstimateArriveDate)) {
				showToast("请填写预计到达现场日期");
				return;
			}
        	if(StringUtil.isEmpty(strRemark)) {
				showToast("请填写备注");
				return;
			}
        	/* 提交前确认 */
        	showConfirmDialog("确认工单吗？");
	}
    	
    
    /**
     * 提示信息与处理
     */
    private void showConfirmDialog(String msg) {
		showConfirmDialog(msg, true, new OnPositiveClickListener(){
			public void positiveClick()
			{
				try {
								// httpRequest declares FileNotFoundException, so the call is
								// wrapped here and the exception is only printed.
								httpRequest();
					}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 }
			},
			new OnNegitiveClickListener()
			{
				public void NegitiveClick()
				{
					//不做操作
					
				 }
			});
	}
    
    private void httpRequest() throws FileNotFoundException	 {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());		
		params.put("action", "partBWorkConfirm");
		params.put("workTaskId", workTaskId);
		params.put("estimateArriveDate", strEstimateArriveDate);
		params.put("remark", strRemark);
		// The same login name and encrypted password from SessionVo are sent alongside the order
		// fields.
		params.put("submitKey", uuid);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
			}
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				hideProgressDialog();
				
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
	    		RequestVo vo = null;
	    		
	    		// 解析失败时vo为null
	    		try {
	    			// Any parse exception leaves vo null, which falls to the branch that shows the
	    			// raw response text.
	    			vo = gson.fromJson(responseString, RequestVo.class);
	    		}
	    		catch(Exception e) {
	    			e.printStackTrace();
	    		}
	    		
	    		if (vo != null) {
	    			// "0" is success, "500" asks the user to log in again, and any other status
	    			// shows the server's msg field.
	    			if (vo.getStatus().equals("0")) {
	    				showSuccess();
	    			}
	    			else if (vo.getStatus().equals("500")) {//服务器session过期, 应用从新登录.
	    				showReloginDialog();
	    			}
	    			else {
	    				showTipsDialog(vo.getMsg());
	    			}
	    			
	    		}
	    		else {
	    			showTipsDialog(responseString);
	    		}
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// The failure dialog is skipped when frozenAccount returns true for the response.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}
    
    private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_order_confirm_success), false, 
				new OnPositiveClickListener() {
			public void positiveClick() {
				// Lets the caller know through onActivityResult that the order was confirmed.
				setResult(RESULT_OK);
				finish();
				}
		}, null);
	}

   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_confirm_order);
		getIntentData();
		initTopViews();
	    initSubmitBtnOne();
	    setSubmitBtn();
	    setTopViews();
	    findViews();
	    setViewData(savedInstanceState);
	}
}
