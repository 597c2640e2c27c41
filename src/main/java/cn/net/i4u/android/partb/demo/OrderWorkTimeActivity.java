/*
 * Offers a fixed list of work-time filters and returns the one chosen to the caller. The incoming
 * "workTime" extra preselects the matching option. Tapping any row sends that option's key back as
 * the "workTime" extra with RESULT_OK and closes the screen, while the back button closes it with
 * no result.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.OrderWorkTimeAdapter;
import cn.net.i4u.android.partb.vo.OrderWorkTimeVo;

import java.util.ArrayList;

public class OrderWorkTimeActivity extends BaseActivity {
	
	private static final String TAG = "OrderWorkTimeActivity";
	
	private String workTime;
	private ListView listView;
	private ArrayList<OrderWorkTimeVo> contentList;
	private OrderWorkTimeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_work_time);
		
		getIntentData();
		
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}
	
	private void getIntentData() {
		workTime = getIntent().getStringExtra("workTime");
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_choose_work_time);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void findViews() {
		listView = (ListView) findViewById(R.id.id_listview);
	}
	
	private void setViewData() {
		creatList();
		adapter = new OrderWorkTimeAdapter(this);
		adapter.setContentList(contentList);
		// Preselection matches on key; a null or unknown workTime leaves no row marked.
		if (workTime != null) {
			for (int i = 0; i < contentList.size(); i++) {
				if (workTime.equals(contentList.get(i).getKey())) {
					adapter.setPositionkey(i);
					break;
				}
			}
		}
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
	}

	private void creatList() {
		// Rows appear in the order they are added here. Their keys are the strings "0", "1", "3",
		// "7" and "30", and the caller receives the key, never the label.
		contentList = new ArrayList<OrderWorkTimeVo>();
		OrderWorkTimeVo vo = new OrderWorkTimeVo();
		vo.setKey("0");
		vo.setValue("不限");
		contentList.add(vo);
		
		OrderWorkTimeVo vo1 = new OrderWorkTimeVo();
		vo1.setKey("1");
		vo1.setValue("今天");
		contentList.add(vo1);
		
		OrderWorkTimeVo vo2 = new OrderWorkTimeVo();
		vo2.setKey("3");
		vo2.setValue("三天");
		contentList.add(vo2);
		
		OrderWorkTimeVo vo3 = new OrderWorkTimeVo();
		vo3.setKey("7");
		vo3.setValue("七天");
		contentList.add(vo3);
		
		OrderWorkTimeVo vo4 = new OrderWorkTimeVo();
		vo4.setKey("30");
		vo4.setValue("一个月");
		contentList.add(vo4);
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
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter.setPositionkey(position);
			Intent intent = new Intent();
			// The key is read from the adapter's list by row position, so tapping the third row
			// returns "3".
			intent.putExtra("workTime", adapter.getContentList().get(position).getKey());
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
