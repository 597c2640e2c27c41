/*
 * Builds the equipment tab's menu, whose entries depend on the logged-in user's role, and opens
 * the matching screen when an entry is tapped. getContentList fills contentList from session data
 * before setViews hands it to the adapter. The click listener chooses the screen by each entry's
 * name resource rather than by its position. The alarm entry carries a count from the session's
 * reminder info; the count is set when the menu is built and refreshed each time the tab becomes
 * visible. The lifecycle overrides only log.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MenuAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.MaintenanceAlermListActivity;
import cn.net.i4u.android.partb.demo.MaintenanceDeviceActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.demo.SearchClientDeviceActivity;
import cn.net.i4u.android.partb.demo.SelectDeviceCategoryActivity;
import cn.net.i4u.android.partb.vo.MenuItemVo;

import java.util.ArrayList;

public class TabEquipmentFragment extends BaseFragment {

    private static final String TAB_TAG = "TabEquipmentFragment";
    private ListView listview;
    private MenuAdapter adapter;
    private ArrayList<MenuItemVo> contentList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTrace.i(TAB_TAG, "onCreateView", "-------------");
        layout_view = inflater.inflate(R.layout.tab_equipment, container, false);
        initTopViews(layout_view);

        setTopViews();
        // findViews must run before setViews, because setViews attaches the adapter to listview.
        findViews(layout_view);
        setViews();

        return layout_view;
    }

    private void findViews(View v) {
        listview = (ListView) v.findViewById(R.id.id_listview);
    }

    private void setViews() {
        contentList = new ArrayList<MenuItemVo>();
        // The list is filled before the adapter receives it, so the first draw already shows the
        // role's entries.
        getContentList();

        adapter = new MenuAdapter(getActivity());
        adapter.setContentList(contentList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemClickListener);
    }

    private void setTopViews() {
        setTopTitle(R.string.str_tab_equipment);

        hideLeftBtn(true);
        hideRightBtn(true);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Switching on the name resource keeps taps correct for every role. An engineer's menu
            // has only the search entry at position 0, and tapping it still opens
            // SearchClientDeviceActivity.
            int nameResId = contentList.get(position).getNameResId();
            switch (nameResId) {
                case R.string.str_equipment_device:
                    startActivity(MaintenanceDeviceActivity.class);
                    break;
                case R.string.str_equipment_alarm:
                    startActivity(MaintenanceAlermListActivity.class);
                    break;
                case R.string.str_equipment_search:
                    startActivity(SearchClientDeviceActivity.class);
                    break;
                case R.string.str_equipment_add:
                    startActivity(SelectDeviceCategoryActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    private void getContentList() {
        MenuItemVo all = new MenuItemVo(R.drawable.icon_sb_all, R.string.str_equipment_device_tips, R.string.str_equipment_device,"0");
        // Only this entry gets a live count, taken from the session's reminder count at the moment
        // the menu is built; the other entries carry "0".
        MenuItemVo alert = new MenuItemVo(R.drawable.icon_sb_alert, R.string.str_equipment_alarm_tips, R.string.str_equipment_alarm,SessionVo.getDefault().getRemindMessInfo().getRemindMessCount());
        MenuItemVo search = new MenuItemVo(R.drawable.icon_sb_search, R.string.str_equipment_search_tips, R.string.str_equipment_search,"0");
        MenuItemVo add = new MenuItemVo(R.drawable.icon_sb_add, R.string.str_equipment_add_tips, R.string.str_equipment_add,"0");
        String userRole = SessionVo.getDefault().getUserInfo().getUserRole();
        // Role strings are matched exactly. service_Manager gets all four entries, work_Manager
        // gets the same without add, engineer gets only search, and any other role gets an empty
        // menu.
        if (userRole.equals("service_Manager")) {
            contentList.add(all);
            contentList.add(alert);
            contentList.add(search);
            contentList.add(add);
        } else if (userRole.equals("work_Manager")) {
            contentList.add(all);
            contentList.add(alert);
            contentList.add(search);
        } else if (userRole.equals("engineer")) {
            contentList.add(search);
        }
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
        super.setUserVisibleHint(isVisibleToUser);
        LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------" + isVisibleToUser);
        if (isVisibleToUser) {

            // Scans every entry for the alarm one and copies in the current reminder count, so the
            // badge shows reminders that changed while the tab was hidden. Roles without that
            // entry see no change, and no redraw is requested.
            for (int i = 0; i < adapter.getContentList().size(); i++)
            {
                if (adapter.getContentList().get(i).getNameResId() == R.string.str_equipment_alarm)
                {
                    adapter.getContentList().get(i).setTextCount(SessionVo.getDefault().getRemindMessInfo().getRemindMessCount());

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
        // Only logs. The switch has no cases, so every result falls through to default.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                default:
                    break;
            }
        }
    }
}
