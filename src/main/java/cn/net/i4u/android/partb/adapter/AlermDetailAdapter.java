/*
 * Shows a list of name/value pairs, one row each, with an arrow only on the row whose name
 * resource is the order-status string. getCount returns 0 when StringUtil.isEmpty reports the list
 * empty, so getView is only asked for rows that exist.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.keyValuesVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class AlermDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<keyValuesVo> contentList;
	
	public AlermDetailAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<keyValuesVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<keyValuesVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList)?
								contentList.size():
								0;
	}

	@Override
	public keyValuesVo getItem(int position) {
		return !StringUtil.isEmpty(contentList)?
				contentList.get(position):
				null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_key_value, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_item_info_arrow);
			
			convertView.setTag(holder);
		} else {
			// Only one row layout is used here, so a recycled view always carries this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(contentList.get(position).getResName());
		holder.tvValue.setText(contentList.get(position).getValue());
		// getResName is compared by == against a string resource id, so it holds a resource id
		// rather than text; setText above is given the same value.
		if (contentList.get(position).getResName() == R.string.str_alerm_detail_orderStatus) {
            holder.imgArrow.setVisibility(View.VISIBLE);
        } else {
            holder.imgArrow.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	class ViewHolder {
		TextView tvName;
		TextView tvValue;
		ImageView imgArrow;
	}
}
