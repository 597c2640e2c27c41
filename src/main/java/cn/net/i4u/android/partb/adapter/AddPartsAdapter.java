/*
 * Feeds a ListView with parts, one row per part showing its code and name and a check mark on the
 * part whose id equals checkedId. The caller sets the list with setContentList and the selection
 * by writing checkedId, then has the list redraw. getCount and getView both branch on whether
 * StringUtil.isEmpty reports the list empty. In that case the adapter reports count rows, and
 * every one of them is the same cached tip view.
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

/**
 * 添加部件适配器
 */
public class AddPartsAdapter extends BaseAdapter {

	private static final String TAG = "AddPartsAdapter";
	
	/**
	 * Id of the checked part; getView calls equals on it, so it must stay non-null, and the empty
	 * default matches only a part whose id is also empty.
	 */
	public String checkedId = "";
	/**
	 * Rows reported while the list is empty; for example count 1 gives one tip row, and 0 gives
	 * none, so getView is never asked.
	 */
	public int count;
	private Activity mActivity;
	/**
	 * Tip view inflated once and returned for every position while the list is empty.
	 */
	private View nullView;
	private ArrayList<PartsDataPartBaseVo> contentList;
	
	public AddPartsAdapter(Activity activity) {
		super();
		mActivity = activity;
	}

	public ArrayList<PartsDataPartBaseVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<PartsDataPartBaseVo> contentList) {
		this.contentList = contentList;
	}
	
	@Override
	public int getCount() {
		// Falls back to count only when the list is empty, so a filled list always wins over
		// count.
		return !StringUtil.isEmpty(contentList) ?
								contentList.size() :
								count;
	}

	@Override
	public PartsDataPartBaseVo getItem(int position) {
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
			
			nullViewHolder.tip_content.setText("暂无工单数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return nullView;
		}
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_add_parts, null);
			holder.tvPartsCode = (TextView) convertView.findViewById(R.id.tv_parts_code);
			holder.tvPartsName = (TextView)convertView.findViewById(R.id.tv_parts_name);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
			
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			// A recycled view can be the tip view, whose tag is a NullViewHolder; it lacks the
			// row's widgets, so a fresh row is inflated instead of reusing it.
			if (tag instanceof ViewHolder) {
				holder = (ViewHolder)tag;
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_add_parts, null);
				holder.tvPartsCode = (TextView) convertView.findViewById(R.id.tv_parts_code);
				holder.tvPartsName = (TextView)convertView.findViewById(R.id.tv_parts_name);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
				
				convertView.setTag(holder);
			}
		}
		
		holder.tvPartsCode.setText(contentList.get(position).getCode());
		holder.tvPartsName.setText(contentList.get(position).getName());
		
		if (checkedId.equals(contentList.get(position).getId())) {
			holder.imgCheck.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still reserves the check mark's space in the layout, unlike GONE.
			holder.imgCheck.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tvPartsCode;
		private TextView tvPartsName;
		private ImageView imgCheck;
	}

	class NullViewHolder {
		TextView tip_content;
		ImageView tip_image;
	}
	
	@SuppressWarnings("unused")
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
