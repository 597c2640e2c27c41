/*
 * Single-choice picker for SubServiceListVo items parsed from the "content" JSON extra. A previous
 * choice passed as "selectId" is marked by giving the adapter the index of the first item with
 * that serviceId. Tapping a row moves that index. The right top button returns the chosen item's
 * serviceId with the caller's "position" as RESULT_OK. When the index is -1, the page closes
 * without setting a result.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.CreateOrderSelectSubValueAdapter;
import cn.net.i4u.android.partb.vo.SubServiceListVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 选择下级类别
 *
 */
public class CreateOrderSelectSubValueActivity extends BaseActivity {

	private String selectId;
	private String title;
	private int position;
	private String content;
	/**
	 * Null if the "content" extra is missing, since initList parses only when content is non-null.
	 */
	private ArrayList<SubServiceListVo> contentList;
	private CreateOrderSelectSubValueAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_source_value);

		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
	}

	/**
	 * 获取上一个页面的数据
	 */
	private void getIntentData() {
		content = getIntent().getStringExtra("content");
		position = getIntent().getIntExtra("position", -1);
		title = getIntent().getStringExtra("title");
		selectId = getIntent().getStringExtra("selectId");

		initList();

	}

	/**
	 * 初始化ListView的数据
	 */
	private void initList() {
		if (content != null) {
			Gson gson = new Gson();

			contentList = gson.fromJson(content,
					new TypeToken<ArrayList<SubServiceListVo>>() {
					}.getType());
		}
	}

	/**
	 * 找到view对象
	 */
	private void findViews() {
		adapter = new CreateOrderSelectSubValueAdapter(CreateOrderSelectSubValueActivity.this);
		adapter.setContentList(contentList);
		// Matching uses getServiceId; the loop stops at the first match, so only one row is
		// marked.
		if (selectId != null) {
			for (int i = 0; i < contentList.size(); i++) {
				//加载的时候，选中先前选中的值
				if (selectId.equals(contentList.get(i).getServiceId())) {
					adapter.setPositionkey(i);
					break;
				}
			}
		}

		listView = (ListView) findViewById(R.id.id_listview_select);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}

	/**
	 * 点击item的响应事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores only the latest tapped index, which keeps the choice to a single row.
			adapter.setPositionkey(position);
			adapter.notifyDataSetChanged();
		}

	};

	/**
	 * 按钮的响应事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				// A key of -1 means no row is chosen, so no result is set and the caller receives
				// the default cancelled result.
				if (adapter.getPositionkey() != -1) {
					Intent intent = new Intent();
					intent.putExtra(
							"selectId",
							adapter.getContentList()
									.get(adapter.getPositionkey())
									.getServiceId());
					// Echoes back the position received from the caller (-1 if it was absent).
					intent.putExtra("position", position);
					setResult(RESULT_OK,intent);
				}

				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置顶部View
	 */
	private void setTopViews() {

		setTopTitle(getString(R.string.str_choose)
				+ title);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopLeftBtnText(R.string.btn_back);

		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_left_btn_text);

		hideRightBtn(false);
		setTopRightBtnText(R.string.btn_ok);

		showView(top_right_btn_text);

		top_right_btn.setOnClickListener(clickListener);
		top_left_btn.setOnClickListener(clickListener);
	};

}
