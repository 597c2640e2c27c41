/*
 * Fills one row layout per MaintenceDeviceDataItemVo, where each item is either a device-group
 * header or a device. isDir picks which of the two sections in that layout is visible. Headers
 * show the group name and a device count. Device rows show the client name (or an unregistered
 * label), the device name, the serial and a thumbnail loaded through Universal Image Loader. A
 * caller-set lastDirItemIndex decides which header shows a blank spacer. A null or empty list
 * yields one shared "no data" placeholder for each of count positions.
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
import cn.net.i4u.android.partb.vo.MaintenceDeviceDataItemVo;
import cn.net.i4u.android.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 设备列表的List表的适配器
 * 
 */
public class MaintenceDeviceAdapter extends BaseAdapter {

	private static final String TAG = "MaintenceDeviceAdapter";

	/**
	 * Position of the header whose blank spacer is shown. -1 means unset: getView then leaves the
	 * spacer's visibility as the layout or recycled row already had it.
	 */
	private int lastDirItemIndex = -1;

	/** 获取Activity的对象实例 */
	private Activity mActivity;

	/**
	 * Row count used only while contentList is null or empty. Each of those rows is the shared
	 * placeholder.
	 */
	public int count;

	/** 设备List数据列表Adapter中的设备List数据 */
	private ArrayList<MaintenceDeviceDataItemVo> contentList;

	public ArrayList<MaintenceDeviceDataItemVo> getContentList() {
		return contentList;
	}

	/** 传入新的设备List数据列表Adapter */
	public void setContentList(
			ArrayList<MaintenceDeviceDataItemVo> contentList) {
		this.contentList = contentList;
	}

	public int getLastDirItemIndex() {
		return lastDirItemIndex;
	}

	public void setLastDirItemIndex(int lastDirItemIndex) {
		this.lastDirItemIndex = lastDirItemIndex;
	}

	/**
	 * 获得设备List数据列表Adapter的Activity
	 */
	public MaintenceDeviceAdapter(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 获取设备List数据列表Adapter中的设备列表数量
	 */
	@Override
	public int getCount() {
		// Example: 2 headers plus 5 devices give 7 rows. A null or empty list returns count.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public MaintenceDeviceDataItemVo getItem(int position) {
		// Returns null while the list is empty; getView reaches it only when the list has items.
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
				convertView = inflater.inflate(R.layout.item_maintence_device,
						null);

				// 设备组目录
				viewHolder.lyDir = (LinearLayout) convertView
						.findViewById(R.id.id_ly_maintence_device_dir);
				// 设备组目录Item的空白处
				viewHolder.lyBlank = (LinearLayout) convertView
						.findViewById(R.id.id_blank_view);
				// 客户公司名称
				viewHolder.dcName = (TextView) convertView
						.findViewById(R.id.id_item_device_dir_name);
				// 设备组计数
				viewHolder.deviceCount = (TextView) convertView
						.findViewById(R.id.id_item_device_dir_count);

				// 设备详细列表
				viewHolder.lyDevice = (LinearLayout) convertView
						.findViewById(R.id.id_ly_maintence_device_list);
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
						.findViewById(R.id.id_img_maintence_device);

				// 缓存
				convertView.setTag(viewHolder);
			} else {

				Object tag = convertView.getTag();
				// A recycled placeholder carries a NullViewHolder tag, so it is replaced by a
				// freshly inflated row rather than cast.
				if (tag instanceof ViewHolder) {
					viewHolder = (ViewHolder) tag;

				} else {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.item_maintence_device, null);

					// 设备组目录
					viewHolder.lyDir = (LinearLayout) convertView
							.findViewById(R.id.id_ly_maintence_device_dir);
					// 设备组目录Item的空白处
					viewHolder.lyBlank = (LinearLayout) convertView
							.findViewById(R.id.id_blank_view);
					// 客户公司名称
					viewHolder.dcName = (TextView) convertView
							.findViewById(R.id.id_item_device_dir_name);
					// 设备组计数
					viewHolder.deviceCount = (TextView) convertView
							.findViewById(R.id.id_item_device_dir_count);

					// 设备详细列表
					viewHolder.lyDevice = (LinearLayout) convertView
							.findViewById(R.id.id_ly_maintence_device_list);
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
							.findViewById(R.id.id_img_maintence_device);

					// 缓存
					convertView.setTag(viewHolder);
				}

			}

