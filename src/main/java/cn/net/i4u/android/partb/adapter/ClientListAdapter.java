/*
 * Lists clients by name for picking one, with a check mark on the client whose id equals the
 * public clientId. The caller hands over the list through setContentList and writes clientId
 * before the list redraws. When StringUtil.isEmpty reports the list empty, getCount falls back to
 * count and getView returns the same cached tip view for each of those rows.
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
import cn.net.i4u.android.partb.vo.ClientListDataClientListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ClientListAdapter extends BaseAdapter {

	private static final String TAG = "ClientListAdapter";
	
	/**
	 * Selected client's id; equals is called on it, so it must not be null, and the empty default
	 * marks no client whose id is non-empty.
	 */
	public String clientId = "";
	/**
	 * Rows reported only while the list is empty, e.g. 1 shows a single tip row.
	 */
	public int count;
	private Activity mActivity;
	private View nullView;
	private ArrayList<ClientListDataClientListVo> contentList;
	
	public ClientListAdapter(Activity activity) {
		super();
		mActivity = activity;
	}

	public ArrayList<ClientListDataClientListVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ClientListDataClientListVo> contentList) {
		this.contentList = contentList;
	}
	
	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ?
								contentList.size() :
								count;
	}

	@Override
	public ClientListDataClientListVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ?
				contentList.get(position) :
				null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder;
		NullViewHolder nullViewHolder;
		// The tip view is built once, and its text and image are reset on every call.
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
			convertView = inflater.inflate(R.layout.item_client_list, null);
			holder.clientName = (TextView)convertView.findViewById(R.id.id_item_clientName);
			holder.checked = (ImageView) convertView.findViewById(R.id.id_item_checked);
			
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			// A recycled tip view carries a NullViewHolder tag and lacks the name and check
			// widgets, so a fresh row is inflated in its place.
			if (tag instanceof ViewHolder) {
				holder = (ViewHolder)tag;
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_client_list, null);
				holder.clientName = (TextView)convertView.findViewById(R.id.id_item_clientName);
				holder.checked = (ImageView)convertView.findViewById(R.id.id_item_checked);
				
				convertView.setTag(holder);
			}
		}
		
		holder.clientName.setText(contentList.get(position).getName());
		if (clientId.equals(contentList.get(position).getId())) {
			holder.checked.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still reserves the check mark's space, unlike GONE.
			holder.checked.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView clientName;
		private ImageView checked;
	}

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}
	
	/**
	 * Shows "-" for empty text and only logs when the view is null.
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
