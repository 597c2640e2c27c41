/*
 * Lets the user close a work order by entering a required remark and a score, then posting both to
 * the server with the action partyBWorkClose. The remark comes back from
 * OrderDetailControlRemarkActivity, and the score comes from the SeekBar through the Handler or
 * from a result with request code 21. Both are kept in strRemark and strValue, which httpRequest
 * and showSuccess later read. Submitting checks the remark, asks for confirmation and then posts.
 * On status "0" the closed-order page opens with request 200, and when it returns RESULT_OK this
 * activity passes RESULT_OK up and finishes.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
 * 关闭工单：填写备注和分值后提交
 */
public class OrderDetailCloseOrderActivity extends BaseActivity {
	
	private final String TAG = "OrderDetailCloseOrderActivity"; 
	
	// 服务单id
	private String workTaskId = "";
	private String workTaskCode="";
	
	private String clientName = "";
	private String wtQrCode = "";
	private String createUserName = "";
	private String contacts = "";
	
	// 备注
	private LinearLayout lyRemark;
	private TextView tvRemark;
	/**
	 * Stays "" until a non-empty remark comes back; distributeOrderConfirm refuses to submit while
	 * it is empty.
	 */
	private String strRemark = "";

	// 分值
	private String strValue = "";
	private TextView tvScore;
	private SeekBar sBarScore;
	
	/**
	 * Created once per activity instance in setViewData, so every submit from this screen sends
	 * the same submitKey.
	 */
	private UUID uuid;
	
	/**
	 * 取出上一级Activity传递过来的数据
	 * 
	 * @return void
	 */
	private void getIntentData() {
		workTaskId = getIntent().getStringExtra("workTaskId");
		createUserName = getIntent().getStringExtra("createUserName");
		wtQrCode = getIntent().getStringExtra("wtQrCode");
		clientName = getIntent().getStringExtra("clientName");
		contacts = getIntent().getStringExtra("contacts");
		workTaskCode=getIntent().getStringExtra("workTaskCode");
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
		setTopTitle(R.string.str_title_order_detail_close_order);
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
		lyRemark = (LinearLayout)findViewById(R.id.id_order_detail_close_order_ly_remark);
		tvRemark = (TextView)findViewById(R.id.id_order_detail_close_order_tv_remark);
		tvScore = (TextView)findViewById(R.id.id_tv_score);
		sBarScore = (SeekBar)findViewById(R.id.id_sbar_score);
		sBarScore.setOnSeekBarChangeListener(seekbarChangeListener);
	}
	
	/**
	 * 设置组件显示数据
	 * 
	 * @param void
	 * @return void
	 */
	private void setViewData() {
		uuid = UUID.randomUUID();
		// Default score before any drag, so a user who never touches the bar still submits "5.0".
		strValue = "5.0";
		tvScore.setText(strValue);
		lyRemark.setOnClickListener(clickListener);
	}
	
