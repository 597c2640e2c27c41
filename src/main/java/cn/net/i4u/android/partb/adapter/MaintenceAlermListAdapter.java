/*
 * Turns a list of DeviceScheduleListItemVo items into rows, one per item. Each row shows how a
 * warranty end date compares with today (a today, days-left or expired icon and label), the event
 * name, client, device name and serial, the warranty date, an event date computed back from it,
 * and a work-status icon. Rows are recycled through a ViewHolder kept in each view's tag. When
 * contentList is null or empty, getCount falls back to the public count field and every position
 * returns one shared "no data" placeholder view. Callers supply the data through setContentList.
 */
package cn.net.i4u.android.partb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Maintence合约到期日历AlermList的适配器
 * 
 */
public class MaintenceAlermListAdapter extends BaseAdapter {

	private static final String TAG = "MaintenceListAdapter";

	private Activity mActivity;

	/**
	 * Row count used only while contentList is null or empty. Each of those rows is the shared
	 * placeholder, so 0 shows an empty list.
	 */
	public int count;

	/** 到期日历的List Adapter中的List数据 */
	private ArrayList<DeviceScheduleListItemVo> contentList;

	/** 获取到期日历的List数据 */
	public ArrayList<DeviceScheduleListItemVo> getContentList() {
		return contentList;
	}

	/** 传入一个新的到期日历的List数据，并赋值给contentList变量 */
	public void setContentList(ArrayList<DeviceScheduleListItemVo> contentList) {
		this.contentList = contentList;
	}

	public MaintenceAlermListAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// Example: a list of 3 items gives 3. A null or empty list with count set to 1 gives one
		// placeholder row.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public DeviceScheduleListItemVo getItem(int position) {
		// Returns null only while the list is empty; getView calls this only on its non-empty
		// branch. A position at or past size() makes ArrayList throw IndexOutOfBoundsException.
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

		// The inflater is built from the stored Activity on every call. Both the row layout and
		// the placeholder layout come from it.
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final ViewHolder viewHolder;
		NullViewHolder nullViewHolder;
		// 时间的工具类
		DateUtil dateUtil = new DateUtil();

		if (!StringUtil.isEmpty(contentList)) {
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_maintence_alerm_list, null);

