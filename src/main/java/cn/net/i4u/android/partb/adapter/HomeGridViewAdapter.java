/*
 * Binds home menu tiles into a grid. Each HomeItemVo in contentList supplies a background, an
 * icon, a label resource and a count string for one cell. Cells reuse their views through a holder
 * stored in the view's tag, and a count badge appears only when the count is non-empty and not
 * "0".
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

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.HomeItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class HomeGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeItemVo> contentList;
	private LayoutInflater mInflater;
	
	public HomeGridViewAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ArrayList<HomeItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<HomeItemVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList != null? contentList.size(): 0;
	}

	@Override
	public HomeItemVo getItem(int position) {
		return contentList != null? contentList.get(position): null;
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
			// Passing the parent with attachToRoot false gives the cell layout params from the
			// grid, while leaving the grid itself to add the cell.
			convertView = mInflater.inflate(R.layout.item_home_gridview, parent, false);
			
			holder.rly = (RelativeLayout) convertView.findViewById(R.id.id_home_item_rly);
			holder.image = (ImageView) convertView.findViewById(R.id.id_home_item_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_home_item_text);
			holder.tvCount = (TextView) convertView.findViewById(R.id.id_home_item_text_count);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Background, icon and label come from the item as resource ids and are set again on every
		// bind of a recycled cell.
		holder.rly.setBackgroundResource(getItem(position).getRlyColor());
		holder.image.setImageResource(getItem(position).getImgResId());
		holder.tvName.setText(getItem(position).getTextResId());
		holder.tvCount.setText(getItem(position).getTextCount());
		String textCount = getItem(position).getTextCount();
		// Example: a count of "3" shows the badge, while "0" or an empty count hides it. INVISIBLE
		// keeps the badge's space so all cells keep the same layout.
		if (!StringUtil.isEmpty(textCount) && !textCount.equals("0")) {
			holder.tvCount.setVisibility(View.VISIBLE);
		} else {
			holder.tvCount.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		private RelativeLayout rly;
		private ImageView image;
		private TextView tvName;
		private TextView tvCount;
	}
}
