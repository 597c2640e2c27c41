/*
 * Shows the signed-in user's profile from the SessionVo default session and sends taps on the
 * phone, email and password rows to their editing screens. onCreate fills strPhone and strEmail
 * first, then builds the title bar, binds the views and fills them, so setViewData relies on both
 * earlier steps. Phone and email edits are started for a result under REQUEST_PHONE and
 * REQUEST_EMAIL. onActivityResult then writes the returned value back into the field and its text
 * view. The password screen is started without a result.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.util.StringUtil;

public class PersonalDataActivity extends BaseActivity {
	private final static String TAB_TAG = "PersonalDataActivity";
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to tell
	 * which editor returned.
	 */
	public static final int REQUEST_PHONE = 1;
	public static final int REQUEST_EMAIL = 2;

	/**
	 * Kept in fields so the current value can be passed as an extra to the editor and replaced
	 * when the editor returns.
	 */
	private String strPhone; // 手机号码
	private String strEmail; // 邮箱

	private TextView tvName;
	private TextView tvUserRole;
	private TextView tvCompanyName;
	private TextView tvDept;
	private TextView tvPhone;
	private TextView tvEmail;
	private LinearLayout lyPhone;
	private LinearLayout lyEmail;
	private LinearLayout lyUpdatePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		// Must run before setViewData, which shows strPhone and strEmail.
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	/**
	 * Takes the phone and email from the session's user info, not from the launching Intent.
	 */
	private void getIntentData() {
		strPhone = SessionVo.getDefault().getUserInfo().getPhone();
		strEmail = SessionVo.getDefault().getUserInfo().getEmail();
	}

	private void setTopViews() {
		//当前背景界面的标题
		setTopTitle(R.string.str_title_personal_data);
		//设置左上角按钮图片
		setTopLeftBtnImage(R.drawable.icon_back);
		//将各组件设置为可视状态
		showView(top_left_btn);
		showView(top_left_btn_image);
		//设置右上按钮不可见
		hideRightBtn(true);
		//为左上按钮添加监听事件
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		tvName = (TextView) findViewById(R.id.id_mine_personal_data_tv_name);
		tvUserRole = (TextView) findViewById(R.id.id_mine_personal_data_tv_userRole);
		tvCompanyName = (TextView) findViewById(R.id.id_mine_personal_data_tv_companyName);
		tvDept = (TextView) findViewById(R.id.id_mine_personal_data_tv_dept);
		tvPhone = (TextView) findViewById(R.id.id_mine_personal_data_tv_phone);
		tvEmail = (TextView) findViewById(R.id.id_mine_personal_data_tv_email);
		lyPhone = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_phone);
		lyEmail = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_email);
		lyUpdatePassword = (LinearLayout) findViewById(R.id.id_mine_personal_data_ly_update_password);
	}
	/**
	 * 
	 * @category 设置控件的数据，并且设置监听事件
	 */
	
	private void setViewData() {
		lyPhone.setOnClickListener(clickListener);
		lyEmail.setOnClickListener(clickListener);
		lyUpdatePassword.setOnClickListener(clickListener);
		tvName.setText(SessionVo.getDefault().getUserInfo().getName());
		// The stored role value is turned into display text by FindValueById before it is shown.
		tvUserRole.setText(FindValueById.getUserrRole(SessionVo.getDefault().getUserInfo().getUserRole()));
		tvCompanyName.setText(SessionVo.getDefault().getUserInfo().getCompanyName());
		tvDept.setText(SessionVo.getDefault().getUserInfo().getDept());
		tvPhone.setText(strPhone);
		tvEmail.setText(strEmail);
	}

	/**
	 * One listener serves the title-bar back button and the three rows, and tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			//左上角图标设置：返回上一页
			case R.id.top_left_btn:
				finish();
				break;

			case R.id.id_mine_personal_data_ly_phone:
				startPhoneEdit();
				break;
			case R.id.id_mine_personal_data_ly_email:
				startEmailEdit();
				break;
			case R.id.id_mine_personal_data_ly_update_password:
				startUpdatePassword();
				break;
			default:
				break;
			}

		}
	};
/**
 * 	
 * @category 跳转手机电话号码设置界面
 */
	private void startPhoneEdit() {
		Intent intent = new Intent(this, PhoneEditActivity.class);
		// The phone editor prefills its field from this "phone" extra and hands the new number
		// back under the same key.
		intent.putExtra("phone", strPhone);
		startActivityForResult(intent, REQUEST_PHONE);
	}
	/**
	 * 
	 * @category 跳转邮箱设置界面
	 */
	private void startEmailEdit() {
		Intent intent = new Intent(this, EmailEditActivity.class);
		intent.putExtra("email", strEmail);
		startActivityForResult(intent, REQUEST_EMAIL);
	}

	/**
	 * 
	 * @category 进入修改密码界面
	 */
	private void startUpdatePassword() {
		Intent intent = new Intent(this, UpdatePasswordActivity.class);
		startActivity(intent);
	}

	@Override
	//获取返回上个界面的{值}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the shown values unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PHONE:
				setPhone(data);
				break;
			case REQUEST_EMAIL:
				setEmail(data);
				break;
			default:
				break;
			}
		}
	}
	/**
	 *
	 * @功能描述：设置电话号
	 * @param data
	 *            含电话号的返回数据
	 */
	private void setPhone(Intent data) {
		// The field takes whatever the "phone" extra holds, but the text view changes only when
		// StringUtil.isEmpty reports that value as non-empty.
		strPhone = data.getStringExtra("phone");
		if (!StringUtil.isEmpty(strPhone)) {
			tvPhone.setText(strPhone);
		}
	}
/**
 * 
 * @category 设置E-mail地址
 * @param data 
 */
	private void setEmail(Intent data) {
		// Same rule as setPhone: the field always takes the "email" extra, and the view is updated
		// only for a non-empty value.
		strEmail = data.getStringExtra("email");
		if (!StringUtil.isEmpty(strEmail)) {
			tvEmail.setText(strEmail);
		}
	}

}
