/*
 * Feeds an ExpandableListView with report sections. Each entry of contentList is a group row that
 * shows its name. Each entry of that group's report property list is a child row that shows a
 * title, a value, a required marker and an edit arrow. The list is handed in through
 * setContentList and read live by every count, item and view method, so after replacing or
 * changing it the caller must notify the list before rows refresh. Until a list is set, the counts
 * are zero and nothing is drawn.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupReportPropertyVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class ExpanableListViewWriteReportDetailAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	 /**
	  * Null until setContentList is called. Once set, every group must carry a non-null report
	  * property list, because child counts, child lookups and child views read it without a check.
	  */
	 private ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList;
	 
	 public ExpanableListViewWriteReportDetailAdapter(Context mContext) {
	        context = mContext;
	        inflater = LayoutInflater.from(context);
	 }

	public ArrayList<OrderDetailWriteReportDetailDataGroupVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList) {
		this.contentList = contentList;
	}
	  

    public boolean hasStableIds() {
        return true;
    }
    
    class ViewHolderGroup {
		private TextView groupName;
		
	}
    
    class ViewHolderChild {
    	private TextView tvXinghao;
		private TextView tvTitle;
		private TextView tvValue;
		private ImageView imgArrow;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return contentList != null? contentList.size(): 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return contentList != null? contentList.get(groupPosition).getReportPropertyList().size() : 0;
	}

	@Override
	public OrderDetailWriteReportDetailDataGroupVo getGroup(int groupPosition) {
		return  contentList != null? contentList.get(groupPosition) : null;
	}

	@Override
	public OrderDetailWriteReportDetailDataGroupReportPropertyVo getChild(int groupPosition, int childPosition) {
		return  contentList != null? contentList.get(groupPosition).getReportPropertyList().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are simply the positions, so an id names a slot in the current list rather than a
		// particular section.
		return !StringUtil.isEmpty(contentList)? groupPosition : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (!StringUtil.isEmpty(contentList)&& !StringUtil.isEmpty(contentList.get(groupPosition).getReportPropertyList()))? childPosition : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.item_write_report_detail_group, null);
			
			// The inflated group row is marked clickable, so the row itself consumes taps made on
			// it.
			convertView.setClickable(true);
			
			holder.groupName = (TextView) convertView.findViewById(R.id.id_group_name);
			
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		holder.groupName.setText(contentList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.item_write_report_detail_child, null);
			holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_listitem_tv_xinghao);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.id_listitem_tv_title);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_listitem_tv_value);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_listitem_img_arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		// Title and value are written on every call, recycled rows included, so no text from a
		// previously shown child stays on screen.
		holder.tvTitle.setText(contentList.get(groupPosition).getReportPropertyList().get(childPosition).getTitle());
		holder.tvValue.setText(contentList.get(groupPosition).getReportPropertyList().get(childPosition).getValue());
		// show the required-field marker when the value may not be empty
		if("N".equals(contentList.get(groupPosition).getReportPropertyList().get(childPosition).getIsNull())){
			holder.tvXinghao.setVisibility(View.VISIBLE);
		}else{
			// Both branches set visibility because a recycled row may still show the marker from
			// another child. INVISIBLE keeps the marker's space so titles stay aligned. Comparing
			// with "N".equals means a null flag simply hides the marker.
			holder.tvXinghao.setVisibility(View.INVISIBLE);
		}
		
		// editable items show an arrow
		if("N".equals(contentList.get(groupPosition).getReportPropertyList().get(childPosition).getReadonly())){
			holder.imgArrow.setVisibility(View.VISIBLE);
		}else{
			// Only a readonly flag of exactly "N" shows the arrow. Any other value, null included,
			// hides it while keeping its space in the row.
			holder.imgArrow.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
