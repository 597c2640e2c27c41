/*
 * Lists part records as rows showing code, name and value. Each row also has delete, minus, add
 * and serial-number views whose tags hold the row position. Every row is reported as disabled, so
 * the list does not handle row clicks itself; interaction goes through those child views. There is
 * no placeholder path: getView always reads contentList at the given position. For that reason
 * count must stay 0 while the list is null or empty.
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

public class PartsInfoAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "PartsInfoAdapter";

	private ArrayList<PartsDataPartBaseVo> contentList;

	public int count;

	public String checkedId = "";

	public ArrayList<PartsDataPartBaseVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<PartsDataPartBaseVo> contentList) {
		this.contentList = contentList;
	}

	public PartsInfoAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps the ListView from treating rows as clickable or
		// selectable. Taps are left to the child views tagged in getView.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Kept consistent with isEnabled, which disables every row.
		return false;
	}

	@Override
	public int getCount() {
		// A list of 4 parts gives 4. An empty list gives count, which getView cannot serve because
		// it reads contentList directly.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public PartsDataPartBaseVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_parts_info, null);
			holder.imgDelete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			holder.tvPartsCode = (TextView) convertView
					.findViewById(R.id.tv_parts_code);
			holder.tvPartsName = (TextView) convertView
					.findViewById(R.id.tv_parts_name);
			holder.tvPartsValue = (TextView) convertView
					.findViewById(R.id.tv_parts_value);
			holder.imgMinus = (ImageView) convertView
					.findViewById(R.id.img_minus);
			holder.imgAdd = (ImageView) convertView.findViewById(R.id.img_add);
			holder.tvSN = (TextView) convertView
					.findViewById(R.id.id_tv_parts_sn);
			convertView.setTag(holder);
		} else {
			// A recycled view without a ViewHolder tag is replaced by a new inflation rather than
			// cast, which would throw ClassCastException.
			Object tag = convertView.getTag();

			if (tag instanceof ViewHolder) {
				holder = (ViewHolder) tag;
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_parts_info, null);
				holder.imgDelete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				holder.tvPartsCode = (TextView) convertView
						.findViewById(R.id.tv_parts_code);
				holder.tvPartsName = (TextView) convertView
						.findViewById(R.id.tv_parts_name);
				holder.tvPartsValue = (TextView) convertView
						.findViewById(R.id.tv_parts_value);
				holder.imgMinus = (ImageView) convertView
						.findViewById(R.id.img_minus);
				holder.imgAdd = (ImageView) convertView
						.findViewById(R.id.img_add);
				holder.tvSN = (TextView) convertView
						.findViewById(R.id.id_tv_parts_sn);
				convertView.setTag(holder);
			}
		}

		// Precondition: contentList holds at least position + 1 items. A null list here throws
		// NullPointerException.
		holder.tvPartsCode.setText(contentList.get(position).getCode());
		holder.tvPartsName.setText(contentList.get(position).getName());
		holder.tvPartsValue.setText(contentList.get(position).getValue());
		// row position is kept on the action views for their click handlers
		holder.imgDelete.setTag(Integer.valueOf(position));
		holder.imgMinus.setTag(Integer.valueOf(position));
		holder.imgAdd.setTag(Integer.valueOf(position));
		// The tags are rewritten on every bind. A recycled row first shown at position 0 and
		// rebound to position 6 therefore reports 6 to its click handlers.
		holder.tvSN.setTag(Integer.valueOf(position));
		return convertView;
	}

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}

	static class ViewHolder {
		private ImageView imgDelete;
		private TextView tvPartsCode;
		private TextView tvPartsName;
		private TextView tvPartsValue;
		private ImageView imgMinus;
		private ImageView imgAdd;
		private TextView tvSN;
	}

	/**
	 * Writes "-" for text that StringUtil.isEmpty judges empty, and only logs when the view is
	 * null.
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
