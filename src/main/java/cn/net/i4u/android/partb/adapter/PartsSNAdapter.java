/*
 * Shows a list of serial-number strings. Each row pairs the text with a delete image whose tag
 * holds the row's position. When the list is empty, it falls back to one cached placeholder tip
 * view. getCount and getView share the same StringUtil.isEmpty test, and the public count sets how
 * many rows are requested in the empty state.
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
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class PartsSNAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "PartsSNAdapter";

	private ArrayList<String> contentList;

	public int count;

	public ArrayList<String> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<String> contentList) {
		this.contentList = contentList;
	}

	public PartsSNAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// Three serials give 3. With no list, count is returned, for example 1 to show the
		// placeholder once.
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public Object getItem(int position) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_parts_sn, null);
				holder.tvSN = (TextView) convertView
						.findViewById(R.id.tv_parts_sn);
				holder.imgDelete = (ImageView) convertView
						.findViewById(R.id.img_sn_delete);
				convertView.setTag(holder);
			} else {
				Object tag = convertView.getTag();

				// Only a view tagged with a ViewHolder is rebound. The cached placeholder, tagged
				// with a NullViewHolder, is replaced by a freshly inflated row.
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_parts_sn, null);
					holder.tvSN = (TextView) convertView
							.findViewById(R.id.tv_parts_sn);
					holder.imgDelete = (ImageView) convertView
							.findViewById(R.id.img_sn_delete);
					convertView.setTag(holder);
				}
			}

			holder.tvSN.setText(contentList.get(position));
			// The tag is refreshed on each bind. A delete handler reading it gets the row the view
			// currently shows, for example 2 after a view from row 0 is reused for row 2.
			holder.imgDelete.setTag(Integer.valueOf(position));
		} else {
			NullViewHolder nullViewHolder;
			View nullView;
			// Inflated once against parent without attaching, then returned for every empty-state
			// call.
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

	static class ViewHolder {
		private TextView tvSN;
		private ImageView imgDelete;
	}
}
