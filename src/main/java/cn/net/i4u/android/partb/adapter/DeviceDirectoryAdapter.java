/*
 * Feeds a ListView of device directory rows, each showing a directory name and a device count as
 * text. The caller sets contentList, and the list then pulls rows through getCount, getItem and
 * getView. getCount reports 0 when StringUtil.isEmpty says the list is empty, so getView is only
 * asked for positions inside the list. Both texts go through setText, which shows "-" for empty
 * values.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceDirectoryItemVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 设备目录列表的适配器
 * ViewHolder、减少findViewById、优化加载数据的代码
 *
 */
public class DeviceDirectoryAdapter extends BaseAdapter {
    private final static String TAG = "DeviceDirectoryAdapter";
    /**
     * Used to get a LayoutInflater on every getView call.
     */
    private Context mContext;
    private ArrayList<DeviceDirectoryItemVo> contentList;

    public ArrayList<DeviceDirectoryItemVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceDirectoryItemVo> contentList) {
        // Only swaps the reference; the list redraws after the caller invokes
        // notifyDataSetChanged.
        this.contentList = contentList;
    }

    public DeviceDirectoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return !StringUtil.isEmpty(contentList) ? contentList.size() : 0;
    }

    @Override
    public DeviceDirectoryItemVo getItem(int position) {
        return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Logs once per row bind, so scrolling writes one line for each row that comes into view.
        LogTrace.i(TAG, "getView", "-----------------------------");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_device_directory, null);
            holder.dcName = (TextView) view.findViewById(R.id.id_item_device_dir_name);
            holder.deviceCount = (TextView) view.findViewById(R.id.id_item_device_dir_count);
            view.setTag(holder);
        } else {
            // A recycled view without a ViewHolder tag is dropped, and a new row is inflated in
            // its place.
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_device_directory, null);
                holder.dcName = (TextView) view.findViewById(R.id.id_item_device_dir_name);
                holder.deviceCount = (TextView) view.findViewById(R.id.id_item_device_dir_count);
                view.setTag(holder);
            }
        }

        setText(holder.dcName, contentList.get(position).getDcName());
        // An empty device count shows as "-", not as a blank cell.
        setText(holder.deviceCount, contentList.get(position).getDeviceCount());
        return view;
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
                view.setText("-");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }

    /**
     * Holds both TextViews in the row's tag so a recycled row is bound without further
     * findViewById calls.
     */
    class ViewHolder {
        private TextView dcName;
        private TextView deviceCount;
    }
}
