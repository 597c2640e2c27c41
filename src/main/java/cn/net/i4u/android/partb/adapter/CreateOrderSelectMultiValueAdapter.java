package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.TypeCategoryVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 创建工单时选择故障类别的多选列表，isSelect 为 true 的行显示勾。
 */
public class CreateOrderSelectMultiValueAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TypeCategoryVo> contentList;

	public CreateOrderSelectMultiValueAdapter(Context context) {
		this.context = context;
	}

	public void setContentList(ArrayList<TypeCategoryVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? 0 : contentList.size();
	}

	@Override
	public TypeCategoryVo getItem(int position) {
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
		TypeCategoryVo item = contentList.get(position);
		holder.tvName.setText(item.getName());
		if (item.isSelect) {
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