				// 图像的照片、合约到期倒计时天数、事件名称、客户公司名称、设备名称、设备序号、特保期限、事件时间、流程处理状态
				viewHolder.imgPic = (ImageView) convertView
						.findViewById(R.id.id_item_img_alerm_day_bg);
				viewHolder.days = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_day);
				viewHolder.eventName = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_eventName);
				viewHolder.clientName = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_clientName);
				viewHolder.deviceNameAnddeviceSN = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_deviceName_deviceSN);
				viewHolder.warranyTime = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_warranyTime);
				viewHolder.eventTime = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_eventTime);
				viewHolder.workTaskStatus = (TextView) convertView
						.findViewById(R.id.id_item_tv_alerm_workTaskStatus);
				viewHolder.imgWorkTaskStatus = (ImageView) convertView
						.findViewById(R.id.id_item_img_alerm_workTaskStatus);

				// 缓存
				convertView.setTag(viewHolder);
			} else {
				Object tag = convertView.getTag();
				// A recycled view may be the placeholder, whose tag is a NullViewHolder. Such
				// views are dropped and a row layout is inflated instead, so the cast below never
				// meets a foreign tag.
				if (tag instanceof ViewHolder) {
					viewHolder = (ViewHolder) tag;
				} else {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.item_maintence_alerm_list, null);

					// 图像的照片、合约到期倒计时天数、事件名称、客户公司名称、设备名称、设备序号、特保期限、事件时间、流程处理状态
					viewHolder.imgPic = (ImageView) convertView
							.findViewById(R.id.id_item_img_alerm_day_bg);
					viewHolder.days = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_day);
					viewHolder.eventName = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_eventName);
					viewHolder.clientName = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_clientName);
					viewHolder.deviceNameAnddeviceSN = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_deviceName_deviceSN);
					viewHolder.warranyTime = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_warranyTime);
					viewHolder.eventTime = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_eventTime);
					viewHolder.workTaskStatus = (TextView) convertView
							.findViewById(R.id.id_item_tv_alerm_workTaskStatus);
					viewHolder.imgWorkTaskStatus = (ImageView) convertView
							.findViewById(R.id.id_item_img_alerm_workTaskStatus);

					// 缓存
					convertView.setTag(viewHolder);
				}
			}

			// 显示“合约到期倒计时天数、图像的照片”
			String alermDay = getItem(position).getWarranyTime();
			// The length must be strictly above 10, so the value needs something after a
			// ten-character date part. A null value, or one of exactly ten characters, takes the
			// else branch: neutral icon and empty day text.
			if ((alermDay != null) && (alermDay.length() > 10)) {
				// 取出日期的年月日
				alermDay = alermDay.substring(0, 10);
				// 比较当前日期与合约到期日期的大小
				String currentTime = DateUtil.getCurrentTimeYMD();
				// 当前日期与合约到期日期相差的天数
				String currentTimeDiff = DateUtil
						.getCurrentTimeDiffDays(alermDay);

				// 合约到期日期为“今日”
				if (currentTime.equals(alermDay)) {
					// Today is checked first, so a same-day date shows the today label whatever
					// text the day difference holds. This branch fires only when getCurrentTimeYMD
					// returns text identical to the ten-character prefix.
					viewHolder.imgPic
							.setImageResource(R.drawable.icon_bigalert_today);
					viewHolder.days.setText(R.string.str_today);
				}
				// 距离合约到期还剩D天
				else if (!currentTimeDiff.contains("-")) {
					// Any difference text without a minus sign counts as days remaining. For
					// example "5" is shown as "5" followed by str_day_after. Any text containing
					// "-" falls through to expired.
					viewHolder.imgPic
							.setImageResource(R.drawable.icon_bigalert_normal);
					viewHolder.days.setText(currentTimeDiff
							+ mActivity.getString(R.string.str_day_after));
				}
				// 合约已过期
				else {
					viewHolder.imgPic
							.setImageResource(R.drawable.icon_bigalert_expire);
					// The expired case shows only the str_day_before text, with no day count.
					viewHolder.days.setText(mActivity
							.getString(R.string.str_day_before));
				}
			} else {
				viewHolder.imgPic
						.setImageResource(R.drawable.icon_bigalert_normal);
				// The text and icon are reset here too, because a recycled row would otherwise
				// keep the previous item's countdown.
				viewHolder.days.setText("");
			}

			// 事件名称
			setText(viewHolder.eventName, getItem(position).getEventName());

			// 客户公司名称
			setText(viewHolder.clientName, mActivity
					.getString(R.string.str_alerm_clientName)
					+ getItem(position).getClientName());

			// 设备名称（设备序号）
			String deviceNameAnddeviceSN = mActivity
					.getString(R.string.str_alerm_deviceNameAnddeviceSN)
					+ getItem(position).getDeviceName()
					+ "("
					+ getItem(position).getDeviceSN() + ")";
			// The prefix string keeps this text non-empty, so setText never blanks it. A null name
			// or serial appears as the text "null" through string concatenation.
			setText(viewHolder.deviceNameAnddeviceSN, deviceNameAnddeviceSN);

			// 特保期限
			setText(viewHolder.warranyTime,
					mActivity.getString(R.string.str_alerm_warranyTime)
							+ dateUtil.formatDate(getItem(position)
									.getWarranyTime()));

			// 事件时间 = 特保期限 - 倒数天数 (eventTime)
			setText(viewHolder.eventTime,
					mActivity.getString(R.string.str_alerm_eventTime)
							+ DateUtil.getTimeExtendedDate(
									getItem(position).getWarranyTime(),
									- 1 - Integer.parseInt(getItem(position)
											.getSchedule().getEventTime())));

			// The event time set above is the warranty date shifted back by the schedule's
			// eventTime id plus one day ("0" is one day before). eventTime must parse
			// as an int. eventTime must be non-null here because toString is called on it.
			LogTrace.i(TAG, "WarranyTime",
					String.valueOf(getItem(position).getWarranyTime()));
			LogTrace.i(TAG, "EventTime",
					getItem(position).getSchedule().getEventTime().toString());

			// 流程处理状态
			setText(viewHolder.workTaskStatus,
					mActivity.getString(R.string.str_alerm_workTaskStatus));
			// The status label above is the same fixed string on every row. Only this icon varies
			// with the item.
			setStatusImg(viewHolder.imgWorkTaskStatus,
					getItem(position).getWorkTaskStatus());
		} else {
			// 无数据显示信息空
			if (null == nullView) {
				// The placeholder is inflated once and cached in nullView, then handed back for
				// every position while the list stays empty. Inflating with parent and
				// attachToRoot false gives it the parent's layout params without adding it to the
				// parent.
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
			// The placeholder replaces whatever recycled view was passed in. Its NullViewHolder
			// tag is what the instanceof check in the data branch later rejects.
			convertView = nullView;
		}

		return convertView;

	}

	/**
	 * 流程处理状态判断 P 処理中 U 未処理状態 F 処理済 C 完了
	 */
	private void setStatusImg(ImageView imgWorkTaskStatus,
			String workTaskStatus) {

		// The image is cleared first so a recycled row does not keep the previous item's status
		// icon.
		imgWorkTaskStatus.setImageDrawable(null);
		if (workTaskStatus != null) {

			// Codes are compared exactly and case-sensitively. A null status or any other code
			// shows no image.
			if (workTaskStatus.equals("U")) {
				imgWorkTaskStatus
						.setImageResource(R.drawable.icon_status_notyet); // "未処理状態"

			} else if (workTaskStatus.equals("P")) {
				imgWorkTaskStatus
						.setImageResource(R.drawable.icon_status_being); // "処理中"

			} else if (workTaskStatus.equals("F")) {
				imgWorkTaskStatus
						.setImageResource(R.drawable.icon_status_done); // "処理済"

			} else if (workTaskStatus.equals("C")) {
				imgWorkTaskStatus
						.setImageResource(R.drawable.icon_status_close); // "完了"
			}
		}

	}

	/**
	 * Set Text Function
	 * 
	 */
	protected void setText(TextView tv, String content) {
		// Null or empty content leaves the view empty here, whereas the device adapters show "-"
		// in that case. A missing view is only logged.
		if (null != tv) {
			if (!StringUtil.isEmpty(content)) {
				tv.setText(content);
			} else {
				tv.setText("");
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

	/** 有数据显示的每个Item项显示的ViewHolder的界面内容 */
	class ViewHolder {

		/** 合约到期倒计时的天数 */
		private TextView days;
		/** 合约到期倒计时天数的背景图像 */
		private ImageView imgPic;
		/** 事件名称 */
		private TextView eventName;
		/** 流程处理名称 流程状态：处理中,未处理状态 */
		private TextView workTaskStatus;
		/** 流程处理中 流程状态：图像 */
		private ImageView imgWorkTaskStatus;
		/** 事件时间 */
		private TextView eventTime;
		/** 特保期限 */
		private TextView warranyTime;
		/** 客户公司 */
		private TextView clientName;
		/** 设备名字（设备序号） */
		private TextView deviceNameAnddeviceSN;

	}

}
