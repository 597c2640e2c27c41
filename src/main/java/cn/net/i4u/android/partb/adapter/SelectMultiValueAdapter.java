/*
 * Generic multi-choice list: each SelectValueVo shows its name and carries its own isSelect flag,
 * so the caller toggles items and refreshes instead of setting positionkey.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.SelectValueVo;

/**
 * 多选列表：isSelect 为 true 的行显示勾。
 */
public class SelectMultiValueAdapter extends SelectValueAdapter<SelectValueVo> {

	public SelectMultiValueAdapter(Context context) {
		super(context, R.layout.item_select_value);
	}

	@Override
	protected String getName(SelectValueVo item) {
		return item.getName();
	}

	@Override
	protected boolean isChecked(int position) {
		return getItem(position).isSelect;
	}

}
