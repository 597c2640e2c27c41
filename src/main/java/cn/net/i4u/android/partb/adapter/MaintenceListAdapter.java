/*
 * Binds ClientDeviceDataDeviceListVo items to a flat device list with no header rows. Each row
 * shows the client name, device name, serial and a thumbnail loaded through Universal Image
 * Loader. Rows are recycled through a ViewHolder in the view tag. A null or empty list makes every
 * one of count positions return a single cached "no data" placeholder.
 */
package cn.net.i4u.android.partb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ClientDeviceDataDeviceListVo;
import cn.net.i4u.android.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 设备列表的List表的适配器
 * 
 */
public class MaintenceListAdapter extends BaseAdapter {

	private static final String TAG = "MaintenceListAdapter";

	/** 获取Activity的对象实例 */
	private Activity mActivity;

	/**
	 * Row count used only while contentList is null or empty. All such rows are the same
	 * placeholder view.
	 */
	public int count;

	/** 设备List数据列表Adapter中的设备List数据 */
	private ArrayList<ClientDeviceDataDeviceListVo> contentList;

	public ArrayList<ClientDeviceDataDeviceListVo> getContentList() {
		return contentList;
	}

	/** 传入新的设备List数据列表Adapter */
	public void setContentList(
			ArrayList<ClientDeviceDataDeviceListVo> contentList) {
		this.contentList = contentList;
	}

	public MaintenceListAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// Example: 3 devices give 3 rows. A null or empty list with count 1 gives one placeholder
		// row.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public ClientDeviceDataDeviceListVo getItem(int position) {
		// Returns null while the list is empty; getView does not call it then.
		return !StringUtil.isEmpty(contentList) ? contentList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final ViewHolder viewHolder;
		NullViewHolder nullViewHolder;

		if (!StringUtil.isEmpty(contentList)) {
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_device_list, null);

				// 设备详细列表
				viewHolder.lyDevice = (LinearLayout) convertView
						.findViewById(R.id.id_ly_device_list_list);
				// 客户公司名称
				viewHolder.clientName = (TextView) convertView
						.findViewById(R.id.id_item_device_clientName);
				// 设备名称
				viewHolder.deviceName = (TextView) convertView
						.findViewById(R.id.id_item_device_deviceName);
				// 设备序号
				viewHolder.deviceSn = (TextView) convertView
						.findViewById(R.id.id_item_device_deviceSn);
				// 设备列表照片
				viewHolder.imgPic = (ImageView) convertView
						.findViewById(R.id.id_img_device_list);

				// 缓存
				convertView.setTag(viewHolder);
			} else {
				Object tag = convertView.getTag();
				// A recycled placeholder has a NullViewHolder tag and is replaced by a fresh row
				// layout rather than cast.
				if (tag instanceof ViewHolder) {
					viewHolder = (ViewHolder) tag;
				} else {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_device_list,
							null);

					// 设备详细列表
					viewHolder.lyDevice = (LinearLayout) convertView
							.findViewById(R.id.id_ly_device_list_list);
					// 客户公司名称
					viewHolder.clientName = (TextView) convertView
							.findViewById(R.id.id_item_device_clientName);
					// 设备名称
					viewHolder.deviceName = (TextView) convertView
							.findViewById(R.id.id_item_device_deviceName);
					// 设备序号
					viewHolder.deviceSn = (TextView) convertView
							.findViewById(R.id.id_item_device_deviceSn);
					// 设备列表照片
					viewHolder.imgPic = (ImageView) convertView
							.findViewById(R.id.id_img_device_list);

					// 缓存
					convertView.setTag(viewHolder);
				}

			}

			// The device section is forced visible on every bind, whatever state the layout or a
			// recycled row left it in.
			viewHolder.lyDevice.setVisibility(View.VISIBLE);

			// client_name
			setText(viewHolder.clientName, contentList.get(position)
					.getClientName());

			// 设备名称
			String maintenceDeviceName = mActivity
					.getString(R.string.str_equipment_device_name)
					+ contentList.get(position).getDeviceName();
			// The prefix string keeps the text non-empty. A null device name appears as "null".
			setText(viewHolder.deviceName, maintenceDeviceName);

			// 设备序号
			String maintenceDeviceSn = mActivity
					.getString(R.string.str_equipment_device_devicesn)
					+ contentList.get(position).getDeviceSn();
			setText(viewHolder.deviceSn, maintenceDeviceSn);

			// 设备列表的照片显示（先读取图像，然后再渲染图像）
			if (!StringUtil
					.isEmpty(contentList.get(position).getDeviceImage())) {

				// Only the first image is shown. The isEmpty check above guards this get(0).
				String imgUrl = contentList.get(position).getDeviceImage()
						.get(0);

				// 没数据则显示默认照片，有数据才加载
				boolean defaulturl = imgUrl
						.contains("d0f8a2f79dfcd831baf55d64e754c2cc");
				// A URL containing the fixed marker text shows the bundled default. Any other URL
				// is loaded from SERVER_IMAGE + IMAGE_THUMB + imgUrl.
				if (!defaulturl) {

					ImageLoader.getInstance().displayImage(
							ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_THUMB
									+ imgUrl, viewHolder.imgPic);
				} else {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.icon_device_default,
							viewHolder.imgPic);
				}
			} else {

				// With no image list, the default drawable is still set through the loader, so a
				// recycled row does not keep the previous device's picture.
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.icon_device_default,
						viewHolder.imgPic);
			}

		} else {
			// 无数据显示信息空
			if (null == nullView) {
				// The placeholder is created once and kept in nullView for all empty-list
				// positions.
				nullView = inflater.inflate(R.layout.null_listview_tips,
						parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) nullView
						.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) nullView
						.findViewById(R.id.tip_image);
				nullView.setTag(nullViewHolder);

			} else {
				nullViewHolder = (NullViewHolder) nullView.getTag();
			}

			// This tip text differs from the one in the other two adapters. The image resource is
			// the same.
			nullViewHolder.tip_content.setText("暂无线索数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			convertView = nullView;
		}

		return convertView;

	}

	/**
	 * Set Text Function
	 * 
	 */
	protected void setText(TextView tv, String content) {
		if (null != tv) {
			if (!StringUtil.isEmpty(content)) {
				tv.setText(content);
			} else {
				// Empty or null content shows "-". A null view is only logged.
				tv.setText("-");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

	/** 无数据的View */
	private View nullView;

	/** 无数据的ViewHolder（界面如下） */
	class NullViewHolder {
		/** 图像 */
		ImageView tip_image;

		/** 内容 */
		TextView tip_content;
	}

	/** 设备列表每个Item项的ViewHolder（界面如下） */
	class ViewHolder {

		/** 设备详细列表 */
		private LinearLayout lyDevice;
		/** client name */
		private TextView clientName;
		/** 设备名称 */
		private TextView deviceName;
		/** 机器序号 */
		private TextView deviceSn;
		/** 图像列表 */
		private ImageView imgPic;
	}

}
