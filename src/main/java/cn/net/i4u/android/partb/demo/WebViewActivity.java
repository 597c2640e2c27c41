/*
 * Shows a web page whose address comes from the "url" extra or, when that is empty, from the JSON
 * in the "source" extra parsed into PushDataVo. JavaScript is enabled, and links stay inside the
 * WebView. A progress bar follows page loading and disappears at 100.
 */
package cn.net.i4u.android.partb.demo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.vo.PushDataVo;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;

/**
 * 显示网页：消息中心传来 "url"（网页地址），推送通知传来 "source"（推送的 JSON，{"message":{"url":...}}）。
 */
public class WebViewActivity extends BaseActivity {

	private static final String TAG = "WebViewActivity";

	private String url;

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	/**
	 * 没有 "url" 时从推送的 "source" 里取出 url
	 */
	private void getIntentData() {
		url = getIntent().getStringExtra("url");
		String source = getIntent().getStringExtra("source");
		// "url" takes priority; "source" is parsed only when url is empty, and a malformed or
		// message-less payload leaves url as it was.
		if (StringUtil.isEmpty(url) && !StringUtil.isEmpty(source)) {
			Gson gson = new Gson();
			PushDataVo data = null;
			try {
				data = gson.fromJson(source, PushDataVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null && data.getMessage() != null) {
				url = data.getMessage().getUrl();
			}
		}
		LogTrace.i(TAG, "getIntentData", "url = " + url);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_message_detail);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void setViewData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps it inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// newProgress runs from 0 to 100; the bar is visible for any value below 100 and
				// hidden once loading completes.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});

		if (!StringUtil.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			// With no address there is nothing to load, so the bar is hidden at once and the
			// dialog_request_data_null tip is shown.
			progressBar.setVisibility(View.GONE);
			showTipsDialog(getString(R.string.dialog_request_data_null));
		}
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
