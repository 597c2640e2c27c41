/*
 * Lets the user search spare parts by keyword and return one chosen part to the calling screen.
 * Pressing the keyboard search action runs httpRequest, which posts the session credentials with
 * the action partBSearchPart and puts the parsed rows into contentList and the adapter. Tapping a
 * row stores its id in adapter.checkedId. The submit button then looks that id up in contentList,
 * copies the row into a new object with value "1", and returns it as JSON in the "exchangeVo"
 * extra with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.AddPartsAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.PartsDataVo;
import cn.net.i4u.android.partb.vo.PartsVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class AddPartsActivity extends BaseActivity {
	private static final String TAG = "AddPartsActivity";

	/**
	 * Rows of the latest search that returned results; addParts finds the chosen id here, so this
	 * list must match what the adapter shows.
	 */
	private ArrayList<PartsDataPartBaseVo> contentList;
	private ListView listView;
	private EditText etSearchParts;

	private AddPartsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parts);
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		// Must run before setViewData, which uses listView and etSearchParts.
		findViews();
		setViewData();
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_add_parts);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_add_parts);
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.lv_add_parts);
		etSearchParts = (EditText) findViewById(R.id.et_search_parts);
	}

	private void setViewData() {
		etSearchParts.setOnEditorActionListener(onEditorActionListener);
		// Starts empty and is handed to the adapter, so the list shows nothing until a search
		// returns rows.
		contentList = new ArrayList<PartsDataPartBaseVo>();
		listView.setOnItemClickListener(itemClickListener);
		adapter = new AddPartsAdapter(this);
		adapter.setContentList(contentList);
		listView.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				addParts();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the id is kept, not the position; tapping another row replaces it, and the
			// redraw lets the adapter mark the new choice.
			adapter.checkedId = contentList.get(position).getId();
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Sends the stored login name and encrypted password with every search, so the server checks
	 * the session on each request.
	 */
	private void httpRequest() {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBSearchPart");
		params.put("keyword", etSearchParts.getText().toString());
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
				PartsVo partsVo = null;
				try {
					// If parsing fails, partsVo stays null and the raw response text is shown in
					// the tips dialog below.
					partsVo = gson.fromJson(responseString, PartsVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (partsVo != null) {
					// "0" means success, "500" asks the user to log in again, and any other status
					// shows the server's msg.
					if (partsVo.getStatus().equals("0")) {
						PartsDataVo returnDataVo = null;
						returnDataVo = partsVo.getData();
						if (returnDataVo != null) {
							ArrayList<PartsDataPartBaseVo> details = returnDataVo.getPartBaseList();
							// An empty or missing list keeps the previous rows and choice on
							// screen and only shows a tip.
							if(!StringUtil.isEmpty(details)) {
								// contentList is refilled in place so addParts sees the new rows,
								// while the adapter is given the details list itself.
								contentList.clear();
								contentList.addAll(details);
								// a new list: nothing in it is chosen yet
								adapter.checkedId = "";
								adapter.setContentList(details);
								adapter.notifyDataSetChanged();
							}else{
								showTipsDialog("未查询到相关配件，请修改查询关键字后再试！");
								LogTrace.i(TAG, "No Part Data", "111111");
							}
						}
					} else if (partsVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(partsVo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// The failure dialog appears only when frozenAccount returns false for this
				// response.
				if(!frozenAccount(responseString)){
					showFailureDialog(responseString);
				}
			}
		});
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action does anything; returning false leaves the event unconsumed,
			// so the editor's default handling still runs.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// 开启查询
				if (!StringUtil.isEmpty(etSearchParts.getText().toString())) {
					httpRequest();
				}else{
					showTipsDialog("请输入配件关键字搜索");
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	protected void addParts() {
		// An empty checkedId, as after a new search or before any tap, means no part is chosen,
		// and only the tip is shown.
		if (!StringUtil.isEmpty(adapter.checkedId)) {
			PartsDataPartBaseVo vo = new PartsDataPartBaseVo();
			for (int i = 0; i < contentList.size(); i++) {
				if (adapter.checkedId.equals(contentList.get(i).getId())) {
					vo.setId(adapter.checkedId);
					vo.setCode(contentList.get(i).getCode());
					vo.setName(contentList.get(i).getName());
					vo.setPrice(contentList.get(i).getPrice());
					// Every part returned from this screen carries value "1".
					vo.setValue("1");
					break;
				}
			}
			Gson gson = new Gson();
			// Serialized to a JSON string so the caller can rebuild the part from the "exchangeVo"
			// extra with Gson.
			String strExchangeVo = gson.toJson(vo, new TypeToken<PartsDataPartBaseVo>() {
			}.getType());
			Intent intent = new Intent();
			intent.putExtra("exchangeVo", strExchangeVo);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showTipsDialog(R.string.dialog_please_choose_a_part);
		}
	}
}
