/*
 * Lets the logged-in user change the password. submitData checks, in order, that the lowercase MD5
 * of the typed old password equals the session's stored hash, that both new fields are non-empty,
 * and that they match. Only then does httpRequestModify post the update with the username, the
 * current hash and the hash of the new password. Status "0" updates the application and session
 * login data, saves it to local preferences and shows a success dialog that closes the screen.
 * Status "500" asks for a new login, any other status shows the server message, and a failed
 * request goes to frozenAccount or a failure dialog.
 */
package cn.net.i4u.android.partb.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoDataVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * @Description 更改密码
 * @fileName UpdatePasswordActivity.java
 */
public class UpdatePasswordActivity extends BaseActivity {
    private static final String TAB_TAG = "UpdatePasswordActivity";
    private ImageButton btnSubmit;
    /**
     * 添加密码 原密码
     */
    private EditText etOldPassword;
    /**
     * 添加密码 新密码
     */
    private EditText etNewPassword;
    /**
     * 添加密码 再次输入密码
     */
    private EditText etNewPasswordAgain;
    /**
     * 原密码
     */
    private String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        getIntentData();
        initTopViews();
        setTopViews();
        findViews();
        setViewData();
    }

    /**
     * @MethodName: getIntentData
     * @Description: 获取原密码
     */
    private void getIntentData() {
        // Read from the session when the screen is created; later checks compare hashes from the
        // session instead of this field.
        oldPassword = SessionVo.getDefault().getLoginPass();
    }

    /**
     * 设置标题
     */
    private void setTopViews() {
        // set top title and button background resource
        setTopTitle(R.string.str_title_update_password);
        setTopLeftBtnImage(R.drawable.icon_back);

        // show and hide view
        showView(top_left_btn);
        showView(top_left_btn_image);
        hideRightBtn(true);

        top_left_btn.setOnClickListener(clickListener);
    }

    /**
     * 找到主页面View对象用于下面填充数据
     */
    private void findViews() {

        etOldPassword = (EditText) findViewById(R.id.id_mine_personal_data_update_password_input_et_old_password);
        etNewPassword = (EditText) findViewById(R.id.id_mine_personal_data_update_password_et_new_password);
        etNewPasswordAgain = (EditText) findViewById(R.id.id_mine_personal_data_update_password_et_new_password_again);

        btnSubmit = (ImageButton) findViewById(R.id.id_ibtn_submit);
    }

    /**
     * 设置按钮监听
     */
    private void setViewData() {
        btnSubmit.setOnClickListener(clickListener);
    }

    /**
     * @MethodName: httpRequestModify
     * @Description: 提交修改信息
     * @param newPassword 修改的密码
     */
    private void httpRequestModify(final String newPassword) {
        RequestParams params = new RequestParams();

        params.put("action", "partBUpdateUserInfo");
        params.put("username", SessionVo.getDefault().getLoginName());// 用户名
        // 密码md5
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());

        // The new password is sent as lowercase MD5 hex, the same form as the stored hash used in
        // submitData.
        params.put("newPassword", new MD5().getMD5ofStr(newPassword).toLowerCase());// 新密码

        HttpClientUtil.post(UpdatePasswordActivity.this, params, new TextHttpResponseHandler() {

            // 请求开始
            @Override
            public void onStart() {
                super.onStart();

            }

            // 请求成功
            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                // The progress dialog is hidden on both success and failure before anything else
                // is shown.
                hideProgressDialog();
                LogTrace.i(TAB_TAG, "Password", "onSuccess = " + responseString);

                Gson gson = new Gson();
                UpdateUserInfoVo userInfoVo = null;
                // A response that fails to parse leaves userInfoVo null, and the raw response text
                // is then shown in a tips dialog.
                try {
                    userInfoVo = gson.fromJson(responseString, UpdateUserInfoVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (userInfoVo != null) {

                    // 0: 成功, 500: 需要重新登录
                    if (userInfoVo.getStatus().equals("0")) {
                        // The application-level login info and user info are updated before the
                        // session is reinitialized and the login data is serialized, so the stored
                        // JSON reflects the state after the change.
                        I4UApplication.setLoginInfo(SessionVo.getDefault().getLoginName(), newPassword);
                        UpdateUserInfoDataVo dataVo = userInfoVo.getData();
                        if (dataVo != null && dataVo.getUserInfo() != null) {
                            I4UApplication.getUserLoginDataVo().setUserInfo(dataVo.getUserInfo());
                        }
                        SessionVo.getDefault().initSessionInfo();
                        String userLoginData = gson.toJson(I4UApplication.getUserLoginDataVo());
                        SPUtil.insertDataToLoacl(UpdatePasswordActivity.this,
                                "i4u_user_login_data", userLoginData);
                        // The value stored under "passwd" is read from the application after
                        // setLoginInfo, so it is the hash of the new password.
                        SPUtil.insertDataToLoacl(UpdatePasswordActivity.this, "passwd",
                                I4UApplication.getLoginPassEncrypt());
                        showSuccess();
                    } else if (userInfoVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(userInfoVo.getMsg());
                    }
                } else {
                    showTipsDialog(responseString);
                }
            }

            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                hideProgressDialog();
                // When frozenAccount returns true, the generic failure dialog is skipped.
                if (!frozenAccount(responseString)) {
                    showFailureDialog(responseString);
                }
            }
        });
    }

    private void showSuccess() {
        // Only a positive action is given, and it closes the screen after the user confirms
        // success.
        showConfirmDialog(getString(R.string.dialog_submit_updatepassword_success), false,
                new OnPositiveClickListener() {

                    @Override
                    public void positiveClick() {
                        finish();
                    }
                }, null);
    }

    /**
     * @MethodName: submitData
     * @Description: 点击按钮,提交表单
     */
    private void submitData() {

        // Example: typing the correct old password yields the same 32-character lowercase hex as
        // the session hash and passes. Any mismatch clears only the old-password field. Only the
        // first failing check shows its dialog.
        if (!new MD5().getMD5ofStr(etOldPassword.getText().toString()).toLowerCase()
                .equals(SessionVo.getDefault().getLoginPassEncrypt())) {
            LogTrace.i(TAB_TAG, "PASSWORD", "PASSWORD mismatch");
            showTipsDialog(R.string.str_mine_personal_oldpassword);
            etOldPassword.setText("");// 判断与原始密码是否一致
        } else if (etNewPassword.getText().toString().equals("")
                || etNewPasswordAgain.getText().toString().equals("")) {
            showTipsDialog(R.string.str_mine_personal_nullpassword);// 判断输入信息是否为空
        } else if (!etNewPassword.getText().toString()
                .equals(etNewPasswordAgain.getText().toString())) {

            LogTrace.i(TAB_TAG, "etNewPassword", "etNewPassword mismatch");
            LogTrace.i(TAB_TAG, "etNewPasswordAgain", "etNewPasswordAgain mismatch");

            // Both new-password fields are cleared on mismatch, so the user must retype both.
            etNewPassword.setText("");// 判断新输入的密码是否一致
            etNewPasswordAgain.setText("");
            showTipsDialog(R.string.str_mine_personal_newpassword);
        } else {
            // The plain new password is passed on; it is hashed for the request and also stored
            // through setLoginInfo on success.
            String updatePassword = etNewPassword.getText().toString();
            LogTrace.i(TAB_TAG, "updatePassword", "updatePassword submitted");
            httpRequestModify(updatePassword);
        }

    }

    // ===============================================================================================
    // Click Event
    // ===============================================================================================
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.id_ibtn_submit:
                    submitData();
                    break;
                default:
                    break;
            }
        }
    };

}
