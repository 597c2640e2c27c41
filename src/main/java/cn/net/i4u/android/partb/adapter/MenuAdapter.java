/*
 * Feeds a list widget with menu rows built from MenuItemVo entries that the caller supplies
 * through setContentList. getView inflates a row once and caches its child views in a Holder
 * stored as the row's tag. It then fills the icon, name and description from resource ids held by
 * each item, shows the count badge for non-empty values other than "0", and toggles a spacer and
 * divider by position. getCount falls back to the public count field when the list is empty.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.MenuItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	private static final String TAG="MenuAdapter";

	// 上下文
	private Activity mActivity;

	// 数据
	private ArrayList<MenuItemVo> contentList;
	/**
	 * Row count reported only while contentList is empty or unset; once the list has items, its
	 * size is used instead.
	 */
	public int count;

	public MenuAdapter(Activity mActivity) {

		this.mActivity = mActivity;
	}

	// set get
	public void setContentList(ArrayList<MenuItemVo> contentList) {
		this.contentList = contentList;
	}

	public ArrayList<MenuItemVo> getContentList() {
		return contentList;
	}

	@Override
	public int getCount() {

		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public MenuItemVo getItem(int position) {

		return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// A recycled row already carries its Holder as tag, so the findViewById lookups run only
		// for freshly inflated rows.
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_manage, null);
			holder.blankView = convertView.findViewById(R.id.id_blank_view);
			holder.lineGrey = convertView.findViewById(R.id.id_line_grey);
			holder.img = (ImageView) convertView.findViewById(R.id.id_img);
			holder.name = (TextView) convertView.findViewById(R.id.id_item_name);
			holder.description = (TextView) convertView.findViewById(R.id.id_item_description);
			holder.count = (TextView) convertView.findViewById(R.id.id_item_text_count);

			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();
		}

		holder.img.setImageResource(contentList.get(position).getImgResId());
		holder.name.setText(mActivity.getString(contentList.get(position).getNameResId()));
		holder.description.setText(mActivity.getString(contentList.get(position).getTextResId()));

		// 显示数量，为空或为0时隐藏
		String textCount = getItem(position).getTextCount();
		// INVISIBLE keeps the badge's space in the layout: "3" shows the badge, while "" or "0"
		// hides it. Both branches set visibility because a recycled row may still show an earlier
		// badge.
		if(!StringUtil.isEmpty(textCount) && !textCount.equals("0")){

			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(textCount);

		} else {

			holder.count.setVisibility(View.INVISIBLE);
		}

		// Rows 0, 1 and 2 drop the spacer and grey line with GONE, so the first three rows sit
		// together; from index 3 onward both are shown.
		if (position > 2) {

			holder.blankView.setVisibility(View.VISIBLE);
			holder.lineGrey.setVisibility(View.VISIBLE);

		} else {
			holder.blankView.setVisibility(View.GONE);
			holder.lineGrey.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Child views of one menu row, looked up once and kept as the row's tag.
	 */
	class Holder {

		private TextView name;
		private TextView description;
		private TextView count;
		private ImageView img;

		private View blankView;
		private View lineGrey;
	}
}