	/**
	 * 拖动进度条改变值和提示
	 */ 
	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// 指示终止跟踪触摸时，回调此参数
		public void onStopTrackingTouch(SeekBar seekBar) {
		}     
		// 指示开始跟踪触摸时，回调此参数
		public void onStartTrackingTouch(SeekBar seekBar) {
		}     
		// 指示用户改变主进度，回调此参数
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Maps progress to a score with one decimal: progress 35 becomes "3.5" and progress 50
			// becomes "5.0".
			bundle.putString("key", String.valueOf(progress / 10f));
			message.setData(bundle);
			message.what = 0;
			handler.sendMessage(message);
		}
	};
	
	/**
	 * 显示进度条对应的分值
	 */
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built the activity, updating both the field that
		// httpRequest sends and the visible label.
		public void handleMessage(Message msg) {
			strValue = msg.getData().getString("key");
			tvScore.setText(strValue);
		}
	};
	
	/**
	 * 进入分值选择界面
	 */
	private void startScoreActivity() {
		Intent intent = new Intent(this, SelectSourceSingleValueActivity.class);
		// The comma-separated options are the labels that convertValueToScore recognises; the
		// current strValue is passed so the chooser can show it.
		intent.putExtra("source", "五分,四分,三分,两分,一分");
		intent.putExtra("value", strValue);
		intent.putExtra("title", "分值");
		startActivityForResult(intent, 21);
	}
	
	/**
	 * 
	 * convertValueToScore
	 * 
	 * 描述： 选择的值转换成对应的分值
	 * 
	 * @param value  选择的值
	 * 
	 * @return  value=五分:5，无法识别时为5
	 */
	private String convertValueToScore(String value) {
		// Checks each label in turn, and anything else, including null, falls through to "5": for
		// example "三分" gives "3" and "六分" gives "5".
		return "五分".equals(value) ? "5"
				: "四分".equals(value) ? "4"
				: "三分".equals(value) ? "3"
				: "两分".equals(value) ? "2" : "一分".equals(value) ? "1" : "5";
	}
	
	/**
	 * 
	 * onActivityResult
	 * 
	 * 描述：  上一级返回的参数
	 * 
	 * @param requestCode  上一级activity的序号，每个组件的序号不一样，才能唯一标志一个activity
	 * 				 取决于在本activity中自己制定的序号
	 * @param resultCode  activity返回状态的结果码
	 * @param data  返回的Intent值
	 * 
	 * @return void
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode="+resultCode+"     requestCode="+requestCode);
		// Any result other than RESULT_OK, such as the user backing out, leaves the remark and
		// score unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				setRemarkData(data);
				break;
			case 21:
				// 获取分值
				if (data != null) {
					// Replaces the numeric score with whatever text the chooser returns under
					// "content", and that text is what httpRequest then sends.
					strValue = data.getStringExtra("content");
					tvScore.setText(strValue);
				}
				break;
			// Request 200 comes from showSuccess, so closing the order also finishes this screen
			// and reports RESULT_OK to its caller.
			case 200:
				// 工单关闭后，返回上一级界面
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v){
			int id = v.getId();
			switch (id) 
			{
				case R.id.top_left_btn://顶部退回键
					finish();
					break;
				case R.id.id_ibtn_submit://底部提交键
					distributeOrderConfirm();
					break;
				case R.id.id_order_detail_close_order_ly_remark://备注键
					startRemarkActivity();
					break;
			}
		}
    };
    
    /**
     * 备注点击事件
     */
    private void startRemarkActivity() {
		Intent intent = new Intent(this, OrderDetailControlRemarkActivity.class);
		intent.putExtra("strRemark", strRemark);
		startActivityForResult(intent, 11);
	}
    
    /**
     * 
     * setRemarkData
     * 
     * 描述：从Intent获取备注并显示
     * 
     * @param data  返回的Intent信息
     * 
     * @return void
     */
    private void setRemarkData(Intent data) {
    	if (data != null) {
			strRemark = data.getStringExtra("strRemark");
			// An empty returned remark resets the field to "" and shows the placeholder, so the
			// required-remark check still blocks submission.
			if(!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			}
			else {
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}
    
    // 关闭成功后， 跳转工单已关闭页面
    private void showSuccess() {
    	Intent intent = new Intent(this, OrderDetailOrderClosedActivity.class);
    	
    	intent.putExtra("workTaskCode", workTaskCode);
		intent.putExtra("createUserName", createUserName);
		intent.putExtra("wtQrCode",wtQrCode);
		intent.putExtra("clientName",clientName);
		intent.putExtra("contacts", contacts);
		intent.putExtra("remark", strRemark);
		intent.putExtra("value", strValue);
		// Uses request 200 so onActivityResult can chain RESULT_OK back up when the closed page
		// finishes.
		startActivityForResult(intent,200);
	}
    
    // 提交事件
    private void distributeOrderConfirm() {
    	// 备注信息
    	if(StringUtil.isEmpty(strRemark)) {
			showToast("请填写备注");
			return;
		}
    	// The score is not checked here because it always holds at least the "5.0" default.
    	showConfirmDialog("确定关闭这个工单吗？");
	}
    
    // 提交前确认
    private void showConfirmDialog(String msg) {
		showConfirmDialog(msg, true, new OnPositiveClickListener() {
			public void positiveClick() {
				httpRequest();
			}
		}, new OnNegitiveClickListener() {
			public void NegitiveClick() {
				
			}
		});
	}
    
    /**
	 * 
	 * httpRequest
	 * 
	 * 描述：关闭订单服务端请求
	 * 
	 * @param void
	 * @return void
	 */
	private void httpRequest()  {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());		
		params.put("action", "partyBWorkClose");
		params.put("workTaskId", workTaskId);
		params.put("remark", strRemark);
		params.put("score",strValue);
		// Sent together with the login name and encrypted password read from the shared SessionVo.
		params.put("submitKey", uuid);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			public void onStart(){
				super.onStart();
				// Shown when the request starts; both onSuccess and onFailure hide it before
				// handling the response.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}
			
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
	    		RequestVo vo = null;
	    		try
	    		{
	    			// A parse exception is only printed, leaving vo null so that the raw response
	    			// text is shown instead.
	    			vo = gson.fromJson(responseString, RequestVo.class);
	    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		
	    		if (vo != null) {
	    			// "0" means the close succeeded and "500" triggers the relogin dialog; any
	    			// other status shows the server's message.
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
				// The failure dialog appears only when frozenAccount returns false for this
				// response text.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_close_order);
		getIntentData();
		
		initTopViews();
	    initSubmitBtnOne();
	    setSubmitBtn();
	    setTopViews();
	    // findViews has to follow setContentView because it looks up views in that layout, and
	    // setViewData has to follow findViews because it uses tvScore and lyRemark.
	    findViews();
	    setViewData();
	}
}
