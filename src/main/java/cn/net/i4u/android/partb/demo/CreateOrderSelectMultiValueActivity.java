/*
 * Shows a list of TypeCategoryVo items parsed from the "content" JSON extra and lets the user tick
 * several of them. Ids in the comma-separated "selectId" extra are ticked when the page opens by
 * setting isSelect on the matching items. Tapping a row flips isSelect on that item and redraws
 * the list. The right top button joins the ticked items' ids, codes and names into comma-separated
 * strings and returns them with the caller's "position" as RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.CreateOrderSelectMultiValueAdapter;
import cn.net.i4u.android.partb.vo.TypeCategoryVo;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 创建订单-选择多个数据的Activity
 *
 */
public class CreateOrderSelectMultiValueActivity extends BaseActivity {
	private String title;
	/**
	 * Not changed by row taps: it comes from the caller (-1 if absent) and is sent back unchanged
	 * so the caller can tell which field the result belongs to.
	 */
	private int position;// 点击item的位置
	private String selectId;

	private String content;

	private ArrayList<TypeCategoryVo> contentList;
	private CreateOrderSelectMultiValueAdapter adapter;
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

		// Parsing happens here so contentList exists before findViews hands it to the adapter; a
		// null content extra leaves contentList null.
		initList();

	}

	/**
	 * 初始化ListView的数据
	 */
	private void initList() {
		if (content != null) {
			Gson gson = new Gson();

			contentList = gson
					.fromJson(content,
							new TypeToken<ArrayList<TypeCategoryVo>>() {
							}.getType());
		}
	}

	/**
	 * 找到view对象
	 */
	private void findViews() {
		adapter = new CreateOrderSelectMultiValueAdapter(this);
		adapter.setContentList(contentList);
		if (!StringUtil.isEmpty(selectId)) {
			// Example: selectId "3,7" ticks the items whose id is exactly "3" or "7"; the split
			// keeps spaces, so " 7" would not match.
			String[] listSelect = selectId.split(",");
			for (int i = 0; i < contentList.size(); i++) {
				for (int j = 0; j < listSelect.length; j++) {
					if (listSelect[j].equals(contentList.get(i).getId())) {
						contentList.get(i).isSelect = true;
					}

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
			// Toggles the tapped item's flag, so tapping twice undoes a selection.
			if (adapter.getItem(position).isSelect){
				adapter.getItem(position).isSelect = false;
			}else {
				adapter.getItem(position).isSelect = true;
			}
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
				// submitData already sets the result and finishes the page.
				submitData();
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

		setTopTitle(getString(R.string.str_choose) + title);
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

	protected void submitData() {
		StringBuilder builderId = new StringBuilder();
		StringBuilder builderCode = new StringBuilder();
		StringBuilder builderName = new StringBuilder();
		// The output follows list order, not the order of taps, and ids, names and codes keep the
		// same order as each other.
		for (int i = 0; i < contentList.size(); i++) {
			if (contentList.get(i).isSelect) {
				builderId.append(contentList.get(i).getId()).append(",");
				builderName.append(contentList.get(i).getName()).append(",");
				builderCode.append(contentList.get(i).getCode()).append(",");
			}

		}
		String id = builderId.toString();
		String name = builderName.toString();
		String code = builderCode.toString();

		// 去掉最后面的逗号
		if (id.length() != 0) {
			// Example: ticked ids 3 and 7 build "3,7," and become "3,7". With nothing ticked, all
			// three strings stay empty and RESULT_OK is still returned.
			id = id.substring(0, id.length() - 1);
			name = name.substring(0, name.length() - 1);
			code = code.substring(0, code.length() - 1);
		}
		
		Intent intent = new Intent();
		intent.putExtra("selectId", id);
		intent.putExtra("selectCode", code);
		intent.putExtra("selectName", name);
		intent.putExtra("position", position);
		setResult(RESULT_OK,intent);
		finish();
	}

}
