/*
 * Simplest single-choice list: each string is its own row text, and the row at positionkey is
 * checked.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;

import cn.net.i4u.android.partb.demo.R;

/**
 * 单选列表：每行一个字符串。
 */
public class SelectSingleAdapter extends SelectValueAdapter<String> {

	public SelectSingleAdapter(Context context) {
		super(context, R.layout.item_select_value);
	}

	@Override
	protected String getName(String item) {
		return item;
	}

}
