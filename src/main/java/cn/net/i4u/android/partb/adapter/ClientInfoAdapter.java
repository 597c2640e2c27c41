/*
 * Shows client information as rows of a name resource and a value, one per entry of the list set
 * through setContentList. getCount returns 0 when StringUtil.isEmpty reports the list empty, which
 * keeps the ListView from calling getItem or getView; neither of them checks for an empty list.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.keyValuesVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ClientInfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<keyValuesVo> contentList;
	
	public ClientInfoAdapter(Context context) {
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
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_client_info, null);
			holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_tv_xinghao);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
			
			convertView.setTag(holder);
		} else {
			// Only one row layout is inflated here, so a recycled view always carries this
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The mark is hidden on every row, and GONE also gives up its space.
		holder.tvXinghao.setVisibility(View.GONE);
		
		holder.tvName.setText(contentList.get(position).getResName());
		holder.tvValue.setText(contentList.get(position).getValue());
		return convertView;
	}
	
	class ViewHolder {
		TextView tvXinghao;
		TextView tvName;
		TextView tvValue;
	}
}
