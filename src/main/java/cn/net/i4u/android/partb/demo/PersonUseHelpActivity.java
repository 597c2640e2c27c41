/*
 * Fetches the help page address from the server using the session's login name and password value,
 * then loads it into a JavaScript-enabled WebView. A progress dialog spans the request. The
 * response is parsed with Gson into UseHelpVo, and its status decides between loading the page,
 * asking for a new login and showing the server's message.
 */
package cn.net.i4u.android.partb.demo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.UseHelpVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 使用帮助：向服务器取帮助页面的地址（UseHelpDataVo 的 url），在 WebView 里显示。
 */
public class PersonUseHelpActivity extends BaseActivity {

	private static final String TAG = "PersonUseHelpActivity";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_usehelp);

		initTopViews();
		setTopViews();
		findViews();
		requestData();
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_person_usehelp_info);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.person_usehelp);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 获取帮助页面的地址
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("action", "partBGetUseHelp");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Dismissed before any branch, so every outcome, including a parse failure,
				// removes the progress dialog.
				hideProgressDialog();
				LogTrace.i(TAG, "requestData", "onSuccess = " + responseString);
				Gson gson = new Gson();
				UseHelpVo useHelpVo = null;
				// Malformed JSON leaves useHelpVo null, which falls through to showing the raw
				// response text.
				try {
					useHelpVo = gson.fromJson(responseString, UseHelpVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (useHelpVo != null) {
					// Status "0" is success, but a missing data object or empty url still shows
					// the dialog_request_data_null tip. "500" opens the re-login dialog, and any
					// other status shows msg from the server.
					if (useHelpVo.getStatus().equals("0")) {
						if (useHelpVo.getData() != null && !StringUtil.isEmpty(useHelpVo.getData().getUrl())) {
							webView.loadUrl(useHelpVo.getData().getUrl());
						} else {
							showTipsDialog(getString(R.string.dialog_request_data_null));
						}
					} else if (useHelpVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(useHelpVo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "requestData", "onFailure = " + responseString);
				// frozenAccount shows its own dialog and returns true for a frozen account, so the
				// generic failure dialog appears only otherwise.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
