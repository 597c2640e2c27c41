/*
 * Feeds an expandable list for patrol details: each group is a DeviceDetailPatrolDetailDataGroupVo
 * with a name, and its children are the DeviceInfosVo entries from getPatrolPropertyList. The
 * caller sets the data with setContentList, and the list widget then calls the count, lookup and
 * view methods in turn. Count and lookup return zero or null while no list is set, so the view
 * methods run only once groups exist. Each child row shows a title and a value, plus a marker and
 * an arrow whose visibility comes from the child's isNull and readonly flags. Rows cache their
 * views in a holder kept in the row's tag.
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
import cn.net.i4u.android.partb.vo.DeviceDetailPatrolDetailDataGroupVo;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * @类名称：ExpanableListViewPatrolDetailAdapter
 * @功能描述：巡更详情的适配器
 */
public class ExpanableListViewPatrolDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read by every method; null means the widget shows no groups.
     */
    private ArrayList<DeviceDetailPatrolDetailDataGroupVo> contentList;

    public ExpanableListViewPatrolDetailAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<DeviceDetailPatrolDetailDataGroupVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceDetailPatrolDetailDataGroupVo> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int getGroupCount() {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the length of that group's property list, for example 4 properties
        // give 4 child rows.
        return contentList != null ? contentList.get(groupPosition).getPatrolPropertyList().size()
                : 0;
    }

    @Override
    public DeviceDetailPatrolDetailDataGroupVo getGroup(int groupPosition) {
        return contentList != null ? contentList.get(groupPosition) : null;
    }

    @Override
    public DeviceInfosVo getChild(int groupPosition, int childPosition) {
        // Returns the same property object that getChildView binds, looked up by group and then
        // child index.
        return contentList != null ? contentList.get(groupPosition).getPatrolPropertyList()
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
                .get(groupPosition).getPatrolPropertyList())) ? childPosition : 0;
    }

    /**
     * Caches the header's title view so a recycled header is bound without a new lookup.
     */
    class ViewHolderGroup {
        TextView groupName;
    }

    class ViewHolderChild {
        TextView tvXinghao;
        TextView tvTitle;
        TextView tvValue;
        ImageView imgArrow;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_patrol_detail_group, null);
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
        viewHolderGroup.groupName.setText(contentList.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_patrol_detail_child, null);
            viewHolderChild.tvXinghao = (TextView) convertView
                    .findViewById(R.id.id_listitem_tv_xinghao);
            viewHolderChild.tvTitle = (TextView) convertView.findViewById(R.id.id_listitem_tv_title);
            viewHolderChild.tvValue = (TextView) convertView.findViewById(R.id.id_listitem_tv_value);
            viewHolderChild.imgArrow = (ImageView) convertView
                    .findViewById(R.id.id_listitem_img_arrow);
            convertView.setTag(viewHolderChild);
        } else {
            // A recycled row reuses its cached views, so every field below is set again for the
            // new child.
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // The title and value come straight from the child property, and both are set on every
        // bind so recycled rows show the new child.
        viewHolderChild.tvTitle.setText(contentList.get(groupPosition).getPatrolPropertyList()
                .get(childPosition).getTitle());
        viewHolderChild.tvValue.setText(contentList.get(groupPosition).getPatrolPropertyList()
                .get(childPosition).getValue());
        // The marker shows only when isNull is exactly "N"; "Y", any other value, or null hides
        // it, and "N".equals handles a null flag without a check.
        if ("N".equals(contentList.get(groupPosition).getPatrolPropertyList().get(childPosition)
                        .getIsNull())) {
            viewHolderChild.tvXinghao.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
            // or not the marker shows.
            viewHolderChild.tvXinghao.setVisibility(View.INVISIBLE);
        }
        // The arrow shows only when readonly is exactly "N", and the same rule as the marker
        // applies to other values and to null.
        if ("N".equals(contentList.get(groupPosition).getPatrolPropertyList().get(childPosition)
                        .getReadonly())) {
            viewHolderChild.imgArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolderChild.imgArrow.setVisibility(View.INVISIBLE);
        }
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
