/*
 * Feeds a list widget with message rows from MessageCenterItemVo entries, or with a single tip
 * view when the list is empty. In the non-empty case getView reuses or inflates an
 * item_message_center row and caches its children in a ViewHolder tag. It shows the marker image
 * when the item has a url or work task id, and fills title, time and content through setText. In
 * the empty case it returns one tip view cached in the nullView field, and getCount falls back to
 * the public count field.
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
import cn.net.i4u.android.partb.vo.MessageCenterItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class MessageCenterAdapter extends BaseAdapter {

	private static final String TAG="DeviceRecordAdapter";

	// 上下文
	private Activity mActivity;

	// 数据
	private ArrayList<MessageCenterItemVo> contentList;
	/**
	 * Row count used only while contentList is empty or unset; a non-empty list reports its own
	 * size.
	 */
	public int count;

	public MessageCenterAdapter(Activity mActivity) {

		this.mActivity = mActivity;
	}

	// set get
	public ArrayList<MessageCenterItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<MessageCenterItemVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public MessageCenterItemVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		NullViewHolder nullViewHolder = null;
		View contentView = null;

		if (!StringUtil.isEmpty(contentList)) {//判断集合是否为空

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_center, null);
				// 标题
				holder.title = (TextView) convertView.findViewById(R.id.id_item_tv_message_title);
				// 创建时间
				holder.createTime = (TextView) convertView.findViewById(R.id.id_item_tv_message_createTime);
				// 内容
				holder.content = (TextView) convertView.findViewById(R.id.id_item_tv_message_content);
				holder.img = (ImageView) convertView.findViewById(R.id.item_message_image);
				convertView.setTag(holder);

			} else {

				// A recycled view may be the shared empty-list tip, whose tag is a NullViewHolder.
				// Only a ViewHolder tag is reused; anything else is replaced by a freshly inflated
				// row.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_message_center, null);
					// 标题
					holder.title = (TextView) convertView.findViewById(R.id.id_item_tv_message_title);
					// 创建时间
					holder.createTime = (TextView) convertView.findViewById(R.id.id_item_tv_message_createTime);
					// 内容
					holder.content = (TextView) convertView.findViewById(R.id.id_item_tv_message_content);
					holder.img = (ImageView) convertView.findViewById(R.id.item_message_image);
					convertView.setTag(holder);
				}
			}

			// The image is hidden only when both url and workTaskId are empty; either one is
			// enough to show it.
			if (StringUtil.isEmpty(contentList.get(position).getUrl()) && StringUtil.isEmpty(contentList.get(position).getWorkTaskId())){
				holder.img.setVisibility(View.INVISIBLE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
			}

			setText(holder.title,getItem(position).getTitle());
			setText(holder.createTime,getItem(position).getCreateTime());
			setText(holder.content,getItem(position).getContent());

			contentView = convertView;
		} else {
			// 如果集合为空，就显示这个布局
			if (nullView == null) {
				// The tip view is inflated once and kept in nullView, so every position requested
				// while the list is empty gets the same view object.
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
			contentView = nullView;
		}

		return contentView;
	}

	/**
	 * Writes an empty string for an empty value instead of skipping it, which clears text a
	 * recycled row showed for an earlier message; a null view is only logged.
	 */
	protected void setText(TextView view, String text){

		if(view != null) {

			if(!StringUtil.isEmpty(text)) {

				view.setText(text);

			} else {

				view.setText("");
			}

		} else {
			LogTrace.i(TAG,"setText","view is null");
		}
	}

	/**
	 * Cached child lookups of one message row, stored as the row's tag.
	 */
	class ViewHolder {

		private TextView title;
		private TextView content;
		private TextView createTime;
		private ImageView img;
	}

	private View nullView;
	class NullViewHolder {

		TextView tip_content;
		ImageView tip_image;

	}
}
