package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ServiceTypeListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 创建工单时选择服务类型的单选列表，选中的行显示勾。
 */
public class CreateOrderSelectValueAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 选中行的位置，-1 表示没有选中。
	 */
	private int positionkey = -1;
	private ArrayList<ServiceTypeListVo> contentList;

	public CreateOrderSelectValueAdapter(Context context) {
		this.context = context;
	}

	public int getPositionkey() {
		return positionkey;
	}

	public void setPositionkey(int positionkey) {
		this.positionkey = positionkey;
	}

	public ArrayList<ServiceTypeListVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ServiceTypeListVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? 0 : contentList.size();
	}

	@Override
	public ServiceTypeListVo getItem(int position) {
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_value, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_item_text);
			holder.imgSelect = (ImageView) convertView.findViewById(R.id.id_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(contentList.get(position).getName());
		if (positionkey == position) {
			holder.imgSelect.setVisibility(View.VISIBLE);
		} else {
			holder.imgSelect.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private ImageView imgSelect;
	}

}
