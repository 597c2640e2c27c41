/*
 * Feeds a ListView of repair records: each row shows the task comment, the creation time, a source
 * label from FindValueById.getSource, and a status icon chosen from the task status letter. The
 * caller sets contentList; while StringUtil.isEmpty reports it empty, getCount returns the public
 * count field and getView returns one cached tip view reading 暂无数据 for every position. Real rows
 * reuse recycled views only when they carry a ViewHolder tag. Text fields go through setText,
 * which leaves empty values blank.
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
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ClientDeviceWorkListItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 维修记录列表的适配器
 * ViewHolder、减少findViewById、优化加载数据的代码
 *
 */
public class DeviceRecordAdapter extends BaseAdapter {
    private final static String TAG = "DeviceRecordAdapter";
    /**
     * Supplies the LayoutInflater created in each getView call.
     */
    private Activity mActivity;
    private ArrayList<ClientDeviceWorkListItemVo> contentList;
    /**
     * Inflated on the first empty-list render and then shared by every placeholder position.
     */
    private View nullView;
    /**
     * Row count while contentList is empty; for example 1 shows the tip row once, and 0 shows an
     * empty list.
     */
    public int count;// 空数组长度


    public ArrayList<ClientDeviceWorkListItemVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ClientDeviceWorkListItemVo> contentList) {
        // Only swaps the reference; the list redraws after the caller invokes
        // notifyDataSetChanged.
        this.contentList = contentList;
    }

    public DeviceRecordAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
    }

    @Override
    public ClientDeviceWorkListItemVo getItem(int position) {
        // Null for placeholder rows; callers must check before reading fields.
        return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (!StringUtil.isEmpty(contentList)) {
            // 如果列表有数据的情况下
            ViewHolder holder = null;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.item_device_record, null);
                holder.imgPic = (ImageView) contentView.findViewById(R.id.id_item_img_device_record_workTaskStatus);
                holder.workTaskComment = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_workTaskComment);
                holder.createTime = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_createTime);
                holder.createSource = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_createSource);
                contentView.setTag(holder);
            } else {
                // A recycled tip view has a NullViewHolder tag and is not reused for a record; a
                // new row is inflated in that case.
                Object tag = contentView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                } else {
                    holder = new ViewHolder();
                    contentView = inflater.inflate(R.layout.item_device_record, null);
                    holder.imgPic = (ImageView) contentView.findViewById(R.id.id_item_img_device_record_workTaskStatus);
                    holder.workTaskComment = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_workTaskComment);
                    holder.createTime = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_createTime);
                    holder.createSource = (TextView) contentView.findViewById(R.id.id_item_tv_device_record_createSource);
                    contentView.setTag(holder);
                }
            }

            // 内容
            setText(holder.workTaskComment, getItem(position).getWorkTaskComment());
            // 时间
            setText(holder.createTime, getItem(position).getCreateTime());
            // 来源
            setText(holder.createSource, FindValueById.getSource(getItem(position).getCreateSource()));
            // 维修状态，P-进行中 F-已完成 C-关闭
            String workTaskStatus = getItem(position).getWorkTaskStatus();
            // Every branch sets an image, so a recycled row never keeps the previous record's
            // icon; for example "F" gives the done icon, while null or any unknown letter gives
            // the in-progress icon.
            if ("P".equals(workTaskStatus)) {
                holder.imgPic.setImageResource(R.drawable.icon_status_being);// 进行
            } else if ("F".equals(workTaskStatus)) {
                holder.imgPic.setImageResource(R.drawable.icon_status_done);// 完成
            } else if ("C".equals(workTaskStatus)) {
                holder.imgPic.setImageResource(R.drawable.icon_status_close);// 关闭
            } else {
                holder.imgPic.setImageResource(R.drawable.icon_status_being);// 默认为进行状态
            }
        } else {
            // 无数据的情况下
            NullViewHolder nullViewHolder;
            if (nullView == null) {
                // Inflated against parent without attaching, so the tip layout keeps its declared
                // layout parameters.
                nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
                nullViewHolder = new NullViewHolder();
                nullViewHolder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
                nullViewHolder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
                nullView.setTag(nullViewHolder);
            } else {
                // The tag is always the NullViewHolder stored when the tip view was inflated.
                nullViewHolder = (NullViewHolder) nullView.getTag();
            }
            nullViewHolder.tip_content.setText("暂无数据");
            nullViewHolder.tip_image.setImageResource(R.drawable.no_approve);
            contentView = nullView;
        }

        return contentView;
    }

    /**
     * 内容填充
     * @param view
     * @param text
     */
    protected void setText(TextView view, String text) {
        if (view != null) {
            if (!StringUtil.isEmpty(text)) {
                view.setText(text);
            } else {
                view.setText("");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }

    /**
     * Kept in the row's tag so a recycled row is rebound without findViewById calls.
     */
    class ViewHolder {
        private ImageView imgPic;// 状态图标
        private TextView workTaskComment;// 内容
        private TextView createTime;// 时间
        private TextView createSource;// 来源
    }

    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
}
