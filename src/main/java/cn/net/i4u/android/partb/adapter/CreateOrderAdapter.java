/*
 * Shows the fields of a new order as rows of title and value, with a required mark, an arrow on
 * clickable fields and a hint in place of empty values. The caller supplies the list with
 * setContentList. While StringUtil.isEmpty reports it empty, getCount returns the public count and
 * getView returns one cached tip view for each of those rows.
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
import cn.net.i4u.android.partb.vo.InfosVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class CreateOrderAdapter extends BaseAdapter {

	private static final String TAG = "CreateOrderAdapter";
	
	private Activity mActivity;
	/**
	 * Rows reported only while the list is empty; 1 shows the tip row, 0 shows none.
	 */
	public int count;
	/**
	 * Created on the first empty-list call and reused afterwards, with its text and image reset
	 * each time.
	 */
	private View nullView;
	private ArrayList<InfosVo> contentList;
	
	public ArrayList<InfosVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<InfosVo> contentList) {
		this.contentList = contentList;
	}

	public CreateOrderAdapter(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ?
								contentList.size() :
								count;
	}

	@Override
	public InfosVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ?
				contentList.get(position) :
				null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unused")
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder;
		NullViewHolder nullViewHolder;
		if (StringUtil.isEmpty(contentList)) {
			if (nullView == null) {
				nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
				nullView.setTag(nullViewHolder);
			} else {
				nullViewHolder = (NullViewHolder) nullView.getTag();
			}
			
			nullViewHolder.tip_content.setText("暂无数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return nullView;
		}
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_infos_key_value, null);
			holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_tv_item_info_xinghao);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_item_info_arrow);
			
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			// A recycled tip view has a NullViewHolder tag and none of the row widgets, so a fresh
			// row is inflated rather than reused.
			if (tag instanceof ViewHolder) {
				holder = (ViewHolder)tag;
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_infos_key_value, null);
				holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_tv_item_info_xinghao);
				holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
				holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_item_info_arrow);
				
				convertView.setTag(holder);
			}
		}
		
		if (getItem(position).isClickable()) {
			holder.imgArrow.setVisibility(View.VISIBLE);
		} else {
			holder.imgArrow.setVisibility(View.GONE);
		}
		
		// "N" is the receiver here, so a null getIsNull simply hides the mark; INVISIBLE keeps its
		// space reserved.
		if ("N".equals(getItem(position).getIsNull())) {
			holder.tvXinghao.setVisibility(View.VISIBLE);
		} else {
			holder.tvXinghao.setVisibility(View.INVISIBLE);
		}
		
		// The value is written first and overwritten below by a hint only when it is empty, so
		// filled fields keep their value.
		holder.tvName.setText(getItem(position).getTitle());
		holder.tvValue.setText(getItem(position).getValue());
		
		// Empty fields show a hint: typed-in fields vs. fields chosen from a list
		String title = contentList.get(position).getTitle();
		// Titles are compared against string resources with equals, so each item needs a non-null
		// title; titles outside both groups keep their empty value with no hint.
		if (title.equals(mActivity.getString(R.string.str_create_order_contact))
				|| title.equals(mActivity.getString(R.string.str_create_order_tel))
				|| title.equals(mActivity.getString(R.string.str_create_order_comment))) {
			String value = contentList.get(position).getValue();
			if (StringUtil.isEmpty(value)) {
				// For example, a contact row with an empty value ends up showing the
				// click_to_type_in string; the hint is non-empty, so setText writes it as given.
				setText(holder.tvValue, mActivity.getString(R.string.click_to_type_in));
			}
		} else if (title.equals(mActivity.getString(R.string.str_create_order_serviceType)) 
				|| title.equals(mActivity.getString(R.string.str_create_order_serviceSubType)) 
				|| title.equals(mActivity.getString(R.string.str_create_order_errorCategory))
				|| title.equals(mActivity.getString(R.string.str_create_order_user))
				|| title.equals(mActivity.getString(R.string.str_outside_service))){
			String value = contentList.get(position).getValue();
			if (StringUtil.isEmpty(value)) {
				// The chosen-field titles get the click_to_choose string the same way.
				setText(holder.tvValue, mActivity.getString(R.string.click_to_choose));
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private TextView tvXinghao;
		private TextView tvName;
		private TextView tvValue;
		private ImageView imgArrow;
	}

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}

	/**
	 * Writes the text, or an empty string when the text is empty, and only logs when the view is
	 * null.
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
