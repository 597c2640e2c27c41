/*
 * Opens a date-time picker for one row of an expandable detail list and, when a value comes back,
 * stores it in that row and refreshes the list. The activity and the starting value are fixed per
 * instance, so each row needs its own instance. The two overloads serve the work-order report list
 * and the device patrol list and differ only in their element types.
 */
package cn.net.i4u.android.util;

import android.app.Activity;

import cn.net.i4u.android.partb.adapter.ExpanableListViewPatrolDetailAdapter;
import cn.net.i4u.android.partb.adapter.ExpanableListViewWriteReportDetailAdapter;
import cn.net.i4u.android.partb.vo.DeviceDetailPatrolDetailDataGroupVo;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupVo;
import cn.net.i4u.android.view.DateTimePicker;

import java.util.ArrayList;

/**
 * 报告/点检明细里“日期时间”（J 类型）一行的选择框：选定后把值写进这一行并刷新列表。
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	/**
	 * @param activity 所在画面
	 * @param initDateTime 选择框的初始值（这一行当前的值，可以为空）
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 工单报告明细
	 */
	public void dateTimePicKDialog(
			final ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList,
			final int groupPosition, final int childPosition,
			final ExpanableListViewWriteReportDetailAdapter adapter) {
		// The parameters are final so the anonymous listener can read them when it runs after the
		// picker returns.
		DateTimePickerDialogUtil.showDateTimePicker(activity, initDateTime,
				new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(String dateTime) {
						// The list the adapter shows is edited in place and handed back to it,
						// then notifyDataSetChanged redraws the rows.
						contentList.get(groupPosition).getReportPropertyList()
								.get(childPosition).setValue(dateTime);
						adapter.setContentList(contentList);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 设备点检明细
	 */
	public void dateTimePicKDialog(
			final ArrayList<DeviceDetailPatrolDetailDataGroupVo> contentList,
			final int groupPosition, final int childPosition,
			final ExpanableListViewPatrolDetailAdapter adapter) {
		// The callback casts each patrol property to DeviceInfosVo to set its value, so an element
		// of another type throws ClassCastException there.
		DateTimePickerDialogUtil.showDateTimePicker(activity, initDateTime,
				new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(String dateTime) {
						((DeviceInfosVo) contentList.get(groupPosition).getPatrolPropertyList()
								.get(childPosition)).setValue(dateTime);
						adapter.setContentList(contentList);
						adapter.notifyDataSetChanged();
					}
				});
	}
}
