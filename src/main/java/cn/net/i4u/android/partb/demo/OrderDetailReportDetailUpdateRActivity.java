/*
 * A single-choice list built from the comma-separated "strOption" extra. The current choice is
 * kept in valueUpdate and mirrored into the adapter's checkedValue for display. Tapping a row
 * replaces the choice, and the OK view returns valueUpdate as the result. If the user taps
 * nothing, the incoming value is returned unchanged.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.net.i4u.android.partb.adapter.ReportDetailUpdateRAdapter;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.NoScrollListView;

import java.util.ArrayList;

public class OrderDetailReportDetailUpdateRActivity extends BaseActivity {

	private final String TAG = OrderDetailReportDetailUpdateTActivity.class.getSimpleName();

	private String valueUpdate = "";
	private String strOption = "";
	private String strTitle = "";

	private NoScrollListView listView;
	private LinearLayout lyOk;

	private ArrayList<String> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail_update_r_c);

		getIntentData();

		initTopViews();
		setTopViews();

		findViews();
		setViewData();
	}

	/**
	 * 通过Intent获取传递过来的数据
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		strOption = getIntent().getStringExtra("strOption");
		strTitle = getIntent().getStringExtra("strTitle");
		valueUpdate = getIntent().getStringExtra("valueUpdate");
	}

	/**
	 * 初始设置ActionBar
	 */
	private void setTopViews() {
		setTopTitle(strTitle);

		setTopLeftBtnImage(R.drawable.icon_back);

		showView(top_left_btn);
		showView(top_left_btn_image);

		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		listView = (NoScrollListView) findViewById(R.id.id_listview);
		lyOk = (LinearLayout) findViewById(R.id.id_ly_ok);
	}

	@SuppressWarnings("unchecked")
	private void setViewData() {

		contentList = new ArrayList<String>();
		// Each comma-separated option becomes one row in the order given; "X,Y" gives rows X and
		// Y.
		String[] options = strOption.split(",");

		for (String str : options) {
			contentList.add(str);
		}

		listView.setOnItemClickListener(itemClickListener);
		adapter = new ReportDetailUpdateRAdapter(this);
		listView.setAdapter(adapter);
		adapter.setContentList(contentList);
		
		// With an empty incoming value, checkedValue keeps whatever default the adapter has.
		if(!StringUtil.isEmpty(valueUpdate)) {
			adapter.checkedValue = valueUpdate;
		}
		adapter.notifyDataSetChanged();

		lyOk.setOnClickListener(clickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Each tap overwrites the previous choice instead of toggling it, so at most one value is
		// selected.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 单选：记录当前选中的值
			valueUpdate = contentList.get(position);
			adapter.checkedValue = valueUpdate;
			adapter.notifyDataSetChanged();
		}
	};

	private ReportDetailUpdateRAdapter adapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_left_btn: // 返回按钮
				finish();
				break;

			case R.id.id_ly_ok:
				confirmChoose();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * valueUpdate is either the incoming value or the last tapped option.
	 */
	protected void confirmChoose() {

		Intent intent = new Intent();
		
		intent.putExtra("valueUpdate", valueUpdate);
		setResult(RESULT_OK, intent);

		finish();
	}
}
