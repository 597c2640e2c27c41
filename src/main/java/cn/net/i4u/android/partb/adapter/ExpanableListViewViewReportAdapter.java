/*
 * Feeds an expandable list for a report's details: each group is a ViewReportDataReportVo, shown
 * by its group name, and its children are the entries from getReportPropertyList. Each child row
 * shows a title and a value. The caller sets the data with setContentList, and the list widget
 * then calls the count, lookup and view methods. Count and lookup return zero or null while no
 * list is set, so views are built only once groups exist. Rows cache their views in a holder
 * stored in the row's tag.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ViewReportDataReportVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * @类名称：ExpanableListViewViewReportAdapter
 * @功能描述：查看报告详情的适配器
 */
public class ExpanableListViewViewReportAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read by every method; null means no groups are shown.
     */
    private ArrayList<ViewReportDataReportVo> contentList;

    public ExpanableListViewViewReportAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<ViewReportDataReportVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ViewReportDataReportVo> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int getGroupCount() {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the length of that group's report property list.
        return contentList != null ? contentList.get(groupPosition).getReportPropertyList().size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contentList != null ? contentList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contentList != null ? contentList.get(groupPosition).getReportPropertyList()
                .get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // When StringUtil.isEmpty reports the list empty the id is 0; otherwise the id is the
        // group position.
        return (!StringUtil.isEmpty(contentList)) ? groupPosition : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is the id only when both the group list and that group's property
        // list are non-empty; otherwise it is 0.
        return (!StringUtil.isEmpty(contentList) && !StringUtil.isEmpty(contentList
                .get(groupPosition).getReportPropertyList())) ? childPosition : 0;
    }

    class ViewHolderGroup {
        TextView groupName;
    }

    class ViewHolderChild {
        TextView tvTitle;
        TextView tvValue;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_view_report_group, null);
            // A clickable row takes its own taps instead of passing them to the list's item-click
            // handling.
            convertView.setClickable(true);
            viewHolderGroup.groupName = (TextView) convertView.findViewById(R.id.id_group_name);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // No null check is needed here, because the widget asks for group views only when
        // getGroupCount is above zero.
        viewHolderGroup.groupName.setText(contentList.get(groupPosition).getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_view_report_child, null);
            viewHolderChild.tvTitle = (TextView) convertView.findViewById(R.id.id_listitem_tv_title);
            viewHolderChild.tvValue = (TextView) convertView.findViewById(R.id.id_listitem_tv_value);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // The title and value are set on every bind, so a recycled row never keeps the previous
        // property's text.
        viewHolderChild.tvTitle.setText(contentList.get(groupPosition).getReportPropertyList()
                .get(childPosition).getTitle());
        viewHolderChild.tvValue.setText(contentList.get(groupPosition).getReportPropertyList()
                .get(childPosition).getValue());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Position ids count as stable here, so the widget may match rows across refreshes by
        // these ids.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row reports itself as selectable, so child clicks reach the list's
        // child-click listener.
        return true;
    }
}
