/*
 * Shows CategoryItemVo entries for the deeper category level in the same way as the top-level
 * category list. Each row has a name, an arrow when the entry has its own subcategory, and a
 * selection icon on the row at index positionkey. Selecting works through shared state: the click
 * handler writes positionkey and calls notifyDataSetChanged, and each getView then compares its
 * position with it. If contentList is empty, getView returns one cached tip view and getCount
 * reports the public count instead of a list size.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.CategoryItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class SelectDeviceSubCategoryAdapter extends BaseAdapter {

	private static final String TAG = "SelectDeviceCategoryAdapter";
	private View null_view;
	/**
	 * Only consulted while contentList is empty; the caller sets it to 1 to make the tip row
	 * appear.
	 */
	public int count;
	private Context context;
	/**
	 * Selected row index, -1 when nothing is chosen; it is not tied to an item, so it must be
	 * reset by the caller when the list contents change.
	 */
	private int positionkey = -1;
	private ArrayList<CategoryItemVo> contentList;

	public int getPositionkey() {
		return positionkey;
	}

	public void setPositionkey(int positionkey) {
		this.positionkey = positionkey;
	}

	public ArrayList<CategoryItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<CategoryItemVo> contentList) {
		// No refresh happens here; notifyDataSetChanged has to follow.
		this.contentList = contentList;
	}

	public SelectDeviceSubCategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public CategoryItemVo getItem(int position) {
		// Null in empty mode, so callers must check before using the item.
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {// 开始判断是否数据为空
			if (convertView == null) {
				// 如果实例化则需要创建holder等工作
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_select_category_value, null);
				holder.rlySelect = (RelativeLayout) convertView.findViewById(R.id.id_rly_btn_select);
				holder.imgSelect = (ImageView) convertView.findViewById(R.id.id_img_btn_select);
				holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_dir_name);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_arrow);
				convertView.setTag(holder);
			} else {
				// Only a view tagged with this ViewHolder is reused; anything else, such as the
				// cached tip view, triggers a fresh inflate.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					// 如果holder已经赋值了，方式重复加载
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_select_category_value, null);
					holder.rlySelect = (RelativeLayout) convertView.findViewById(R.id.id_rly_btn_select);
					holder.imgSelect = (ImageView) convertView.findViewById(R.id.id_img_btn_select);
					holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_dir_name);
					holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_arrow);
					convertView.setTag(holder);
				}
			}
			holder.tvName.setText(contentList.get(position).getName());
			// Arrow visibility depends on whether the entry's subcategory is reported empty.
			if(StringUtil.isEmpty(getItem(position).getSubcategory()))
				holder.imgArrow.setVisibility(View.INVISIBLE);
			else
				holder.imgArrow.setVisibility(View.VISIBLE);
			// Exactly one position matches positionkey, so at most one row shows the icon; with -1
			// none does.
			if (positionkey == position) {
				holder.imgSelect.setVisibility(View.VISIBLE);
			} else {
				holder.imgSelect.setVisibility(View.INVISIBLE);
			}
			// The click area is the row's select layout, not the whole row; because convertView is
			// reused, the listener is reassigned here so the stored position matches the item now
			// shown.
			holder.rlySelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					positionkey = position;
					notifyDataSetChanged();
				}
			});
		} else {
			NullViewHolder nullViewHolder = null;
			// 如果实例化则需要创建holder等工作
			if (null_view == null) {
				null_view = mInflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) null_view.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) null_view.findViewById(R.id.tip_image);
				null_view.setTag(nullViewHolder);
			} else {
				nullViewHolder = (NullViewHolder) null_view.getTag();
			}
			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return null_view;
		}
		return convertView;
	}

	class NullViewHolder {

		TextView tip_content;
		ImageView tip_image;
	}

	class ViewHolder {

		private RelativeLayout rlySelect;
		private ImageView imgSelect;
		private TextView tvName;
		private ImageView imgArrow;
	}

	/**
	 * Writes value, or "-" for an empty value; with a null view it logs instead.
	 */
	protected void setText(TextView view, String value) {
		if (view != null) {
			if (!StringUtil.isEmpty(value)) {
				view.setText(value);
			} else {
				view.setText("-");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

}
