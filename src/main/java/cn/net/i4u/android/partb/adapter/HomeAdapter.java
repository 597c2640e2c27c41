/*
 * Shows the home screen as one list row that holds a non-scrolling grid of menu tiles, and routes
 * taps on those tiles to other screens. Each getView builds a fresh HomeGridViewAdapter over the
 * same contentList. It also installs a click listener that looks the tapped tile up in that list
 * and switches on its label's string resource id to pick the screen to open through the stored
 * context.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.net.i4u.android.partb.demo.ApplyActivity;
import cn.net.i4u.android.partb.demo.CheckinActivity;
import cn.net.i4u.android.partb.demo.MaintenanceAlermListActivity;
import cn.net.i4u.android.partb.demo.MaintenanceDeviceActivity;
import cn.net.i4u.android.partb.demo.MessageCenterActivity;
import cn.net.i4u.android.partb.demo.OrderActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.demo.SearchClientDeviceActivity;
import cn.net.i4u.android.partb.demo.SelectDeviceCategoryActivity;
import cn.net.i4u.android.partb.vo.HomeItemVo;
import cn.net.i4u.android.view.NoScrollGridView;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the grid adapter, so grid positions index this list directly.
	 */
	private ArrayList<HomeItemVo> contentList;
	
	public HomeAdapter(Context context) {
		this.context = context;
	}
	
	public ArrayList<HomeItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<HomeItemVo> contentList) {
		this.contentList = contentList;
	}

	// a single row that holds the whole grid
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public HomeItemVo getItem(int position) {
		// Called by the grid's click listener with the grid position, not with this adapter's
		// single row position.
		return contentList != null? contentList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.id_gd_home_noScrollgridview);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new grid adapter is built on every bind, so refreshing this adapter after changing
		// contentList redraws the tiles, at the cost of rebuilding the grid each time.
		HomeGridViewAdapter adapter = new HomeGridViewAdapter(context);
		adapter.setContentList(contentList);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int idText = getItem(position).getTextResId();
				// Tiles are told apart by their label's string resource id. A tile whose id
				// matches no case does nothing.
				switch (idText) {
				case R.string.str_home_order:
					gotoPageOrder();
					break;
				case R.string.str_home_add:
					startActivity(SelectDeviceCategoryActivity.class);
					break;
				case R.string.str_home_search:
					startActivity(SearchClientDeviceActivity.class);
					break;
				case R.string.str_home_checkin:
					startActivity(CheckinActivity.class);
					break;
				case R.string.str_home_equipment:
					gotoPageEquipment();
					break;
				case R.string.str_home_apply:
					startActivity(ApplyActivity.class);
					break;
				case R.string.str_home_notice:
					startActivity(MessageCenterActivity.class);
					break;
				case R.string.str_home_alarm:
					startActivity(MaintenanceAlermListActivity.class);
					break;
				default:
					break;
				}
			}
		});
		return convertView; 
	}
	
	class ViewHolder{
		NoScrollGridView gridView;
	}
	
	protected void gotoPageOrder() {
		Intent intent = new Intent(context, OrderActivity.class);
		
		// The order screen is opened with an int extra under the key "from", set to 14 here. The
		// other screens get no extras.
		intent.putExtra("from", 14);
		
		context.startActivity(intent);
	}

	protected void gotoPageEquipment() {
		startActivity(MaintenanceDeviceActivity.class);
	}

	/**
	 * Starts the given activity class with a plain intent from the stored context.
	 */
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
}
