/*
 * Single-choice counterpart of the multi-select screen. It shows the comma-separated "source"
 * options, marks the entry equal to "value" through the adapter's position key, and moves that key
 * on each tap. On confirm it returns the chosen string with the echoed position extras.
 * getIntentData fills contentList before findViews gives it to the adapter.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.SelectSingleAdapter;

import java.util.ArrayList;

/**
 * 单选适配页面
 * 
 */
public class SelectSourceSingleValueActivity extends BaseActivity {
	private String source;
	private String value;
	private String title;
	private int position ;
	private int groupPosition;
	private int childPosition;
	private ListView listView;
	private SelectSingleAdapter adapter;
	/**
	 * Plain option strings; the chosen one is identified only by the adapter's position key, not
	 * by a flag per item.
	 */
	private ArrayList<String> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_source_value);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
	}

	/*
	 * 获取传递过来的参数
	 */
	private void getIntentData() {
		source = getIntent().getStringExtra("source");
		title = getIntent().getStringExtra("title");
		value = getIntent().getStringExtra("value");
		// Defaults to -1 when absent; these three values are only copied into the result intent.
		position = getIntent().getIntExtra("position" , -1);
		groupPosition = getIntent().getIntExtra("groupPosition" , -1);
		childPosition = getIntent().getIntExtra("childPosition" , -1);
		initList();
	}
	
	/*
	 * 初始化数据
	 */
	private void initList(){
		if(source!=null){
			// "A,B,C" yields three options; trailing empty pieces are dropped by String.split.
			String[] list = source.split(",");
			contentList = new ArrayList<String>();
			for(int i=0;i<list.length;i++){
				contentList.add(list[i]);
			}
		}
	}

	/*
	 * 查找页面中的控件
	 */
	private void findViews() {
		adapter = new SelectSingleAdapter(this);
		adapter.setContentList(contentList);
		// Stops at the first exact match, so when source holds duplicates the earliest one is
		// marked. A value not in the list leaves the key untouched by this method.
		if (value != null) {
			for (int i = 0; i < contentList.size(); i++) {
				if (value.equals(contentList.get(i))) {
					adapter.setPositionkey(i);
					break;
				}
			}
		}
		listView = (ListView) findViewById(R.id.id_listview_select);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}

	/*
	 * ListView列表的点击事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Replaces any earlier choice, so at most one position is marked at a time.
			adapter.setPositionkey(position);
			adapter.notifyDataSetChanged();
		}
	};

	/*
	 * 设置页面上方标签和按钮
	 */
	private void setTopViews() {
		setTopTitle(this.getString(R.string.str_choose)+title);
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
	}

	/*
	 * 页面上方按钮的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				// A key of -1 means nothing is chosen. In that case the screen finishes without
				// calling setResult, so the caller gets Android's default RESULT_CANCELED.
				if (adapter.getPositionkey() != -1) {
					Intent intent = new Intent();
					intent.putExtra("content",
							adapter.getContentList().get(adapter.getPositionkey()));
					intent.putExtra("position", position);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					setResult(RESULT_OK, intent);
				}
				finish();
				break;
			}
		}

	};
}
