/*
 * Lists the reports chosen for submission, one row per ReportSubmitVo, showing a finished or
 * not-finished status string, the template name and a delete icon. The caller supplies the list
 * through setContentList. getView binds each row from that list and tags the delete icon with the
 * row's position. With an empty list, the adapter reports count rows, all drawn as one cached tip
 * view asking the user to add a report.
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
import cn.net.i4u.android.partb.vo.ReportSubmitVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

public class OrderDetailSubmitReportAdapter extends BaseAdapter {

	private Activity mActivity;
	private static final String TAG = "OrderDetailSubmitReportAdapter";
	/**
	 * Rows reported while contentList is empty: 0 hides everything, while 1 shows the tip row.
	 */
	public int count = 0;
	private ArrayList<ReportSubmitVo> contentList;

	public ArrayList<ReportSubmitVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ReportSubmitVo> contentList) {
		this.contentList = contentList;
	}

	/**
	 * Holds a row's status, name and delete views; being static, it keeps no reference to the
	 * adapter.
	 */
	static class ViewHolder{
        private TextView tvStatus;
        private TextView tvName;
		private ImageView imgDel;
    }

    public OrderDetailSubmitReportAdapter(Activity activity){
        this.mActivity = activity;
    }
    
	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public ReportSubmitVo getItem(int location) {
		// Returns null instead of indexing when there is no data; getView calls this only on its
		// non-empty branch.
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
                convertView = inflater.inflate(R.layout.item_report_submit, null);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.id_tv_status);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.id_tv_name);
				viewHolder.imgDel = (ImageView) convertView.findViewById(R.id.img_del);
                convertView.setTag(viewHolder);
            }else{
            	// A recycled view without a ViewHolder tag, such as the cached empty-state view,
            	// is replaced by a freshly inflated row.
            	if(convertView.getTag() instanceof ViewHolder){
            		viewHolder = (ViewHolder) convertView.getTag();
            	}else{
            		viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_report_submit, null);
                    viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.id_tv_status);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.id_tv_name);
					viewHolder.imgDel = (ImageView) convertView.findViewById(R.id.img_del);
                    convertView.setTag(viewHolder);
            	}
            }
			// The status comes from isFinished alone: true picks the finished string resource and
			// false the not-finished one.
			if(getItem(position).isFinished()){
				viewHolder.tvStatus.setText(R.string.str_submit_report_finished);
			}else{
				viewHolder.tvStatus.setText(R.string.str_submit_report_not_finished);
			}
            viewHolder.tvName.setText(contentList.get(position).getTemplateName());
			// The tag carries the position as an Integer, which is also this row's index into
			// contentList because this adapter does not reorder items.
			viewHolder.imgDel.setTag(position);
            item = convertView;
        }else{
            NullViewHolder holder;
            // Inflated against the parent without attaching it, so its layout params match the
            // list; it is created once and then reused.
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
			holder.tip_content.setText("请添加报告");
			holder.tip_image.setImageResource(R.drawable.no_approve);
        }
		return item;
	}

	/**
	 * Writes "-" for empty text; a null view only produces a log line.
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
	 * Empty-state view shared by every empty row; it stays null until the first getView call on an
	 * empty list.
	 */
	private View nullView;
	
    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
}
