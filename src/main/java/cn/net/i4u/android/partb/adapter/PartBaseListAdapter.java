/*
 * Binds a list of part records to ListView rows that show each part's name, code and count, and
 * shows a placeholder tip row when the list is empty. The caller supplies data with
 * setContentList. For the empty state, the caller sets the public count field, because getCount
 * falls back to it. getView uses the same emptiness test as getCount to choose between a data row
 * and the placeholder. Data rows reuse recycled views through a ViewHolder stored in the view's
 * tag. The placeholder is inflated once and kept in nullView.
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
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class PartBaseListAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "PartBaseListAdapter";

	private ArrayList<PartsDataPartBaseVo> contentList;

	/**
	 * Row count reported while StringUtil.isEmpty judges contentList empty. With count 1 the list
	 * asks for one row, which getView fills with the placeholder. With the default 0, nothing is
	 * drawn.
	 */
	public int count;

	public ArrayList<PartsDataPartBaseVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<PartsDataPartBaseVo> contentList) {
		this.contentList = contentList;
	}

	public PartBaseListAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// A list of 3 parts gives 3; an empty or null list gives count instead.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public PartsDataPartBaseVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_part_base, null);
				holder.tvPartsName = (TextView) convertView
						.findViewById(R.id.id_part_name);
				holder.tvPartsCode = (TextView) convertView
						.findViewById(R.id.tv_parts_code);
				holder.tvPartsCount = (TextView) convertView
						.findViewById(R.id.tv_parts_count);
				convertView.setTag(holder);
			} else {
				// A recycled view may not carry a ViewHolder tag; the cached placeholder, for
				// example, carries a NullViewHolder. Such a view cannot be rebound, so a fresh row
				// is inflated rather than casting the tag, which would throw ClassCastException.
				Object tag = convertView.getTag();

				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_part_base,
							null);
					holder.tvPartsName = (TextView) convertView
							.findViewById(R.id.id_part_name);
					holder.tvPartsCode = (TextView) convertView
							.findViewById(R.id.tv_parts_code);
					holder.tvPartsCount = (TextView) convertView
							.findViewById(R.id.tv_parts_count);
					convertView.setTag(holder);
				}
			}

			holder.tvPartsName.setText(contentList.get(position).getName());
			holder.tvPartsCode.setText(contentList.get(position).getCode());
			holder.tvPartsCount.setText(contentList.get(position).getCount());
		} else {
			NullViewHolder nullViewHolder;
			View nullView;
			// The placeholder is inflated against parent without attaching it, so the layout's
			// root layout parameters are kept. It is built once, and the same instance is returned
			// for every empty-state row after that.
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
			nullViewHolder.tip_content.setText("暂无工单数据");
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

	static class ViewHolder {
		private TextView tvPartsName;
		private TextView tvPartsCode;
		private TextView tvPartsCount;
	}

	/**
	 * Writes "-" when StringUtil.isEmpty judges the text empty, and only logs when the view is
	 * null instead of throwing.
	 */
	protected void setText(TextView view, String text) {
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			} else {
				view.setText("-");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

}
