/*
 * Backs a popup menu whose entries are string resource ids. setContentList hands over the ids,
 * getView shows each id's text, and getItem gives back the id of a tapped entry.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 弹出菜单的列表。每项是一个字符串资源 id，行里显示它的文字；getItem 返回这个 id。
 */
public class PopwindowSelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> contentList;

	public PopwindowSelectAdapter(Context context) {
		this.context = context;
	}

	public void setContentList(ArrayList<Integer> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		return StringUtil.isEmpty(contentList) ? 0 : contentList.size();
	}

	@Override
	public Integer getItem(int position) {
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_select_item, parent, false);
			holder.tvPop = (TextView) convertView.findViewById(R.id.id_tv_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The Integer unboxes to int, so TextView takes the setText(int) resource overload; every
		// value in the list has to be a string resource id.
		holder.tvPop.setText(contentList.get(position));
		return convertView;
	}

	class ViewHolder {
		private TextView tvPop;
	}

}
