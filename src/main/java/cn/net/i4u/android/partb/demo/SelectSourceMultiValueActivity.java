/*
 * Shows the comma-separated options from the "source" extra as a multi-select list and pre-ticks
 * the names listed in the "value" extra. Each tap on a row flips that row's tick. The confirm
 * button returns the ticked names joined by commas, along with the three position extras exactly
 * as they arrived. onCreate has getIntentData build contentList before findViews hands it to the
 * adapter and applies the pre-selection.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.SelectMultiValueAdapter;
import cn.net.i4u.android.partb.vo.SelectValueVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 多选适配页面
 * 
 */
public class SelectSourceMultiValueActivity extends BaseActivity {
	private String source;
	private String value;
	private String title;
	/**
	 * Read from the intent with a default of -1 when absent; this class only copies them back into
	 * the result intent.
	 */
	private int position ;
	private int groupPosition;
	private int childPosition;
	private ListView listView;
	private SelectMultiValueAdapter adapter;
	private ArrayList<SelectValueVo> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_source_value);
		// Must run before setTopViews, which uses title, and before findViews, which uses
		// contentList and value.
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
		position = getIntent().getIntExtra("position" , -1);
		groupPosition = getIntent().getIntExtra("groupPosition" , -1);
		childPosition = getIntent().getIntExtra("childPosition" , -1);
		initList();
	}
	
	/*
	 * 初始化数据
	 */
	private void initList(){
		// Each comma-separated piece becomes one unticked entry, so "A,B,C" gives three entries;
		// String.split drops trailing empty pieces, so "A,B," gives two.
		if(source!=null){
			String[] list = source.split(",");
			contentList = new ArrayList<SelectValueVo>();
			for(int i=0;i<list.length;i++){
				SelectValueVo sValueVo= new SelectValueVo(list[i],false);
				contentList.add(sValueVo);
			}
		}
	}

	/*
	 * 查找页面中的控件
	 */
	private void findViews() {
		adapter = new SelectMultiValueAdapter(this);
		adapter.setContentList(contentList);
		// Ticks every entry whose name exactly equals a piece of value: with source "A,B,C" and
		// value "B,C", entries 1 and 2 are ticked. Pieces not found in source are ignored.
		if(!StringUtil.isEmpty(value)){
			String[] listSelect = value.split(",");
			for(int i=0;i<contentList.size();i++){
				for(int j=0;j<listSelect.length;j++){
					if(listSelect[j].equals(contentList.get(i).getName())){
						contentList.get(i).isSelect = true;
					}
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
			// Flips the tapped item's flag, then redraws the list so its tick state matches.
			if(adapter.getItem(position).isSelect){
				adapter.getItem(position).isSelect=false;
			}else{
				adapter.getItem(position).isSelect =true;
			}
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
				submitData();
				break;
			}
		}

	};

	/*
	 * 数据提交
	 */
	protected void submitData() {
		// Collects ticked names in list order with a comma after each. Ticked B and C give "B,C,"
		// here and "B,C" after the trim below. If nothing is ticked, an empty string is still
		// returned with RESULT_OK.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < contentList.size(); i++) {
			if(contentList.get(i).isSelect == true){
				builder.append(contentList.get(i).getName()).append(",");
			}
		}
		String content  = builder.toString();
		if(content.length()!=0){
			content = content.substring(0, content.length()-1);
		}
		Intent intent = new Intent();
		intent.putExtra("content", content);
		intent.putExtra("position", position);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		setResult(RESULT_OK, intent);
		finish();
	}
}
