/*
 * Single-choice list of service types: each row shows the item's name, and the base class checks
 * the row at positionkey.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ServiceTypeListVo;

/**
 * 创建工单时选择服务类型的单选列表。
 */
public class CreateOrderSelectValueAdapter extends SelectValueAdapter<ServiceTypeListVo> {

	public CreateOrderSelectValueAdapter(Context context) {
		super(context, R.layout.item_select_value);
	}

	@Override
	protected String getName(ServiceTypeListVo item) {
		return item.getName();
	}

}
