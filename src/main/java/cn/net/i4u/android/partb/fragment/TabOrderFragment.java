/*
 * Builds the work-order tab: it inflates the layout, sets a title bar with both side buttons
 * hidden, and fills a list with five fixed menu entries whose badge counts come from the SessionVo
 * singleton. A tap is routed by the entry's name string resource, not by its position, either to
 * OrderActivity with an int "from" extra or to the check-in or apply screens. Whenever the tab
 * becomes visible, the "mine" and "apply" badges are re-read from the session and the list is
 * redrawn. The click and visibility code both depend on contentList and adapter, which findViews
 * creates during onCreateView.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MenuAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.ApplyActivity;
import cn.net.i4u.android.partb.demo.CheckinActivity;
import cn.net.i4u.android.partb.demo.OrderActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 工单处理的主界面
 */
public class TabOrderFragment extends BaseFragment {
	/**
	 * Tag passed to LogTrace for every lifecycle trace in this fragment.
	 */
	private static final String TAB_TAG = "TabOrderFragment";
	private ListView listview;
	private MenuAdapter adapter;
	/**
	 * Menu entries in display order; the click handler indexes this list by the clicked position,
	 * so its order must match what the adapter shows.
	 */
	private ArrayList<MenuItemVo> contentList;
	
	private LinearLayout llCheckin;
	private LinearLayout llApply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogTrace.i(TAB_TAG, "onCreateView", "-------------");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		layout_view = inflater.inflate(R.layout.tab_order, container,false);
		// The top bar views are looked up first so that setTopViews has views to set the title on
		// and hide.
		initTopViews(layout_view);
		setTopViews();
		findViews(layout_view);
		return layout_view;
	}



	private void findViews(View v) {
		listview = (ListView) v.findViewById(R.id.id_listview);
		// A new list is made on each view creation because getContentList only appends, so reusing
		// the old list would add five more entries each time.
		contentList = new ArrayList<MenuItemVo>();
		getContentList();
		adapter = new MenuAdapter(getActivity());
		adapter.setContentList(contentList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);

	}

	private void setTopViews() {
		// Only the title is shown; both side buttons are hidden for this tab.
		setTopTitle(R.string.str_tab_order);
		hideLeftBtn(true);
		hideRightBtn(true);
	}

	/**
	 * 往ListView中添加视图
	 */
	private void getContentList() {
		// The work-task info is dereferenced with no null check, so the session must hold it
		// before this view is built.
		MenuItemVo mine = new MenuItemVo(R.drawable.icon_order_mine,
				R.string.str_order_mine_tips, R.string.str_order_mine,SessionVo.getDefault().getWorkTaskInfo().getWorkTaskCount());
		// The "begin" and "close" badges are fixed at "0" here and are not refreshed later.
		MenuItemVo begin = new MenuItemVo(R.drawable.icon_order_being,
				R.string.str_order_begin_tips, R.string.str_order_begin,"0");
		MenuItemVo close = new MenuItemVo(R.drawable.icon_order_close,
				R.string.str_order_close_tips, R.string.str_order_close,"0");
		// The apply badge falls back to "0" when the session has no apply-list info.
		MenuItemVo apply = new MenuItemVo(R.drawable.icon_order_apply,
				R.string.str_wait_to_solve_apply, R.string.str_apply,SessionVo.getDefault().getApplyListInfo()!=null?SessionVo.getDefault().getApplyListInfo().getApplyListCount():"0");
		MenuItemVo checkin = new MenuItemVo(R.drawable.icon_order_checkin,
				R.string.str_report_location, R.string.str_mobile_checkin,"0");
		// Add order sets display order: mine, begin, close, apply, check-in.
		contentList.add(mine);
		contentList.add(begin);
		contentList.add(close);
		contentList.add(apply);
		contentList.add(checkin);
	}

	/**
	 * 监听对ListView中选项的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The switch keys on the name resource rather than the position, so reordering
			// getContentList does not change which screen each entry opens.
			int resId = contentList.get(position).getNameResId();
			switch (resId) {
			case R.string.str_order_mine:
				// The three order entries differ only in the "from" value, 14, 15 or 16, that the
				// opened screen receives.
				startActivityWithIntent(OrderActivity.class, 14);
				break;
			case R.string.str_order_begin:
				startActivityWithIntent(OrderActivity.class, 15);
				break;
			case R.string.str_order_close:
				startActivityWithIntent(OrderActivity.class, 16);
				break;
			case R.string.str_mobile_checkin:
				// Check-in and apply open through the one-argument helper, with no extras.
				startActivity(CheckinActivity.class);
				break;
			case R.string.str_apply:
				startActivity(ApplyActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 通过Activity来打开另外的Activity
	 * 
	 * @param cls
	 *            另外的Activity类
	 * @param buttonid
	 *            传递值给另外的Activity
	 */
	private void startActivityWithIntent(Class<?> cls, int buttonid) {
		// The intent uses the host activity as context, and buttonid is sent as an int extra under
		// the key "from".
		Intent intent = new Intent(getActivity(), OrderActivity.class);
		intent.putExtra("from", buttonid);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogTrace.i(TAB_TAG, "onResume", "-------------");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogTrace.i(TAB_TAG, "onDestroyView", "-------------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogTrace.i(TAB_TAG, "onDestroy", "-------------");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogTrace.i(TAB_TAG, "onPause", "-------------");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogTrace.i(TAB_TAG, "onStart", "-------------");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogTrace.i(TAB_TAG, "onStop", "-------------");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The superclass runs first so the fragment's visibility state is updated before the
		// badges are refreshed.
		super.setUserVisibleHint(isVisibleToUser);
		LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------"+ isVisibleToUser);
		// This relies on findViews having created adapter already.
		if (isVisibleToUser) {
			// Entries are found by name resource rather than fixed index. For example, if the
			// session has no apply-list info, the apply badge is set to "0" and
			// notifyDataSetChanged redraws it.
			for(int i=0;i<adapter.getContentList().size();i++){
				if(adapter.getContentList().get(i).getNameResId()==R.string.str_order_mine){
					adapter.getContentList().get(i).setTextCount(SessionVo.getDefault().getWorkTaskInfo().getWorkTaskCount());
					adapter.notifyDataSetChanged();
				}
				if(adapter.getContentList().get(i).getNameResId()==R.string.str_apply){
					adapter.getContentList().get(i).setTextCount(SessionVo.getDefault().getApplyListInfo()!=null?SessionVo.getDefault().getApplyListInfo().getApplyListCount():"0");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAB_TAG, "onActivityResult", "resultCode=" + resultCode
				+ "     requestCode=" + requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			default:
				break;
			}
		}
	}
}
