/*
 * Single-choice time ranges shown by each item's value; its own row layout must contain
 * id_item_text and id_item_img for the base class to bind.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.OrderWorkTimeVo;

/**
 * 工单筛选的时间范围列表（单选）。
 */
public class OrderWorkTimeAdapter extends SelectValueAdapter<OrderWorkTimeVo> {

	public OrderWorkTimeAdapter(Context context) {
		super(context, R.layout.item_order_work_time);
	}

	@Override
	protected String getName(OrderWorkTimeVo item) {
		return item.getValue();
	}

}
