/*
 * Binds a list of strings to rows that show the text, with a check mark on each row whose text
 * equals checkedValue. When the list is empty it shows a single cached tip row instead. getCount,
 * getItem and getView all branch on StringUtil.isEmpty(contentList), so the list passed to
 * setContentList decides which mode is used. In empty mode the row count comes from the public
 * count field. Callers change contentList or checkedValue and then refresh the list so getView
 * redraws the marks.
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
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ReportDetailUpdateRAdapter extends BaseAdapter {

	private static final String TAG = "ReportDetailUpdateRAdapter";
	private View null_view;
	/**
	 * Row count used only while contentList is empty; for example count = 1 gives one row, which
	 * getView fills with the tip view, while the default 0 shows nothing.
	 */
	public int count;
	private Activity mActivity;
	/**
	 * Text of the row to mark; it is compared with equals against every item, so each row with the
	 * same text is marked, and the initial empty string marks only items whose text is empty.
	 */
	public  String checkedValue = "";
	private ArrayList<String> contentList;

	public ArrayList<String> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<String> contentList) {
		this.contentList = contentList;
	}
	
	public ReportDetailUpdateRAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return StringUtil.isEmpty(contentList) ? count : contentList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null in empty mode, since no item backs the tip row.
		return StringUtil.isEmpty(contentList) ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		ViewHolder holder = null;
		if (!StringUtil.isEmpty(contentList)) {// 开始判断是否数据为空
			if (convertView == null) {
				// 如果实例化则需要创建holder等工作
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_report_detail_update_r_c, null);
				holder.name = (TextView) convertView.findViewById(R.id.id_item_name);
				holder.checked = (ImageView) convertView.findViewById(R.id.id_item_checked);
				convertView.setTag(holder);
			} else {
				// A recycled view may be the tip view, whose tag is a NullViewHolder; in that case
				// a fresh item row is inflated instead of casting the wrong holder.
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					// 如果holder已经赋值了，方式重复加载
					holder = (ViewHolder) tag;
				} else {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_report_detail_update_r_c, null);
					holder.name = (TextView) convertView.findViewById(R.id.id_item_name);
					holder.checked = (ImageView) convertView.findViewById(R.id.id_item_checked);
					convertView.setTag(holder);
					convertView.setTag(holder);
				}
			}
			holder.name.setText(contentList.get(position));
			// Both branches set visibility because a recycled row may still show the mark of the
			// item it held before; INVISIBLE keeps the icon's space, so the text stays aligned.
			if(checkedValue.equals(contentList.get(position))){
				holder.checked.setVisibility(View.VISIBLE);
			}else {
				holder.checked.setVisibility(View.INVISIBLE);
			}

		} else {
			NullViewHolder nullViewHolder = null;
			// 如果实例化则需要创建holder等工作
			if (null_view == null) {
				null_view = mInflater.inflate(R.layout.null_listview_tips, parent, false);
				nullViewHolder = new NullViewHolder();
				nullViewHolder.tip_content = (TextView) null_view.findViewById(R.id.tip_content);
				nullViewHolder.tip_image = (ImageView) null_view.findViewById(R.id.tip_image);
				null_view.setTag(nullViewHolder);
			} else {
				nullViewHolder = (NullViewHolder) null_view.getTag();
			}
			nullViewHolder.tip_content.setText("暂无报告模板数据");
			nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
			return null_view;
		}
		return convertView;
	}

	class NullViewHolder {

		TextView tip_content;
		ImageView tip_image;
	}

	class ViewHolder {

		private TextView	name;
		private ImageView	checked;

	}

	/**
	 * Writes value, or "-" when StringUtil.isEmpty reports it empty; a null view is only logged.
	 */
	protected void setText(TextView view, String value) {
		if (view != null) {
			if (!StringUtil.isEmpty(value)) {
				view.setText(value);
			} else {
				view.setText("-");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

}
