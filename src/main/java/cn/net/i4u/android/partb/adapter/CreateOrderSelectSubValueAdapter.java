/*
 * Single-choice list of service subtypes: each row shows getServiceName, and the base class checks
 * the row at positionkey.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.SubServiceListVo;

/**
 * 创建工单时选择服务子类型的单选列表。
 */
public class CreateOrderSelectSubValueAdapter extends SelectValueAdapter<SubServiceListVo> {

	public CreateOrderSelectSubValueAdapter(Context context) {
		super(context, R.layout.item_select_value);
	}

	@Override
	protected String getName(SubServiceListVo item) {
		return item.getServiceName();
	}

}
