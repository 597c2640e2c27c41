/*
 * Edits the user's email: the field is filled from the "email" extra, can be refilled from the
 * input history screen, and is checked against a pattern before being posted to the server. On
 * success the returned user info updates the application cache and the session. The serialized
 * login data is then written to local storage, and after the user confirms a dialog, the new email
 * is returned to the caller.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoDataVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.SPUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

// 修改个人信息-邮箱编辑
public class EmailEditActivity extends BaseActivity {
    private static String TAB_TAG = "EmailEditActivity";
    /**
     * Current email value; it is replaced by a history pick or by the field text on submit, and it
     * is what the caller receives.
     */
    private String strEmail = "";

    private EditText etEmail;
    private LinearLayout lyOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_edit);

        getIntentData();

        initTopViews();
        setTopViews();

        findViews();
        setViewData();
    }


    private void getIntentData() {
        strEmail = getIntent().getStringExtra("email");

    }

    /**
     * 顶部页面配置
     */
    private void setTopViews() {
        // 标题设定
        setTopTitle(R.string.str_title_personal_email);
        // 左侧按钮图像设定
        setTopLeftBtnImage(R.drawable.icon_back);
        // 右侧按钮图像设定
        setTopRightBtnImage(R.drawable.icon_inputhistory);

        // 控件显示
        showView(top_left_btn);
        showView(top_left_btn_image);
        showView(top_right_btn);
        showView(top_right_btn_image);
        // 设置点击监听
        top_left_btn.setOnClickListener(clickListener);
        // The right button opens the input history list.
        top_right_btn.setOnClickListener(clickListener);
    }

    private void findViews() {
        etEmail = (EditText) findViewById(R.id.id_email_edit_et_email);
        lyOk = (LinearLayout) findViewById(R.id.id_email_edit_ly_ok);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.top_right_btn:
                    // Calls the private overload below, not the framework startActivity, so a
                    // result comes back.
                    startActivity(TypeInHistoryActivity.class);
                    break;
                case R.id.id_email_edit_ly_ok:
                    submitData();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setViewData() {
        etEmail.setText(strEmail);
        lyOk.setOnClickListener(clickListener);
    }

    /**
     * Starts the history screen with request code 200, which onActivityResult matches.
     */
    private void startActivity(Class<TypeInHistoryActivity> cls) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 200 is handled; its "history" extra replaces both the field and strEmail.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    // 取出选中的输入历史记录
                    if (data != null) {
                        strEmail = data.getStringExtra("history");
                        etEmail.setText(strEmail);
                    }
                    break;
                }
            }
        }
    }

    private void httpRequestModify(final String email) {

        RequestParams params = new RequestParams();
        params.put("action", "partBUpdateUserInfo");
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        // The new email is posted together with the session credentials.
        params.put("email", email);

        HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(getString(R.string.dialog_refresh_data));
            }

            @Override
            public void onSuccess(int code, Header[] header, String content) {
                hideProgressDialog();
                LogTrace.i(TAB_TAG, "emailedit", "onSuccess = " + content);
                Gson gson = new Gson();
                UpdateUserInfoVo userInfoVo = null;
                try {
                    userInfoVo = gson.fromJson(content, UpdateUserInfoVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userInfoVo != null) {
                    if (userInfoVo.getStatus().equals("0")) {
                        UpdateUserInfoDataVo data = userInfoVo.getData();
                        if (data != null) {
                            //邮箱更新
                            I4UApplication.getUserLoginDataVo().setUserInfo(data.getUserInfo());
                            SessionVo.getDefault().setUserInfo(data.getUserInfo());

                            String userLoginData = gson.toJson(I4UApplication.getUserLoginDataVo());
                            // Stores the JSON under the key that I4UApplication.getUserLoginDataVo
                            // reads when its cache is empty.
                            SPUtil.insertDataToLoacl(EmailEditActivity.this, "i4u_user_login_data", userLoginData);
                            LogTrace.i(TAB_TAG, "phone", "EmailuserLoginData = " + userLoginData);

                            // 对弹出框点击确定按钮后处理信息
                            showSuccess();
                        }
                    } else if (userInfoVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(userInfoVo.getMsg());
                    }
                } else {
                    showTipsDialog(content);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
                hideProgressDialog();
                if (!frozenAccount(error)) {
                    showFailureDialog(error);
                }
            }
        });
    }

    private void showSuccess() {
        // Only the positive button closes the screen and returns strEmail as the "email" result.
        showConfirmDialog(getString(R.string.dialog_submit_phone_success), false, new BaseActivity.OnPositiveClickListener() {
            @Override
            public void positiveClick() {
                Intent intent = new Intent();
                intent.putExtra("email", strEmail);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, null);
    }

    private void submitData() {
        strEmail = etEmail.getText().toString();
        // 保存输入历史记录
        TypeInHistoryVo typeInHistoryVo = new TypeInHistoryVo();
        typeInHistoryVo.setHistory(strEmail);
        typeInHistoryVo.setTime(String.valueOf(System.currentTimeMillis()));
        typeInHistoryVo.save();
        // 判断email格式
        LogTrace.i(TAB_TAG, "email", "email = " + strEmail);

        if (!strEmail.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$") || strEmail.length() == 0) {
            showTipsDialog(R.string.str_mine_personal_email_number);
        } else {
            LogTrace.i(TAB_TAG, "success", "email = " + strEmail);
            httpRequestModify(strEmail);
        }
    }
}
