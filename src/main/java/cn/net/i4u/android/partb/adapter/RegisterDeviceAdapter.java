/*
 * Binds category item records to rows showing a title, a value and a marker view whose visibility
 * depends on the item's IsNull flag. When the list is empty, it switches to a cached placeholder
 * tip. getView reads each item through getItem, so it relies on the same StringUtil.isEmpty test
 * as getCount. The public count sets how many placeholder rows are requested. Titles and values go
 * through setText, which clears the view when the text is missing.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.CategoryItemInfoVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class RegisterDeviceAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "RegisterDeviceAdapter";

	private ArrayList<CategoryItemInfoVo> contentList;

	public int count;

	public ArrayList<CategoryItemInfoVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<CategoryItemInfoVo> contentList) {
		this.contentList = contentList;
	}

	public RegisterDeviceAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// Five items give 5. An empty or null list gives count, such as 1 for a single placeholder
		// row.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public CategoryItemInfoVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_register_device, null);
				holder.tvXinghao = (TextView) convertView
						.findViewById(R.id.id_tv_xinghao);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.id_tv_item_device_info_name);
				holder.tvValue = (TextView) convertView
						.findViewById(R.id.id_tv_item_device_info_value);
				convertView.setTag(holder);
			} else {
				Object tag = convertView.getTag();

				// A recycled view without a ViewHolder tag, such as the placeholder tagged with a
				// NullViewHolder, is not cast. A fresh row is inflated in its place.
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.item_register_device, null);
					holder.tvXinghao = (TextView) convertView
							.findViewById(R.id.id_tv_xinghao);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.id_tv_item_device_info_name);
					holder.tvValue = (TextView) convertView
							.findViewById(R.id.id_tv_item_device_info_value);
					convertView.setTag(holder);
				}
			}

			// the marker is hidden for items flagged "Y"
			if (getItem(position).getIsNull().equals("Y")) {
				holder.tvXinghao.setVisibility(View.INVISIBLE);
			} else {
				holder.tvXinghao.setVisibility(View.VISIBLE);
			}
			setText(holder.tvName, getItem(position).getTitle());
			setText(holder.tvValue, getItem(position).getValue());
		} else {
			NullViewHolder nullViewHolder;
			View nullView;
			// The placeholder is inflated once against parent without attaching it. The same
			// instance is reused for later empty-state calls.
			if (this.nullView == null) {
				nullView = inflater.inflate(R.layout.null_listview_tips, parent,
						false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) nullView
						.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) nullView
						.findViewById(R.id.tip_image);
				nullView.setTag(nullViewHolder);
				this.nullView = nullView;
			} else {
				nullView = this.nullView;
				nullViewHolder = (NullViewHolder) nullView.getTag();
			}
			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return nullView;
		}
		return convertView;
	}

	private View nullView;

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}

	class ViewHolder {
		private TextView tvXinghao;
		private TextView tvName;
		private TextView tvValue;
	}

	/**
	 * Text judged empty by StringUtil.isEmpty clears the view to "", so a recycled row never shows
	 * the previous item's text. A null view is only logged.
	 */
	protected void setText(TextView view, String text) {
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			} else {
				view.setText("");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}
}
