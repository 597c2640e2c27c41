/*
 * Feeds a list widget with work order rows from OrderDataWorkTaskListVo entries, or with one tip
 * view when the list is empty. getView reuses a recycled row only if its tag is a ViewHolder;
 * otherwise it inflates item_order and caches its seven children. It then fills client, time,
 * code, source and comment from the item, and shows the device name followed by the serial number
 * wrapped in the two bracket strings from resources. It also picks a status icon from the status
 * code. When the list is empty it returns the tip view cached in nullView, and getCount falls back
 * to the public count field.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.OrderDataWorkTaskListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private static final String TAG="OrderAdapter";

	// 上下文
	private Activity mActivity;

	// 数据
	private ArrayList<OrderDataWorkTaskListVo> contentList;
	/**
	 * Row count used only while contentList is empty or unset; a non-empty list reports its own
	 * size.
	 */
	public int count;

	public OrderAdapter(Activity mActivity) {

		this.mActivity = mActivity;
	}

	// set get
	public ArrayList<OrderDataWorkTaskListVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderDataWorkTaskListVo> contentList) {
		this.contentList = contentList;
	}


	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public OrderDataWorkTaskListVo getItem(int position) {
		// Returns null for any position while the list is empty, so callers cannot rely on an item
		// there.
		return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		NullViewHolder nullViewHolder = null;
		View contentView = null;

		if (!StringUtil.isEmpty(contentList)) {//判断集合是否为空

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_order, null);
				// 客户名称
				holder.tvClientName = (TextView) convertView.findViewById(R.id.id_item_tv_clientName);
				// 提单时间
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.id_item_tv_createtime);
				// 状态
				holder.imgClientName = (ImageView) convertView.findViewById(R.id.id_img_clientName);
				// 设备名称(设备SN)
				holder.tvDeviceNameDeviceSn = (TextView) convertView.findViewById(R.id.id_item_tv_deviceName_deviceSn);
				// 工单编号
				holder.tvWorkTaskCode = (TextView) convertView.findViewById(R.id.id_item_tv_workTaskCode);
				// 提单来源
				holder.tvCreateSource = (TextView) convertView.findViewById(R.id.id_item_tv_createSource);
				// 问题描述
				holder.tvWorkTaskComment = (TextView) convertView.findViewById(R.id.id_item_tv_workTaskComment);
				convertView.setTag(holder);

			} else {

				// The tag check keeps the shared empty-list tip, tagged with a NullViewHolder,
				// from being cast to a ViewHolder after the list fills.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_order, null);
					// 客户名称
					holder.tvClientName = (TextView) convertView.findViewById(R.id.id_item_tv_clientName);
					// 提单时间
					holder.tvCreateTime = (TextView) convertView.findViewById(R.id.id_item_tv_createtime);
					// 状态
					holder.imgClientName = (ImageView) convertView.findViewById(R.id.id_img_clientName);
					// 设备名称(设备SN)
					holder.tvDeviceNameDeviceSn = (TextView) convertView.findViewById(R.id.id_item_tv_deviceName_deviceSn);
					// 工单编号
					holder.tvWorkTaskCode = (TextView) convertView.findViewById(R.id.id_item_tv_workTaskCode);
					// 提单来源
					holder.tvCreateSource = (TextView) convertView.findViewById(R.id.id_item_tv_createSource);
					// 问题描述
					holder.tvWorkTaskComment = (TextView) convertView.findViewById(R.id.id_item_tv_workTaskComment);
					convertView.setTag(holder);
				}
			}

			// 客户名称
			holder.tvClientName.setText(contentList.get(position).getClientName());
			// 设备名称（设备SN）
			holder.tvDeviceNameDeviceSn.setText(contentList.get(position).getDeviceName() + mActivity.getString(R.string.chinese_left_brackets) + contentList.get(position).getDeviceSn() + mActivity.getString(R.string.chinese_right_brackets));
			// 时间
			holder.tvCreateTime.setText(contentList.get(position).getCreateTime());
			// 工单编号
			holder.tvWorkTaskCode.setText(contentList.get(position).getWorkTaskCode());
			// 提单来源
			holder.tvCreateSource.setText(FindValueById.getSource(contentList.get(position).getCreateSource()));
			// 问题描述
			holder.tvWorkTaskComment.setText(contentList.get(position).getWorkTaskComment());

			// Status codes map to icons: "P" gives icon_status_being, "F" gives icon_status_done
			// and "C" gives icon_status_close. Comparing against the literal first means a null
			// status falls to the else branch instead of throwing.
			String workTaskStatus = contentList.get(position).getWorkTaskStatus();
			if("P".equals(workTaskStatus)){

				holder.imgClientName.setImageResource(R.drawable.icon_status_being);

			} else if("F".equals(workTaskStatus)){

				holder.imgClientName.setImageResource(R.drawable.icon_status_done);

			} else if("C".equals(workTaskStatus)){

				holder.imgClientName.setImageResource(R.drawable.icon_status_close);
			} else {

				// Any other or missing status clears the icon, so a recycled row does not keep the
				// previous order's status image.
				holder.imgClientName.setImageDrawable(null);
			}

			contentView = convertView;
		} else {
			// 如果集合为空，就显示这个布局
			if (nullView == null) {
				// Inflated against the parent but not attached, and only once per adapter; later
				// empty-list calls reuse it through its NullViewHolder tag.
				nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
				nullView.setTag(nullViewHolder);

			} else {
				nullViewHolder = (NullViewHolder) nullView.getTag();
			}

			// Unlike the rows, the tip text and image are fixed and simply reapplied on each call.
			nullViewHolder.tip_content.setText("暂无工单数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			contentView = nullView;
		}

		return contentView;
	}

	/**
	 * Shows "-" in place of an empty value so an empty field reads as a dash; a null view is only
	 * logged with this adapter's TAG.
	 */
	protected void setText(TextView view, String text){

		if(view != null){
			if(!StringUtil.isEmpty(text)){

				view.setText(text);

			} else {
				view.setText("-");
			}

		} else {

			LogTrace.i(TAG,"setText","view is null");
		}
	}

	/**
	 * Cached lookups for one order row; imgClientName holds the status icon rather than a client
	 * image.
	 */
	class ViewHolder{

		private TextView tvClientName;
		private TextView tvCreateTime;
		private ImageView imgClientName;
		private TextView tvDeviceNameDeviceSn;
		private TextView tvWorkTaskCode;
		private TextView tvCreateSource;
		private TextView tvWorkTaskComment;
	}

	/**
	 * Shared across all empty-list positions and built on first use in getView.
	 */
	private View nullView;
	class NullViewHolder {

		TextView tip_content;
		ImageView tip_image;

	}
}
