/*
 * Shows the closing summary of a finished work task and lets the user send a completion notice by
 * SMS, email or WeChat chat. onCreate reads the task fields from intent extras, taking the score
 * from "value". It fills the labels, and the contacts label comes from the logged-in session user
 * rather than the intent. It also registers with the WeChat SDK, so startWeiXin can use api. The
 * three send paths build the same notice text from clientName, contacts, createUserName,
 * workTaskCode and wtQrCode, and email adds the device brand and model.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.util.StringUtil;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OrderDetailOrderClosedActivity extends BaseActivity {
	private final static String TAG = "OrderDetailOrderClosedActivity";
	
	/**
	 * getStringExtra returns null for a missing extra, replacing these "" initialisers; a null
	 * then appears as "null" inside the built messages.
	 */
	private String workTaskCode = "";
	private String createUserName = "";	
	private String wtQrCode = "";
	private String clientName = "";
	private String contacts = "";
	private String remark = "";
	private String score = "";
	
	private String name = "";
	private String dept = "";
	private String phone = "";
	
	private TextView tvWorkTaskCode;
	private TextView tvContacts;
	private TextView tvScore;
	private TextView tvRemark;
	
	
	private LinearLayout llSendShortMessage;
	private LinearLayout llSendEmail;
	private LinearLayout llSendToWeixinFriend;
	
	
	/**
	 * Created in regToWx during onCreate; startWeiXin uses it without creating it again.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_order_closed);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	private void getIntentData() {
		// workTaskCode,createUserName,wtQrCode,clientName,contacts
		workTaskCode = getIntent().getStringExtra("workTaskCode");
		createUserName = getIntent().getStringExtra("createUserName");
		wtQrCode = getIntent().getStringExtra("wtQrCode");
		clientName = getIntent().getStringExtra("clientName");
		contacts = getIntent().getStringExtra("contacts");
		remark = getIntent().getStringExtra("remark");
		score = getIntent().getStringExtra("value");
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_order_closed);
		setTopRightBtnText(R.string.btn_finish);
		showView(top_right_btn);
		showView(top_right_btn_text);
		// The left button is hidden, so the on-screen way out is the right-hand finish button.
		hideLeftBtn(true);
		top_right_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		tvWorkTaskCode = (TextView) findViewById(R.id.id_order_closed_tv_workTaskCode);
		tvContacts = (TextView) findViewById(R.id.id_order_closed_tv_contacts);
		tvScore = (TextView) findViewById(R.id.id_order_closed_tv_score);
		tvRemark = (TextView) findViewById(R.id.id_order_closed_tv_remark);
		
		llSendShortMessage = (LinearLayout) findViewById(R.id.id_order_closed_ll_send_short_message);
		llSendEmail = (LinearLayout) findViewById(R.id.id_order_closed_ll_send_email);
		llSendToWeixinFriend = (LinearLayout) findViewById(R.id.id_order_closed_ll_send_to_weixin_friend);
	}

	private void setViewData() {
		llSendShortMessage.setOnClickListener(clickListener);
		llSendEmail.setOnClickListener(clickListener);
		llSendToWeixinFriend.setOnClickListener(clickListener);
		
		
		tvWorkTaskCode.setText(workTaskCode);		
		// Built from the session user's name and department in brackets, not from the contacts
		// extra.
		tvContacts.setText(SessionVo.getDefault().getUserInfo().getName() + getString(R.string.chinese_left_square_brackets)+SessionVo.getDefault().getUserInfo().getDept()+getString(R.string.chinese_right_square_brackets));
		tvScore.setText(score);
		tvRemark.setText(remark);
		
		regToWx();

	}
	
	
	
	// 将该app注册到微信
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);

		// 将应用的appId注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {

			case R.id.top_right_btn:// 完成
				// RESULT_OK tells the launching screen that the user confirmed the closure.
				setResult(Activity.RESULT_OK);
				finish();
				break;
				
			case R.id.id_order_closed_ll_send_short_message://短信
				startMessage();
				break;
			case R.id.id_order_closed_ll_send_email://邮件发送
				startEmail();
				break;
			case R.id.id_order_closed_ll_send_to_weixin_friend://发送给微信好友
				startWeiXin();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	
	
	
	
	
	//邮件发送
	private void startEmail() {
		// With a bare "mailto:" and ACTION_SENDTO, only email apps are offered, and the recipient
		// is left for the user to enter.
		Uri emailToUri = Uri.parse("mailto:");//邮件前缀
		
		String emailSubject = "工单已经完成";//邮件主题
		
		// Brand and model are joined with no separator, and each one falls back to a fixed device
		// word when it is empty.
		String emailBody = clientName + ":" + contacts + "," + "您好！我是维保单位的" + createUserName + "," + "你的工单" + workTaskCode + "已经完成，请点击链接进行评价" + wtQrCode + "," + "感谢您的支持！" + "\n\n" + "发自我的"  + " " + (StringUtil.isEmpty(Build.BRAND) ? "Android设备" : Build.BRAND) + (StringUtil.isEmpty(Build.MODEL) ? "Android设备" : Build.MODEL);
		
		Intent intent = new Intent(Intent.ACTION_SENDTO,emailToUri);
       
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(intent);  
	}
	
	

	private void startWeiXin() {
		// If WeChat is not installed, a toast is shown and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(OrderDetailOrderClosedActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 初始化微信文本消息
			WXTextObject textObj = new WXTextObject();
			
			String body = clientName + ":" + contacts + "," + "您好！我是维保单位的" + createUserName + "," + "你的工单" + workTaskCode + "已经完成，请点击链接进行评价" + wtQrCode + "," + "感谢您的支持！";
			textObj.text = body;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The description repeats the body text carried by the WXTextObject.
			msg.description = clientName + ":" + contacts + "," + "您好！我是维保单位的" + createUserName + "," + "你的工单" + workTaskCode + "已经完成，请点击链接进行评价" + wtQrCode + "," + "感谢您的支持！";

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// WXSceneSession sends the message into a chat with a contact rather than to a shared
			// feed.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			api.sendReq(req);

		}

	}
	
	
	private void startMessage() {		
		// When phone is empty, the URI carries no recipient and the messaging app asks for one.
		Uri smsToUri = Uri.parse("smsto:" + (StringUtil.isEmpty(phone) ? "" : phone));		
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		String body = clientName + ":" + contacts + "," + "您好！我是维保单位的" + createUserName + "," + "你的工单" + workTaskCode + "已经完成，请点击链接进行评价" + wtQrCode + "," + "感谢您的支持！";
		// "sms_body" is the extra that SMS apps read to pre-fill the message text.
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}

}
