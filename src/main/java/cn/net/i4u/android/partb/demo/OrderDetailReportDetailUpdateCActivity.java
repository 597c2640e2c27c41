/*
 * Builds a multi-select list from the comma-separated "strOption" extra and pre-checks each option
 * that also appears in the comma-separated "valueUpdate" extra. The user toggles rows, and the OK
 * view returns the checked values, joined by commas, as the "valueUpdate" result. contentList is
 * shared by the adapter, the row click listener and confirmChoose. The extras must be read before
 * setViewData, which splits them.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.net.i4u.android.partb.adapter.ReportDetailUpdateCAdapter;
import cn.net.i4u.android.partb.vo.ReportDetailChooseUpdateVo;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.NoScrollListView;

import java.util.ArrayList;

public class OrderDetailReportDetailUpdateCActivity extends BaseActivity {

	private final String TAG = OrderDetailReportDetailUpdateCActivity.class.getSimpleName();

	private String valueUpdate = "";
	private String strOption = "";
	private String strTitle = "";
	/**
	 * Stays null when the incoming value is empty, so every option then starts unchecked.
	 */
	private String[] values;
	private NoScrollListView listView;
	private LinearLayout lyOk;

	private ArrayList<ReportDetailChooseUpdateVo> contentList;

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

		contentList = new ArrayList<ReportDetailChooseUpdateVo>();
		// For example, strOption "A,B,C" with valueUpdate "B,C" gives three rows with B and C
		// checked.
		String[] options = strOption.split(",");
		if(!StringUtil.isEmpty(valueUpdate)) {
			values = valueUpdate.split(",");
		}
		ReportDetailChooseUpdateVo reportDetailChooseUpdateVo;
		for (String str : options) {
			reportDetailChooseUpdateVo = new ReportDetailChooseUpdateVo();
			reportDetailChooseUpdateVo.setValue(str);
			reportDetailChooseUpdateVo.setChecked(false);
			if(values != null && values.length >0) {
				for (String str1 : values) {
					// The match is exact and case-sensitive, so " B" does not check "B"; a
					// duplicated option gives two rows, and both are checked on a match.
					if(str1.equals(str)) {
						reportDetailChooseUpdateVo.setChecked(true);
					}
				}
			}
			contentList.add(reportDetailChooseUpdateVo);
		}

		listView.setOnItemClickListener(itemClickListener);
		// The adapter field is assigned here, before any click can reach the listeners that use
		// it.
		adapter = new ReportDetailUpdateCAdapter(this);
		listView.setAdapter(adapter);
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();

		lyOk.setOnClickListener(clickListener);
	}

	/**
	 * The row position is used directly as an index into contentList, which relies on the adapter
	 * showing rows in list order.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 切换选中状态
			if(contentList.get(position).isChecked()) {
				contentList.get(position).setChecked(false);
			} else {
				contentList.get(position).setChecked(true);
			}
			// Without this refresh the checkbox would not redraw, even though the model has
			// changed.
			adapter.notifyDataSetChanged();
		}
	};

	private ReportDetailUpdateCAdapter adapter;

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
	 * The checked values are joined in list order, not in the order they were tapped. With B and C
	 * checked the result is "B,C"; with nothing checked it is "".
	 */
	protected void confirmChoose() {

		Intent intent = new Intent();
		valueUpdate = "";
		for (int i = 0; i < contentList.size(); i++) {
			boolean isChecked = contentList.get(i).isChecked();
			if(isChecked) {
				// The first checked value starts the string, and each later one is prefixed with a
				// comma, so there is no leading separator.
				if(StringUtil.isEmpty(valueUpdate)) {
					valueUpdate = contentList.get(i).getValue();
				} else {
					valueUpdate = valueUpdate + "," + contentList.get(i).getValue();
				}
			}
		}
		intent.putExtra("valueUpdate", valueUpdate);
		// The result is set before finish so the calling activity receives it.
		setResult(RESULT_OK, intent);

		finish();
	}
}
