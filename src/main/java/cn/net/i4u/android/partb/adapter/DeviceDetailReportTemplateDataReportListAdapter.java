/*
 * Feeds a ListView of report templates: each row shows a template name, a check mark on the row
 * whose template id equals templateId, and a favourite icon on items whose isInside flag is set.
 * The caller sets contentList and templateId, and the list then pulls rows through getCount and
 * getView. When StringUtil.isEmpty reports the list empty, getCount falls back to the public count
 * field and getView returns one cached tip view for every position. getView also writes
 * checkPosition while it binds, so that field only reflects rows the list has already drawn.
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
import cn.net.i4u.android.partb.vo.DeviceDetailReportTemplateDataReportListVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 报告模板列表的适配器
 *
 */
public class DeviceDetailReportTemplateDataReportListAdapter extends BaseAdapter {
    private final static String TAG = "AssetListDetailReportTemplateDataReportListAdapter";
    /**
     * Supplies the LayoutInflater that getView creates on each call.
     */
    private Activity mActivity;
    private ArrayList<DeviceDetailReportTemplateDataReportListVo> contentList;
    /**
     * Inflated on the first empty-list render and then returned for every placeholder position, so
     * all placeholder rows share this one View.
     */
    private View nullView;
    /**
     * Compared with each item's getTemplateId while binding; equals is called on it, so it must
     * not be null.
     */
    public String templateId = "";
    /**
     * Set by getView to the position of a matching row, and never reset there, so it keeps its old
     * value when no drawn row matches.
     */
    public int checkPosition = -1;// 存放当前选中的位置
    /**
     * Row count reported while contentList is empty; for example 1 gives one tip row reading
     * 暂无报告模板数据, and 0 gives an empty list.
     */
    public int count;// 数组长度（占位用）

    public DeviceDetailReportTemplateDataReportListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public ArrayList<DeviceDetailReportTemplateDataReportListVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceDetailReportTemplateDataReportListVo> contentList) {
        // Only swaps the reference; the list redraws after the caller invokes
        // notifyDataSetChanged.
        this.contentList = contentList;
    }

    @Override
    public int getCount() {
        return !StringUtil.isEmpty(contentList) ? contentList.size() : count;
    }

    @Override
    public DeviceDetailReportTemplateDataReportListVo getItem(int position) {
        // Returns null for placeholder rows, so callers must check before using the item.
        return !StringUtil.isEmpty(contentList) ? contentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Decides between a real row and the shared tip view, using the same emptiness test as
        // getCount.
        if (!StringUtil.isEmpty(contentList)) {
            // 如果列表有数据的情况下
            ViewHolder holder = null;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.item_patrol_report_template, null);
                holder.name = (TextView) contentView.findViewById(R.id.id_item_name);
                holder.checked = (ImageView) contentView.findViewById(R.id.id_item_checked);
                holder.fav = (ImageView) contentView.findViewById(R.id.id_item_fav);
                contentView.setTag(holder);
            } else {
                // A recycled view may be the shared tip view, whose tag is a NullViewHolder; such
                // a view is not reused, and a fresh row is inflated instead.
                Object tag = contentView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                } else {
                    holder = new ViewHolder();
                    contentView = inflater.inflate(R.layout.item_patrol_report_template, null);
                    holder.name = (TextView) contentView.findViewById(R.id.id_item_name);
                    holder.checked = (ImageView) contentView.findViewById(R.id.id_item_checked);
                    holder.fav = (ImageView) contentView.findViewById(R.id.id_item_fav);
                    contentView.setTag(holder);
                    contentView.setTag(holder);
                }
            }

            // 名称
            holder.name.setText(contentList.get(position).getName());
            // 默认有一个被选中
            if (templateId.equals(contentList.get(position).getTemplateId())) {
                holder.checked.setVisibility(View.VISIBLE);
                checkPosition = position;
            } else {
                // INVISIBLE keeps the icon's space, so names stay aligned whether or not the row
                // is checked.
                holder.checked.setVisibility(View.INVISIBLE);
            }
            // 收藏
            if (contentList.get(position).isInside()) {
                holder.fav.setVisibility(View.VISIBLE);
            } else {
                // GONE frees the icon's space in rows that are not favourites.
                holder.fav.setVisibility(View.GONE);
            }
        } else {
            // 无数据的情况下
            NullViewHolder nullViewHolder;
            if (nullView == null) {
                nullView = inflater.inflate(R.layout.null_listview_tips, parent, false);
                nullViewHolder = new NullViewHolder();
                nullViewHolder.tip_content = (TextView) nullView.findViewById(R.id.tip_content);
                nullViewHolder.tip_image = (ImageView) nullView.findViewById(R.id.tip_image);
                nullView.setTag(nullViewHolder);
            } else {
                // The tag is always the NullViewHolder that was set when the tip view was inflated
                // above.
                nullViewHolder = (NullViewHolder) nullView.getTag();
            }
            nullViewHolder.tip_content.setText("暂无报告模板数据");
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
                view.setText("-");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }

    /**
     * Caches the row's child views in its tag, so findViewById runs once per inflated row rather
     * than once per bind.
     */
    class ViewHolder {
        private TextView name;
        private ImageView fav;// 收藏
        private ImageView checked;
    }

    class NullViewHolder {
        TextView tip_content;
        ImageView tip_image;
    }
}
