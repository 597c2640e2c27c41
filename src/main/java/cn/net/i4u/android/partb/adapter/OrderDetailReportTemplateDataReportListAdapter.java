/*
 * Feeds a list of report templates to an Android list view, one row per template, showing its name
 * and a check mark on the row whose template id equals the public templateId field. Callers pass
 * the data in through setContentList and set templateId. getView then builds the rows and, along
 * the way, records the matching row in checkPosition. When the list is empty, the adapter reports
 * count rows instead, and each of them is the same cached tip view saying there is no template
 * data.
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
import cn.net.i4u.android.partb.vo.OrderDetailReportTemplateDataReportListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class OrderDetailReportTemplateDataReportListAdapter extends BaseAdapter {

	private Activity mActivity;
	private static final String TAG = "OrderDetailReportTemplateDataReportListAdapter";
	/**
	 * Row count used only while contentList is empty: left at 0 the list shows nothing, while 1
	 * shows the single empty-state tip row.
	 */
	public int count = 0;
	private ArrayList<OrderDetailReportTemplateDataReportListVo> contentList;

    /**
     * Caches the two child views of a row in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView name;
        private ImageView checked;
    }
    
    public OrderDetailReportTemplateDataReportListAdapter(Activity activity){
        this.mActivity = activity;
    }
    
	public ArrayList<OrderDetailReportTemplateDataReportListVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderDetailReportTemplateDataReportListVo> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public OrderDetailReportTemplateDataReportListVo getItem(int location) {
		return !StringUtil.isEmpty(contentList) ? contentList.get(location) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
        if(!StringUtil.isEmpty(contentList)){
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_report_template, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.id_item_name);
                viewHolder.checked = (ImageView) convertView.findViewById(R.id.id_item_checked);
                convertView.setTag(viewHolder);
            }else{
            	// A recycled view whose tag is not a ViewHolder, such as the cached empty-state
            	// view, cannot serve as a data row, so a fresh row is inflated instead.
            	if(convertView.getTag() instanceof ViewHolder){
            		viewHolder = (ViewHolder) convertView.getTag();
            	}else{
            		viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_report_template, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.id_item_name);
                    viewHolder.checked = (ImageView) convertView.findViewById(R.id.id_item_checked);
                    convertView.setTag(viewHolder);
                    convertView.setTag(viewHolder);
            	}
            }
            viewHolder.name.setText(contentList.get(position).getName());
			// equals is called on templateId, so the field's value decides the match; with the
			// default empty string, only items whose template id is also empty get the check mark.
			if(templateId.equals(contentList.get(position).getTemplateId())){
            	viewHolder.checked.setVisibility(View.VISIBLE);
            	// checkPosition changes only when a matching row is drawn, so it holds the last
            	// matching position bound so far and is not cleared here when nothing matches.
            	checkPosition = position;
            }else{
            	viewHolder.checked.setVisibility(View.INVISIBLE);
            }
            item = convertView;
        }else{
            NullViewHolder holder;
            // The empty-state view is inflated once and returned for every empty row; its holder
            // stays in its tag for later calls.
            if(nullView == null){
            	nullView =  inflater.inflate(R.layout.null_listview_tips, parent, false);
            	holder = new NullViewHolder();
                holder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
                holder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
                item = nullView;
                item.setTag(holder);
            }else{
            	holder = (NullViewHolder) nullView.getTag();
            	item = nullView;
            }
			holder.tip_content.setText("暂无报告模板数据");
			holder.tip_image.setImageResource(R.drawable.no_approve);
        }
		return item;
	}

	/**
	 * Shows "-" in place of empty text and only logs when the view is missing.
	 */
	protected void setText(TextView view, String text){
	    if(view != null){
	    	if(!StringUtil.isEmpty(text)){
	    		view.setText(text);
	    	}else{
	    		view.setText("-");
	    	}
	    }else{
	    	LogTrace.i(TAG, "setText", "view is null");
	    }
	}

	/**
	 * Template id that getView compares against each item to decide which row shows the check
	 * mark.
	 */
	public String templateId = "";
	public int checkPosition = -1;
	private View nullView;

    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
}
