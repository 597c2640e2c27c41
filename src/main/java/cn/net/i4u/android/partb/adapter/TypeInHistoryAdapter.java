/*
 * Shows a list of TypeInHistoryVo history strings, one row each, with a text line and a delete
 * icon. When StringUtil.isEmpty reports the list empty, it reports the public count as the row
 * count and returns a single cached placeholder view with a no-data tip. Recycled rows are reused
 * through a ViewHolder tag, and a fresh row is inflated when the recycled view carries a different
 * tag, such as the placeholder's.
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
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class TypeInHistoryAdapter extends BaseAdapter {

	private static final String TAG = "TypeInHistoryAdapter";
	private ArrayList<TypeInHistoryVo> contentList;
	private Activity mActivity;
	private View nullView;
	/**
	 * Row count used only while the list is empty, for example 1 to show the placeholder.
	 */
	public int count;

	public ArrayList<TypeInHistoryVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<TypeInHistoryVo> contentList) {
		this.contentList = contentList;
	}

	public TypeInHistoryAdapter(Activity mActivity) {

		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {

		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public Object getItem(int position) {

		return StringUtil.isEmpty(contentList) ? null : contentList
				.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		LayoutInflater viewInflater = LayoutInflater.from(mActivity);

		if (!StringUtil.isEmpty(contentList)) {
			ViewHolder vh = null;
			if (view == null) {
				vh = new ViewHolder();
				view = viewInflater.inflate(R.layout.item_type_in_history,
						null);
				vh.tvHistory = (TextView) view.findViewById(R.id.tv_history);
				vh.imgDelete = (ImageView) view.findViewById(R.id.img_delete);

				view.setTag(vh);
			} else {
				Object tag = view.getTag();

				// A recycled placeholder view has a NullViewHolder tag, so it must be replaced by
				// a freshly inflated row.
				if (tag instanceof ViewHolder) {
					vh = (ViewHolder) tag;
				} else {
					vh = new ViewHolder();
					view = viewInflater
							.inflate(R.layout.item_type_in_history,
									null);
					vh.tvHistory = (TextView) view.findViewById(R.id.tv_history);
					vh.imgDelete = (ImageView) view.findViewById(R.id.img_delete);

					view.setTag(vh);
				}
			}

			vh.tvHistory.setText(contentList.get(position).getHistory());
			// The current position is written on every bind because a recycled row may now stand
			// for a different entry. Anything reading this tag gets the index into contentList.
			vh.imgDelete.setTag(position);

		} else {
			NullViewHolder nvh = null;
			// Created once, inflated against the parent without attaching, and reused for every
			// later empty-list call.
			if (nullView == null) {

				nullView = viewInflater.inflate(R.layout.null_listview_tips,
						parent, false);

				nvh = new NullViewHolder();
				nvh.tip_content = (TextView) nullView
						.findViewById(R.id.tip_content);
				nvh.tip_image = (ImageView) nullView
						.findViewById(R.id.tip_image);

				nullView.setTag(nvh);
			} else {

				nvh = (NullViewHolder) nullView.getTag();
			}

			nvh.tip_content.setText("暂无数据");
			nvh.tip_image.setImageResource(R.drawable.no_approve);

			view = nullView;
		}
		
		return view;
	}

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}

	static class ViewHolder {
		private TextView tvHistory;
		private ImageView imgDelete;
	}

}
