/*
 * Renders an order's workflow history as a vertical timeline in reverse order, so display position
 * 0 shows the last element of contentList. Each row shows the content, the time, an optional
 * comment, a location or report icon, connector lines and, when the entry has images, a nested
 * grid of thumbnails. Both getItem and getView map display position p to index size-1-p. That
 * index is stored on each grid so that the one shared click listener can open a full-screen pager
 * for the right entry's images. An empty list shows count copies of a cached tip view.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.ImageNoAddAdapter;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.demo.ImagePagerNoDeleteActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.OrderDetailDataWorkflowVo;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.MyGridView;

import java.util.ArrayList;

public class OrderWorkFlowAdapter extends BaseAdapter {

    private Context context;
	private static final String TAG = "OrderWorkFlowAdapter";
	/**
	 * Rows reported while contentList is empty: 0 shows nothing, while 1 shows the tip row.
	 */
	public int count = 0;
	private ArrayList<OrderDetailDataWorkflowVo> contentList;

	public ArrayList<OrderDetailDataWorkflowVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderDetailDataWorkflowVo> contentList) {
		this.contentList = contentList;
	}

	/**
	 * Holds every view of a timeline row: the connector above (lineOne), the dot, the connector
	 * below (lineTwo), the texts, the relation icon and the image grid.
	 */
	class ViewHolder{
        private ImageView lineOne;
        private ImageView dot;
        private ImageView lineTwo;
        private TextView tvContent;
        private LinearLayout lyComment;
		private TextView tvComment;
        private TextView tvTime;
        private ImageView imgContentRelation;
        private MyGridView noScrollgridview;
    }

    public OrderWorkFlowAdapter(Context context){
        this.context = context;
    }
    
	@Override
	public int getCount() {
		return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
	}

	@Override
	public OrderDetailDataWorkflowVo getItem(int location) {
		// Reverses the index the same way getView does: with 3 entries, location 0 returns element
		// 2 and location 2 returns element 0.
		return !StringUtil.isEmpty(contentList) ? contentList.get(contentList.size()-1-location) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		LayoutInflater inflater = LayoutInflater.from(context);
        if(!StringUtil.isEmpty(contentList)){
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_order_work_flow, null);
                viewHolder.lineOne = (ImageView) convertView.findViewById(R.id.line_one);
                viewHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                viewHolder.lineTwo = (ImageView) convertView.findViewById(R.id.line_two);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_content);
                viewHolder.lyComment = (LinearLayout) convertView.findViewById(R.id.id_order_work_flow_ly_comment);
                viewHolder.tvComment = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_comment);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_time);
                viewHolder.imgContentRelation = (ImageView) convertView.findViewById(R.id.id_order_work_flow_img_content_relation);
                viewHolder.noScrollgridview = (MyGridView)convertView.findViewById(R.id.noScrollgridview);
                convertView.setTag(viewHolder);
            }else{
            	// A recycled view without a ViewHolder tag, such as the cached empty-state view,
            	// cannot be rebound, so a new row is inflated.
            	if(convertView.getTag() instanceof ViewHolder){
            		viewHolder = (ViewHolder) convertView.getTag();
            	}else{
            		viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_order_work_flow, null);
                    viewHolder.lineOne = (ImageView) convertView.findViewById(R.id.line_one);
                    viewHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                    viewHolder.lineTwo = (ImageView) convertView.findViewById(R.id.line_two);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_content);
                    viewHolder.lyComment = (LinearLayout) convertView.findViewById(R.id.id_order_work_flow_ly_comment);
                    viewHolder.tvComment = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_comment);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.id_order_work_flow_tv_time);
					viewHolder.imgContentRelation = (ImageView) convertView.findViewById(R.id.id_order_work_flow_img_content_relation);
					viewHolder.noScrollgridview = (MyGridView)convertView.findViewById(R.id.noScrollgridview);
                    convertView.setTag(viewHolder);
            	}
            }
            // newest entry first
            int newPosition = contentList.size()-1-position;
            viewHolder.tvContent.setText(contentList.get(newPosition).getContent());
            String comment = contentList.get(newPosition).getComment();
            // An empty comment hides its whole container with GONE so the row closes the gap;
            // otherwise the container is shown again, because a recycled row may have hidden it.
            if(StringUtil.isEmpty(comment)){
                viewHolder.lyComment.setVisibility(View.GONE);
            }else{
                viewHolder.lyComment.setVisibility(View.VISIBLE);
                viewHolder.tvComment.setText(comment);
            }
            viewHolder.tvTime.setText(contentList.get(newPosition).getTime());
            // location icon when coordinates exist, otherwise report icon when a report exists
            if(!StringUtil.isEmpty(contentList.get(newPosition).getLati())
                  && !StringUtil.isEmpty(contentList.get(newPosition).getLongi())){
                viewHolder.imgContentRelation.setImageResource(R.drawable.icon_location);
                viewHolder.imgContentRelation.setVisibility(View.VISIBLE);
            }else if(!StringUtil.isEmpty(contentList.get(newPosition).getReport())){
                viewHolder.imgContentRelation.setImageResource(R.drawable.icon_report);
                viewHolder.imgContentRelation.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imgContentRelation.setVisibility(View.INVISIBLE);
            }
            // The top row has no connector above and uses the current-step dot, while every other
            // row draws the upper line and the normal dot. Both branches set the views so recycled
            // rows carry no stale state.
            if(position == 0){
            	viewHolder.lineOne.setVisibility(View.INVISIBLE);
            	viewHolder.dot.setImageResource(R.drawable.icon_timeline_current);
            }else{
            	viewHolder.lineOne.setVisibility(View.VISIBLE);
            	viewHolder.dot.setImageResource(R.drawable.icon_timeline_normal);
            }
            // The bottom row, which shows element 0, hides the lower connector; with a single
            // entry the row is both top and bottom, so both lines are hidden.
            if(position == contentList.size()-1){
            	viewHolder.lineTwo.setVisibility(View.INVISIBLE);
            }else{
            	viewHolder.lineTwo.setVisibility(View.VISIBLE);
            }
            // A new ImageNoAddAdapter with full URLs is built on every bind. The grid's tag is set
            // to newPosition, the contentList index rather than the display position, because the
            // click listener indexes contentList directly.
            if(!StringUtil.isEmpty(contentList.get(newPosition).getAssetList())){
                viewHolder.noScrollgridview.setVisibility(View.VISIBLE);
                ImageNoAddAdapter imageNoAddAdapter = new ImageNoAddAdapter(context);
                imageNoAddAdapter.setContentList(addHeader(contentList.get(newPosition).getAssetList()));
                viewHolder.noScrollgridview.setAdapter(imageNoAddAdapter);
                // A transparent selector removes the default highlight on pressed thumbnails.
                viewHolder.noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                viewHolder.noScrollgridview.setOnItemClickListener(onItemClickListener);
                viewHolder.noScrollgridview.setTag(newPosition);
            }else{
                // A hidden grid keeps its previous adapter and tag, but a GONE view receives no
                // touches.
                viewHolder.noScrollgridview.setVisibility(View.GONE);
            }
            item = convertView;
        }else{
            NullViewHolder holder;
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
			holder.tip_content.setText("暂无工作流");
			holder.tip_image.setImageResource(R.drawable.no_approve);
        }
		return item;
	}

	/**
	 * Writes "-" for empty text and logs when the view is null.
	 */
	protected void setText(TextView view, String text){
	    if(view != null){
	    	if(!StringUtil.isEmpty(text)){
	    		view.setText(text);
	    	}else{
	    		view.setText("-");
	    	}
	    }else{
	    	LogTrace.i("IntentFollowHistroyAdapter", "setText", "view is null");
	    }
	}
	
	/**
	 * Builds a new list with ConfigUtil.SERVER_IMAGE prefixed to every asset path, keeping the
	 * order; an empty list gives an empty result. Example: the path "a.jpg" becomes SERVER_IMAGE
	 * followed by "a.jpg".
	 */
	private ArrayList<String> addHeader(ArrayList<String> assetList){
    	ArrayList<String> result = new ArrayList<String>();
    	for(int i=0; i<assetList.size(); i++){
    		result.add(ConfigUtil.SERVER_IMAGE+assetList.get(i));
    	}
    	return result;
    }

	/**
	 * Shared by every grid. The grid's tag gives the contentList index, whose assets are turned
	 * into full URLs again and sent along with the tapped thumbnail's position, so the pager opens
	 * on that image. It depends on getView having set the tag, which happens before the grid is
	 * made visible.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(context, ImagePagerNoDeleteActivity.class);
			intent.putExtra("image_index", position);
			intent.putExtra("image_urls", addHeader(contentList.get((Integer)parent.getTag()).getAssetList()));
			context.startActivity(intent);
		}
	};

    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
    /**
     * Created on the first getView call with an empty list and returned for every empty row after
     * that.
     */
    private View nullView;
}
