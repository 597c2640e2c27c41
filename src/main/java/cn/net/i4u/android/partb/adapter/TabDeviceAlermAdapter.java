/*
 * Binds a list of DeviceScheduleListItemVo entries to alarm rows, each with a day badge, event
 * name, warranty time, derived event time and a work-task status icon. Callers supply the data
 * through setContentList. While StringUtil.isEmpty reports that list empty, getCount falls back to
 * the public count field, and getView returns one cached placeholder view instead of a row.
 * getView reuses recycled rows through a ViewHolder stored in the view tag and re-inflates any
 * recycled view whose tag is something else.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceScheduleListItemVo;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class TabDeviceAlermAdapter extends BaseAdapter {

	private static final String TAG = "TabDeviceAlermAdapter";
	private ArrayList<DeviceScheduleListItemVo> contentList;
	private Context mActivity;
	private View nullView;
	/**
	 * Row count reported only while the list is empty, so setting it to 1 lets the placeholder row
	 * appear; it is ignored once the list has entries.
	 */
	public int count;

	
	public ArrayList<DeviceScheduleListItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<DeviceScheduleListItemVo> contentList) {
		this.contentList = contentList;
	}

	public TabDeviceAlermAdapter(Context mActivity) {

		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {

		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public DeviceScheduleListItemVo getItem(int position) {

		// Returns null while the list is empty; getView calls it only in the non-empty branch, so
		// it never dereferences that null.
		return StringUtil.isEmpty(contentList) ? null : contentList
				.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater viewInflater = LayoutInflater.from(mActivity);
		// An instance is needed because formatDate is called on an object, while the other
		// DateUtil helpers here are static.
		DateUtil date = new DateUtil();
		
		if (!StringUtil.isEmpty(contentList)) {
			ViewHolder vh = null;
			if (view == null) {
				vh = new ViewHolder();
				view = viewInflater.inflate(R.layout.item_device_details_alerm,
						null);
				vh.imgPic = (ImageView) view
						.findViewById(R.id.id_item_img_device_alerm_day_bg);
				vh.days = (TextView) view
						.findViewById(R.id.id_item_tv_device_alerm_day);
				vh.eventName = (TextView) view
						.findViewById(R.id.id_item_tv_alerm_device_eventName);
				vh.warranyTime = (TextView) view
						.findViewById(R.id.id_item_tv_alerm_device_warranyTime);
				vh.eventTime = (TextView) view
						.findViewById(R.id.id_item_tv_alerm_device_eventTime);
				vh.workTaskStatus = (TextView) view
						.findViewById(R.id.id_item_tv_alerm_device_workTaskStatus);
				vh.imgWorkTaskStatus = (ImageView) view
						.findViewById(R.id.id_item_img_alerm_device_workTaskStatus);
				
				view.setTag(vh);
			} else {
				Object tag = view.getTag();

				// A recycled view may be the shared placeholder, whose tag is a NullViewHolder, so
				// a fresh row layout is inflated rather than casting the wrong holder.
				if (tag instanceof ViewHolder) {
					vh = (ViewHolder) tag;
				} else {
					vh = new ViewHolder();
					view = viewInflater.inflate(
							R.layout.item_device_details_alerm, null);
					vh.imgPic = (ImageView) view
							.findViewById(R.id.id_item_img_device_alerm_day_bg);
					vh.days = (TextView) view
							.findViewById(R.id.id_item_tv_device_alerm_day);
					vh.eventName = (TextView) view
							.findViewById(R.id.id_item_tv_alerm_device_eventName);
					vh.warranyTime = (TextView) view
							.findViewById(R.id.id_item_tv_alerm_device_warranyTime);
					vh.eventTime = (TextView) view
							.findViewById(R.id.id_item_tv_alerm_device_eventTime);
					vh.workTaskStatus = (TextView) view
							.findViewById(R.id.id_item_tv_alerm_device_workTaskStatus);
					vh.imgWorkTaskStatus = (ImageView) view
							.findViewById(R.id.id_item_img_alerm_device_workTaskStatus);

					view.setTag(vh);
				}
			}
			
			// Only values longer than 10 characters get a computed badge; their first 10
			// characters are compared with today's date. Null values and values of 10 characters
			// or fewer fall through to the normal icon with blank day text.
			String dn = getItem(position).getWarranyTime();
			
			if(dn != null && dn.length() > 10) {
				
				dn = dn.substring(0, 10);
				String currentTime = DateUtil.getCurrentTimeYMD();
				String days = DateUtil.getCurrentTimeDiffDays(dn);
				
				if(currentTime.equals(dn)) {
					
					vh.imgPic.setImageResource(R.drawable.icon_bigalert_today);
					vh.days.setText(R.string.str_today);
					
				} else {
					
					// A day difference without a minus sign is treated as future, so "3" becomes
					// "3" followed by str_day_after. Any "-" marks the date as past and shows the
					// expired icon with str_day_before.
					if(!days.contains("-")) {
						
						vh.imgPic.setImageResource(R.drawable.icon_bigalert_normal);
						vh.days.setText(new StringBuilder(days).append(mActivity.getString(R.string.str_day_after)));
						
					} else {
						
						vh.imgPic.setImageResource(R.drawable.icon_bigalert_expire);
						vh.days.setText(mActivity.getString(R.string.str_day_before));
					}
				} 
				
			}else {
				
				vh.imgPic.setImageResource(R.drawable.icon_bigalert_normal);
				vh.days.setText("");
			}

			
			setText(vh.eventName, getItem(position).getEventName());
			
			setText(vh.warranyTime,
					new StringBuilder(mActivity.getString(R.string.str_alerm_warranyTime)).append(
							date.formatDate(getItem(position).getWarranyTime())).toString());
			
			// The event time is the warranty time shifted by minus one minus the schedule's event
			// time; an event time of "7" gives an offset of -8. Integer.parseInt throws if that
			// value is not a plain integer.
			setText(vh.eventTime,	new StringBuilder(mActivity.getString(R.string.str_alerm_eventTime)).append(
							DateUtil.getTimeExtendedDate(getItem(position).getWarranyTime() , 
									- 1 - (Integer.parseInt(getItem(position).getSchedule().getEventTime())))).toString());
			
			// Shows only the fixed label; the status itself is rendered as an icon by
			// setStatusImg.
			setText(vh.workTaskStatus, mActivity.getString(R.string.str_alerm_workTaskStatus));
			
			// Status codes other than U, P, F and C clear the image.
			setStatusImg(vh.imgWorkTaskStatus, getItem(position).getWorkTaskStatus());

		} else {
			NullViewHolder nvh;

			// The placeholder is inflated once against the parent without attaching, then reused
			// on every later empty-list call.
			if (nullView == null) {

				nullView = viewInflater.inflate(R.layout.null_listview_tips,
						parent, false);

				nvh = new NullViewHolder();
				nvh.tip_content = (TextView) nullView
						.findViewById(R.id.tip_content);
				nvh.tip_image = (ImageView) nullView
						.findViewById(R.id.tip_image);

				nullView.setTag(nvh);
			} else {

				nvh = (NullViewHolder) nullView.getTag();
			}

			nvh.tip_content.setText("暂无数据");
			nvh.tip_image.setImageResource(R.drawable.no_approve);
			view = nullView;
			
		}
		
		return view;
	}
	
	private void setStatusImg(ImageView img , String status){
		
		// Cleared first so a recycled row never keeps the previous row's icon.
		img.setImageDrawable(null);
		
		if(status != null){
			
			if(status.equals("U")){
				
				img.setImageResource(R.drawable.icon_status_notyet);
				
			}else if(status.equals("P")){
				
				img.setImageResource(R.drawable.icon_status_being);
				
			}else if(status.equals("F")){
				
				img.setImageResource(R.drawable.icon_status_done);
				
			}else if(status.equals("C")){
				
				img.setImageResource(R.drawable.icon_status_close);
			}
			
		}
	}
	
	/**
	 * Null or empty text is written as "" rather than skipped, so a recycled row does not keep old
	 * text. A missing view is only logged.
	 */
	protected void setText(TextView tv, String s) {

		if (tv != null) {

			if (!StringUtil.isEmpty(s)) {

				tv.setText(s);

			} else {

				tv.setText("");
			}
		} else {

			LogTrace.i(TAG, "setText", "view is null");
		}
	}
	
	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView days;
		private TextView eventName;
		private TextView warranyTime;
		private TextView eventTime;
		private TextView workTaskStatus;
		private ImageView imgWorkTaskStatus;
		
	}

}
