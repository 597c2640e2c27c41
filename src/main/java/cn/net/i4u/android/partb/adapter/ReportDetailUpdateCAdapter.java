/*
 * Shows report choices as rows with a name and a check mark that is visible only when the item's
 * isChecked is true. When the list is empty, it shows a cached placeholder tip instead. Selection
 * state lives in the records, and getView reads it only while binding. A changed flag therefore
 * appears only after the row is bound again, for example after notifyDataSetChanged. The public
 * count sets the row count while StringUtil.isEmpty judges the list empty.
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
import cn.net.i4u.android.partb.vo.ReportDetailChooseUpdateVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ReportDetailUpdateCAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "ReportDetailUpdateCAdapter";

	private ArrayList<ReportDetailChooseUpdateVo> contentList;

	public int count;

	public ArrayList<ReportDetailChooseUpdateVo> getContentList() {
		return contentList;
	}

	public void setContentList(
			ArrayList<ReportDetailChooseUpdateVo> contentList) {
		this.contentList = contentList;
	}

	public ReportDetailUpdateCAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// Four choices give 4. An empty list gives count, such as 1 for the placeholder.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public ReportDetailChooseUpdateVo getItem(int position) {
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
		if (!StringUtil.isEmpty(contentList)) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_report_detail_update_r_c, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.id_item_name);
				holder.checked = (ImageView) convertView
						.findViewById(R.id.id_item_checked);
				convertView.setTag(holder);
			} else {
				Object tag = convertView.getTag();

				// Only a ViewHolder tag is reused. The placeholder, tagged with a NullViewHolder,
				// triggers a fresh inflation instead of a failing cast.
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.item_report_detail_update_r_c, null);
					holder.name = (TextView) convertView
							.findViewById(R.id.id_item_name);
					holder.checked = (ImageView) convertView
							.findViewById(R.id.id_item_checked);
					convertView.setTag(holder);

					convertView.setTag(holder);
				}
			}

			holder.name.setText(contentList.get(position).getValue());

			// Visibility is set in both branches because a recycled row may still show the mark of
			// an item that was checked before. INVISIBLE keeps the mark's space, so names stay
			// aligned.
			if (contentList.get(position).isChecked()) {
				holder.checked.setVisibility(View.VISIBLE);
			} else {
				holder.checked.setVisibility(View.INVISIBLE);
			}
		} else {
			NullViewHolder nullViewHolder;
			View nullView;
			// The placeholder is inflated once against parent without attaching it. The same
			// instance is returned on every later empty-state call.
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
			nullViewHolder.tip_content.setText("暂无报告模板数据");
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

	/**
	 * Writes "-" when StringUtil.isEmpty judges the text empty, and only logs when the view is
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

	class ViewHolder {
		private TextView name;
		private ImageView checked;
	}

}
