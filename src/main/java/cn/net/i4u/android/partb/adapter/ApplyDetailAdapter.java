/*
 * Lists apply-detail fields as rows of title and value, with a required-field mark and an optional
 * action icon chosen from the title and value. While StringUtil.isEmpty reports the list empty,
 * getCount returns the public count and getView returns one cached tip view for each of those
 * rows. The remaining helpers join category lists with commas, start a phone call and write text
 * with a placeholder for empty values.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ApplyInfosVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ApplyDetailAdapter extends BaseAdapter {

	private static final String TAG = "ApplyDetailAdapter";
	
	private Activity mActivity;
	/**
	 * Row count reported only while the list is empty; set it to 1 to show the tip row or 0 to
	 * show nothing.
	 */
	public int count;
	private View nullView;
	private ArrayList<ApplyInfosVo> contentList;
	
	public ArrayList<ApplyInfosVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ApplyInfosVo> contentList) {
		this.contentList = contentList;
	}

	public ApplyDetailAdapter(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ?
				contentList.size() :
				count;
	}

	@Override
	public ApplyInfosVo getItem(int position) {
		return !StringUtil.isEmpty(contentList) ?
				contentList.get(position) :
				null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ViewHolder holder;
		
		if (StringUtil.isEmpty(contentList)) {
			// The tip row stands for the public count's rows while there is no content.
			if (nullView == null) {
				nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
				((TextView) nullView.findViewById(R.id.tip_content)).setText("暂无数据");
				((ImageView) nullView.findViewById(R.id.tip_image)).setImageResource(R.drawable.no_approve);
			}
			return nullView;
		}
		
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_common, null);
			holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_tv_item_info_xinghao);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_item_info_arrow);
			
			convertView.setTag(holder);
		} else {
			// Only a row's own view gets here: a recycled tip row has no ViewHolder and is replaced above.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The icon is picked by comparing the title with string resources: the phone title gets
		// the contact-tel icon, the device-info title gets the about icon only when a value is
		// present, the process-way title gets it only for one exact value string, and any other
		// title hides it. The title must be non-null, since equals is called on it.
		if (getItem(position).isClickable()) {
			holder.imgArrow.setVisibility(View.VISIBLE);
			String title = contentList.get(position).getTitle();
			if (title.equals(mActivity.getString(R.string.str_apply_phone))) {
				holder.imgArrow.setImageResource(R.drawable.icon_apply_contacttel);
			} else if (title.equals(mActivity.getString(R.string.str_device_info))) {
				if (!StringUtil.isEmpty(getItem(position).getValue())) {
					holder.imgArrow.setImageResource(R.drawable.icon_about);
				} else {
					holder.imgArrow.setVisibility(View.GONE);
				}
			} else if (title.equals(mActivity.getString(R.string.str_process_way))) {
				if (!StringUtil.isEmpty(getItem(position).getValue())
						&& getItem(position).getValue().equals("确认并创建工单")) {
					holder.imgArrow.setImageResource(R.drawable.icon_about);
				} else {
					holder.imgArrow.setVisibility(View.GONE);
				}
			} else {
				holder.imgArrow.setVisibility(View.GONE);
			}
		} else {
			holder.imgArrow.setVisibility(View.GONE);
		}
		
		// getIsNull is dereferenced, so each item must carry a non-null value; "N" shows the mark,
		// and any other value hides it with INVISIBLE so its space stays reserved.
		if (getItem(position).getIsNull().equals("N")) {
			holder.tvXinghao.setVisibility(View.VISIBLE);
		} else {
			holder.tvXinghao.setVisibility(View.INVISIBLE);
		}
		
		holder.tvName.setText(contentList.get(position).getTitle());
		holder.tvValue.setText(contentList.get(position).getValue());
		
		return convertView;
	}
	
	/**
	 * Joins the entries with commas in list order, e.g. ["a","b","c"] becomes "a,b,c" and a single
	 * entry comes back unchanged; an empty list yields "".
	 */
	private CharSequence assembleErrorCategory(ArrayList<String> errorCategoryList) {
		String strErrorCategory = "";
		if (StringUtil.isEmpty(errorCategoryList)) {
			return "";
		}
		for (int i=0;i<errorCategoryList.size();i++){
			if(i == 0) {
				strErrorCategory = errorCategoryList.get(i);
			} else {
				strErrorCategory += "," + errorCategoryList.get(i);
			}
		}
		
		return strErrorCategory;
	}
	
	protected void startCall(String tel) {
		// ACTION_CALL dials the number straight away instead of opening the dialer, and Android
		// only allows it with the CALL_PHONE permission.
		Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));   
		mActivity.startActivity(it); 
	}
	
	/**
	 * Shows "无" in place of empty text and only logs when the view is null.
	 */
	protected void setText(TextView view, String text) {
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			} else {
				view.setText("无");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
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
}
