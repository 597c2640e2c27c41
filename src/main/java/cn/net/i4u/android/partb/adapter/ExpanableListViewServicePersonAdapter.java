/*
 * Feeds an expandable list for picking service staff: the data is a list of lists, where each
 * inner list is one group of people. Headers get their titles from position alone: group 0 uses
 * the inside-staff string, and every later group uses the outside-staff string. Each child row
 * shows the person's name with a role label in brackets, and the person's handleRole value decides
 * whether the row is drawn as selected. A selected row also shows whether the person is "main"
 * (主办人) or in any other non-empty role (协办人). The caller sets the data with setContentList, and
 * count and lookup return zero or null until then.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ServicePersonDataInsideOutsideListChildVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类名称：ExpanableListViewServicePersonAdapter
 * @功能描述：服务人员选择的适配器
 */
public class ExpanableListViewServicePersonAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The outer index is the group and the inner index is the child, so contentList.get(g).get(c)
     * is one person.
     */
    private ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> contentList;
    private List<Map<String, String>> selectItem;

    public ExpanableListViewServicePersonAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> getContentList() {
        return contentList;
    }

    public void setContentList(
            ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int getGroupCount() {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the inner list at that group position.
        return contentList != null ? contentList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object handed back to the widget is the whole inner list of people.
        return contentList != null ? contentList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contentList != null ? contentList.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return contentList != null ? groupPosition : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions alone, so children in different groups can share an id.
        return contentList != null ? childPosition : 0;
    }

    class ViewHolderGroup {
        TextView groupName;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_service_person_group, null);
            // A clickable row takes its own taps instead of passing them to the list's item-click
            // handling.
            convertView.setClickable(true);
            viewHolderGroup.groupName = (TextView) convertView.findViewById(R.id.id_group_name);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        String groupName = "";
        // With two groups, position 0 gets the inside title and position 1 the outside title; a
        // third group would also get the outside title.
        if (groupPosition == 0) {
            groupName = context.getString(R.string.str_order_detail_choose_person_inside_title);
        } else {
            groupName = context.getString(R.string.str_order_detail_choose_person_outside_title);
        }
        viewHolderGroup.groupName.setText(groupName);
        return convertView;
    }

    class ViewHolderChild {
        TextView childName;
        ImageView childImg;
        LinearLayout lyRoleAndImg;
        TextView tvRole;
        ImageView imgRole;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_service_person_child, null);
            viewHolderChild.childName = (TextView) convertView.findViewById(R.id.id_listitem_name);
            viewHolderChild.childImg = (ImageView) convertView.findViewById(R.id.id_listitem_img);
            viewHolderChild.lyRoleAndImg = (LinearLayout) convertView
                    .findViewById(R.id.id_listitem_ly_role_and_img);
            viewHolderChild.tvRole = (TextView) convertView.findViewById(R.id.id_listitem_tv_role);
            viewHolderChild.imgRole = (ImageView) convertView
                    .findViewById(R.id.id_listitem_img_role);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // 根据是否选中，来设置展示内容
        String role = contentList.get(groupPosition).get(childPosition).getRole();
        // Only a non-empty role code is mapped to display text by FindValueById.getUserrRole; an
        // empty code is left as it is.
        if (!StringUtil.isEmpty(role)) {
            role = FindValueById.getUserrRole(role);
        }
        // Builds the label by joining the name, the left bracket resource, the role text and the
        // right bracket resource, so name X with role text R shows X, then R inside the brackets.
        viewHolderChild.childName
                .setText(contentList.get(groupPosition).get(childPosition).getName()
                        + context.getString(R.string.chinese_left_square_brackets) + role
                        + context.getString(R.string.chinese_right_square_brackets));

        // A non-empty handleRole marks the person as selected, and its value picks which role is
        // shown.
        String isSelect = contentList.get(groupPosition).get(childPosition).getHandleRole();
        if (!StringUtil.isEmpty(isSelect)) {
            // Selected rows use orange text, the selected icon and a visible role area.
            viewHolderChild.childName.setTextColor(context.getResources().getColor(
                    R.color.text_color_orange));
            viewHolderChild.childImg.setImageResource(R.drawable.icon_selected);
            viewHolderChild.lyRoleAndImg.setVisibility(View.VISIBLE);
            // Only the exact value "main" shows 主办人 with its icon; any other non-empty value shows
            // 协办人.
            if ("main".equals(isSelect)) {
                viewHolderChild.tvRole.setText("主办人");
                viewHolderChild.imgRole.setImageResource(R.drawable.icon_zhuban);
            } else {
                viewHolderChild.tvRole.setText("协办人");
                viewHolderChild.imgRole.setImageResource(R.drawable.icon_xieban);
            }
        } else {
            // Every field the selected branch touched is reset here, because a recycled row would
            // otherwise keep the previous person's selected look.
            viewHolderChild.childName
                    .setTextColor(context.getResources().getColor(R.color.text_color_black));
            viewHolderChild.childImg.setImageResource(R.drawable.icon_select);
            // INVISIBLE keeps the role area's space, so row layout does not shift between selected
            // and unselected people.
            viewHolderChild.lyRoleAndImg.setVisibility(View.INVISIBLE);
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
        // Every child row reports itself as selectable, so a tap on a person reaches the list's
        // child-click listener.
        return true;
    }
}