			// 一、目录显示（设备组）
			if (getItem(position).isDir() == true) {

				// Both sections are set on every bind, because a recycled row may last have shown
				// the other kind of item.
				viewHolder.lyDir.setVisibility(View.VISIBLE);
				viewHolder.lyDevice.setVisibility(View.GONE);

				// Example: with lastDirItemIndex 4, the header at position 4 shows the spacer and
				// the header at 0 hides it. With -1, neither is touched.
				if (lastDirItemIndex != -1) {

					if (lastDirItemIndex != position) {
						viewHolder.lyBlank.setVisibility(View.GONE);
					} else {
						viewHolder.lyBlank.setVisibility(View.VISIBLE);
					}
				}

				// 设备组客户公司名称
				setText(viewHolder.dcName, contentList.get(position).getDcName());

				// 设备数量 设备组计数
				String mainteceDeviceCount = mActivity
						.getString(R.string.str_equipment_device_count)
						+ contentList.get(position).getDeviceCount();
				// The string prefix keeps this non-empty, so the "-" fallback in setText never
				// applies. A null count appears as "null".
				setText(viewHolder.deviceCount, mainteceDeviceCount);

			} else {

				viewHolder.lyDir.setVisibility(View.GONE);
				viewHolder.lyDevice.setVisibility(View.VISIBLE);

				// 客户公司名称
				if (StringUtil.isEmpty(getItem(position).getClientName())) {
					// A null or empty client name shows the str_device_unregister text instead of
					// "-".
					setText(viewHolder.clientName,
							mActivity.getString(R.string.str_device_unregister));
				} else {
					setText(viewHolder.clientName,
							getItem(position).getClientName());
				}

				// 设备名称
				String maintenceDeviceName = mActivity
						.getString(R.string.str_equipment_device_name)
						+ contentList.get(position).getDeviceName();
				setText(viewHolder.deviceName, maintenceDeviceName);

				// 设备序号
				String maintenceDeviceSn = mActivity
						.getString(R.string.str_equipment_device_devicesn)
						+ contentList.get(position).getDeviceSn();
				setText(viewHolder.deviceSn, maintenceDeviceSn);

				// 设备列表的照片显示（先读取图像，然后再渲染图像）
				if (!StringUtil.isEmpty(contentList.get(position)
						.getDeviceImage())) {

					// Only the first entry of the image list is used. The isEmpty check above
					// guards this get(0).
					String imgUrl = contentList.get(position).getDeviceImage()
							.get(0);

					// 没数据则显示默认照片，有数据才加载
					boolean defaulturl = imgUrl
							.contains("d0f8a2f79dfcd831baf55d64e754c2cc");
					// A URL containing the fixed marker text gets the bundled default drawable.
					// Any other URL is fetched as SERVER_IMAGE + IMAGE_THUMB + imgUrl.
					if (!defaulturl) {

						ImageLoader.getInstance().displayImage(
								ConfigUtil.SERVER_IMAGE
										+ ConfigUtil.IMAGE_THUMB + imgUrl,
								viewHolder.imgPic);
					} else {
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.icon_device_default,
								viewHolder.imgPic);
					}
				} else {

					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.icon_device_default,
							viewHolder.imgPic);
				}

			}

		} else {
			// 无数据显示信息空
			if (null == nullView) {
				// Inflated once and cached in nullView, then reused for every position while the
				// list is empty.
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

			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			// The caller receives the placeholder whatever recycled view was passed in.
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
				// Null or empty content shows "-", so an absent field reads as a dash rather than
				// an empty gap.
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
		/** 设备组目录 */
		private LinearLayout lyDir;

		/** 用于最后一个目录Item的空白区域 */
		private LinearLayout lyBlank;
		/** 客户公司信息 */
		private TextView dcName;
		/** 设备计数 */
		private TextView deviceCount;

		/** 设备详细列表 */
		private LinearLayout lyDevice;
		/** 客户公司信息 */
		private TextView clientName;
		/** 设备名称 */
		private TextView deviceName;
		/** 机器序号 */
		private TextView deviceSn;
		/** 图像列表 */
		private ImageView imgPic;
	}

}
