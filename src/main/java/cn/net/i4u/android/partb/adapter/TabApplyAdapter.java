/*
 * Shows ApplyListVo entries as rows with the apply date, device name and apply content, plus a
 * status icon. One flag, fixed at construction, picks that icon for the whole list: 0 gives the
 * wait icon and any other value the done icon. As in the other list adapters here,
 * StringUtil.isEmpty(contentList) switches getCount, getItem and getView into an empty mode. In
 * that mode the row count comes from the public count field, and getView returns a single cached
 * tip view.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ApplyListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class TabApplyAdapter extends BaseAdapter {

	private static final String TAG = "TabApplyWaitAdapter";
	private ArrayList<ApplyListVo> contentList;
	private View null_view;
	/**
	 * Row count used only while contentList is empty; set it to 1 to show the tip row.
	 */
	public int count;
	private Activity mActivity;
	/**
	 * Fixed at construction with no setter, so one adapter instance always shows the same status
	 * icon on every row.
	 */
	private int flag;

	public TabApplyAdapter(Activity activity, int flag) {
		this.mActivity = activity;
		this.flag = flag;
	}

	/**
	 * Stores the list only; the caller refreshes the list view afterwards.
	 */
	public void setContentList(ArrayList<ApplyListVo> contentList) {
		this.contentList = contentList;
	}

	public ArrayList<ApplyListVo> getContentList() {
		return contentList;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public ApplyListVo getItem(int position) {
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_apply, null);
				holder.tvApplyDate = (TextView) convertView.findViewById(R.id.tv_apply_date);
				holder.ivWaitOrDone = (ImageView) convertView.findViewById(R.id.iv_wait_or_done);
				holder.tvDeviceInfo = (TextView) convertView.findViewById(R.id.tv_device_info);
				holder.tvApplyContent = (TextView) convertView.findViewById(R.id.tv_apply_content);
				convertView.setTag(holder);
			} else {
				// A recycled tip view carries a NullViewHolder tag and cannot be reused as an item
				// row, so a new row is inflated in that case.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_apply, null);
					holder.tvApplyDate = (TextView) convertView.findViewById(R.id.tv_apply_date);
					holder.ivWaitOrDone = (ImageView) convertView.findViewById(R.id.iv_wait_or_done);
					holder.tvDeviceInfo = (TextView) convertView.findViewById(R.id.tv_device_info);
					holder.tvApplyContent = (TextView) convertView.findViewById(R.id.tv_apply_content);
					convertView.setTag(holder);
				}
			}
			holder.tvApplyDate.setText(contentList.get(position).getApplyDate());
			// Example: an adapter built with flag 0 shows icon_apply_wait on all rows, while flag
			// 1 or any other value shows icon_apply_done.
			if(flag==0){
				holder.ivWaitOrDone.setImageResource(R.drawable.icon_apply_wait);
			}else{
				holder.ivWaitOrDone.setImageResource(R.drawable.icon_apply_done);
			}
			// A missing device info gives empty text, which also clears the name left on a
			// recycled row.
			holder.tvDeviceInfo.setText(getItem(position).getDeviceInfo()==null?"":getItem(position).getDeviceInfo().getDeviceName());
			holder.tvApplyContent.setText(contentList.get(position).getApplyContent());
			
			
		} else {
			NullViewHolder nullViewHolder = null;
			// The tip view is inflated once with the parent for layout params and reused; only its
			// text and image are set again.
			if (null_view == null) {
				null_view = mInflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) null_view.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) null_view.findViewById(R.id.tip_image);
				null_view.setTag(nullViewHolder);
			} else {
				nullViewHolder = (NullViewHolder) null_view.getTag();
			}
			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return null_view;
		}
		return convertView;
	}

	class NullViewHolder {

		TextView tip_content;
		ImageView tip_image;
	}

	/**
	 * Being static, this holder keeps no reference to the adapter instance.
	 */
	static class ViewHolder {
		private TextView tvApplyDate;
		private ImageView ivWaitOrDone;
		private TextView tvDeviceInfo;
		private TextView tvApplyContent;
	}

}
