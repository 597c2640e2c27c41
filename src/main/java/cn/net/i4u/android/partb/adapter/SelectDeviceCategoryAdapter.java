/*
 * Lists CategoryItemVo entries as selectable rows showing the name, an arrow when the item has a
 * subcategory, and a selection icon on the row whose index equals positionkey. An empty list gives
 * one cached tip row. Selection lives only in positionkey: tapping a row's select area stores that
 * row's index and calls notifyDataSetChanged. The list then calls getView again, so the icon moves
 * to the tapped row. Callers read the choice with getPositionkey and getItem, and can preset or
 * clear it with setPositionkey.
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

public class SelectDeviceCategoryAdapter extends BaseAdapter {

	private static final String TAG = "SelectDeviceCategoryAdapter";
	private View null_view;
	/**
	 * Row count reported only while contentList is empty; 1 gives the single tip row, and 0 gives
	 * an empty list.
	 */
	public int count;
	private Context context;
	/**
	 * Index of the selected row, with -1 meaning none; because it is an index, setting a new
	 * contentList keeps the same index selected unless setPositionkey resets it.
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

	/**
	 * Only stores the list; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setContentList(ArrayList<CategoryItemVo> contentList) {
		this.contentList = contentList;
	}

	public SelectDeviceCategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public CategoryItemVo getItem(int position)
	{
		// Null when the list is empty, which matches the tip row having no item behind it.
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList))
		{// 开始判断是否数据为空
			if (convertView == null)
			{
				// 如果实例化则需要创建holder等工作
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_select_category_value, null);
				holder.rlySelect = (RelativeLayout) convertView.findViewById(R.id.id_rly_btn_select);
				holder.imgSelect = (ImageView) convertView.findViewById(R.id.id_img_btn_select);
				holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_dir_name);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_arrow);
				convertView.setTag(holder);
			} else
			{
				// Views recycled from the tip row carry a NullViewHolder tag, so a new item row is
				// inflated rather than reusing them.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder)
				{
					// 如果holder已经赋值了，方式重复加载
					holder = (ViewHolder) tag;
				} else
				{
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
			// The arrow is shown only when StringUtil.isEmpty does not report the item's
			// subcategory empty, marking rows that lead to another level.
			if(StringUtil.isEmpty(getItem(position).getSubcategory()))
				holder.imgArrow.setVisibility(View.INVISIBLE);
			else
				holder.imgArrow.setVisibility(View.VISIBLE);
			// Visibility is set in both branches so a recycled row does not keep the icon from the
			// position it showed earlier.
			if (positionkey == position)
			{
				holder.imgSelect.setVisibility(View.VISIBLE);
			} else
			{
				holder.imgSelect.setVisibility(View.INVISIBLE);
			}
			// The listener is set on every bind because the row may now stand for a different
			// position; the captured final position is what gets stored. Example: tapping row 3
			// sets positionkey to 3, and after the refresh only row 3 shows the icon.
			holder.rlySelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					positionkey = position;
					notifyDataSetChanged();
				}
			});
		} else
		{
			NullViewHolder nullViewHolder = null;
			// 如果实例化则需要创建holder等工作
			if (null_view == null)
			{
				null_view = mInflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) null_view.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) null_view.findViewById(R.id.tip_image);
				null_view.setTag(nullViewHolder);
			} else
			{
				nullViewHolder = (NullViewHolder) null_view.getTag();
			}
			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return null_view;
		}
		return convertView;
	}

	class NullViewHolder
	{

		TextView tip_content;
		ImageView tip_image;
	}

	class ViewHolder
	{

		private RelativeLayout rlySelect;
		private ImageView imgSelect;
		private TextView tvName;
		private ImageView imgArrow;
	}

	/**
	 * Writes value, or "-" when it is empty; a null view is logged and nothing is set.
	 */
	protected void setText(TextView view, String value)
	{
		if (view != null)
		{
			if (!StringUtil.isEmpty(value))
			{
				view.setText(value);
			} else
			{
				view.setText("-");
			}
		} else
		{
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

}
