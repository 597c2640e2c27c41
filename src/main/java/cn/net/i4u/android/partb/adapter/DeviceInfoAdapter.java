/*
 * Feeds a ListView of device attributes, one title and value pair per row. The caller sets
 * contentList; while StringUtil.isEmpty reports it empty, getCount returns the public count field
 * and getView returns a single cached tip view reading 暂无数据 for every position. Real rows reuse
 * recycled views that carry a ViewHolder tag and fill both texts through setText, which
 * substitutes "-" for empty values.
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
import cn.net.i4u.android.partb.vo.DeviceInfoDataItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 设备信息的适配器
 *
 */
public class DeviceInfoAdapter extends BaseAdapter {
    private final static String TAG = "DeviceInfoAdapter";
    /**
     * Supplies the LayoutInflater created on each getView call.
     */
    private Activity mActivity;
    private ArrayList<DeviceInfoDataItemVo> contentList;
    /**
     * Inflated on the first empty-list render and returned for every placeholder position after
     * that, so all placeholder rows are one shared View.
     */
    private View nullView;

    /**
     * Row count used while contentList is empty; set it to 1 to show the tip once, or leave it at
     * 0 to show nothing.
     */
    public int count;// 空数组长度

    public ArrayList<DeviceInfoDataItemVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceInfoDataItemVo> contentList) {
        // Only swaps the reference; the list redraws after the caller invokes
        // notifyDataSetChanged.
        this.contentList = contentList;
    }

    public DeviceInfoAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
    }

    @Override
    public DeviceInfoDataItemVo getItem(int position) {
        // Null for placeholder rows, so callers must check before using the result.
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
                contentView = inflater.inflate(R.layout.item_device_info, null);
                holder.tvName = (TextView) contentView.findViewById(R.id.id_tv_item_device_info_name);
                holder.tvValue = (TextView) contentView.findViewById(R.id.id_tv_item_device_info_value);
                contentView.setTag(holder);
            } else {
                // The shared tip view carries a NullViewHolder tag; if the list hands it back for
                // a real row, a new row is inflated instead of reusing it.
                Object tag = contentView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                } else {
                    holder = new ViewHolder();
                    contentView = inflater.inflate(R.layout.item_device_info, null);
                    holder.tvName = (TextView) contentView.findViewById(R.id.id_tv_item_device_info_name);
                    holder.tvValue = (TextView) contentView.findViewById(R.id.id_tv_item_device_info_value);
                    contentView.setTag(holder);
                }
            }

            // 显示key
            setText(holder.tvName, getItem(position).getTitle());
            // 显示value
            setText(holder.tvValue, getItem(position).getValue());
        } else {
            // 无数据的情况下
            NullViewHolder nullViewHolder;
            if (nullView == null) {
                // Inflating against parent with attachToRoot false keeps the tip layout's own
                // layout parameters without adding it to the list.
                nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
                nullViewHolder = new NullViewHolder();
                nullViewHolder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
                nullViewHolder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
                nullView.setTag(nullViewHolder);
            } else {
                // The tag is always the NullViewHolder that was stored when this view was
                // inflated.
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
     * @param tv
     * @param text
     */
    protected void setText(TextView tv, String text) {
        if (tv != null) {
            if (!StringUtil.isEmpty(text)) {
                tv.setText(text);
            } else {
                tv.setText("-");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }

    /**
     * Stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvValue;
    }

    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
}
