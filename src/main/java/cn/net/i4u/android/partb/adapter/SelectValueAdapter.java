/*
 * Base for the selection lists. Subclasses supply the row text through getName and may override
 * isChecked. getView inflates the constructor's layout, looks up id_item_text and id_item_img in
 * it, and sets each row's text and check-mark visibility. By default only the row whose position
 * equals positionkey is checked, and -1 checks none.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 选择列表的共同部分：每行一个名称，选中的行显示勾（行布局里的 id_item_text、id_item_img）。
 * 单选时选中的是 positionkey 那一行；多选的子类按每项自己的选中状态覆盖 isChecked。
 */
public abstract class SelectValueAdapter<T> extends BaseAdapter {

	private Context context;
	private int itemLayout;
	/**
	 * 选中行的位置，-1 表示没有选中。
	 */
	private int positionkey = -1;
	private ArrayList<T> contentList;

	protected SelectValueAdapter(Context context, int itemLayout) {
		this.context = context;
		this.itemLayout = itemLayout;
	}

	/**
	 * 行里显示的名称
	 */
	protected abstract String getName(T item);

	protected boolean isChecked(int position) {
		return positionkey == position;
	}

	public int getPositionkey() {
		return positionkey;
	}

	/**
	 * Only stores the value; the check marks move after notifyDataSetChanged.
	 */
	public void setPositionkey(int positionkey) {
		this.positionkey = positionkey;
	}

	public ArrayList<T> getContentList() {
		return contentList;
	}

	/**
	 * positionkey is left as it is, so a new list shows the old position checked until
	 * setPositionkey is called.
	 */
	public void setContentList(ArrayList<T> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? 0 : contentList.size();
	}

	@Override
	public T getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_item_text);
			holder.imgSelect = (ImageView) convertView.findViewById(R.id.id_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getName(contentList.get(position)));
		// INVISIBLE instead of GONE keeps the check mark's space, so row text lines up whether a
		// row is checked or not.
		holder.imgSelect.setVisibility(isChecked(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private ImageView imgSelect;
	}

}
