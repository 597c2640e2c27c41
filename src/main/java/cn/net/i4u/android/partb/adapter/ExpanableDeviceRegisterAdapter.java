/*
 * Feeds an expandable list of device records: each group is a DeviceTotalInfoVo, and its children
 * are the DeviceInfosVo entries from that group's getInfos() list. The caller hands over the data
 * with setContentList, and the list widget then calls the count, lookup and view methods. Each of
 * those count and lookup methods returns zero or null while no list is set, so the widget shows
 * nothing until one arrives. Group and child rows are inflated once, and their views are cached in
 * a holder kept in the row's tag so recycled rows skip findViewById. A group header whose title
 * resolves to an empty string shows a placeholder view instead.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.DeviceTotalInfoVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * @类名称：ExpanableDeviceRegisterAdapter
 * @功能描述：设备登记的适配器
 */

public class ExpanableDeviceRegisterAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag used by setText when it is handed a null view.
     */
    private static final String TAG = ExpanableDeviceRegisterAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every count, lookup and view method; the reference is stored as given rather than
     * copied, and null means no groups.
     */
    private ArrayList<DeviceTotalInfoVo> contentList;

    public ExpanableDeviceRegisterAdapter(Context context) {
        super();
        this.context = context;
        // Built once from the context and reused for every row this adapter inflates.
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<DeviceTotalInfoVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceTotalInfoVo> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int getGroupCount() {
        // With no list the widget sees zero groups and never asks for group or child views.
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that group's infos list, for example 3 infos give 3 child
        // rows.
        return contentList != null ? contentList.get(groupPosition).getInfos().size() : 0;
    }

    @Override
    public DeviceTotalInfoVo getGroup(int groupPosition) {
        return contentList != null ? contentList.get(groupPosition) : null;
    }

    @Override
    public DeviceInfosVo getChild(int groupPosition, int childPosition) {
        return contentList != null ? contentList.get(groupPosition).getInfos().get(childPosition)
                : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which hasStableIds below reports as stable.
        return contentList != null ? groupPosition : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return contentList != null ? childPosition : 0;
    }

    /**
     * Caches the header's title view and placeholder view so each recycled header is bound without
     * new lookups.
     */
    class ViewHolderGroup {
        private TextView groupName;
        private View noTitle;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewHolderGroup holderGroup;
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_expanable_group_common, null);
            // A clickable row takes its own taps instead of passing them to the list's item-click
            // handling.
            convertView.setClickable(true);
            holderGroup.groupName = (TextView) convertView.findViewById(R.id.id_tv_name);
            holderGroup.noTitle = (View) convertView.findViewById(R.id.id_view_no_title);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // The group supplies a string resource id, so the text is set from the resource rather
        // than from a literal.
        holderGroup.groupName.setText(getGroup(groupPosition).getNameRes());
        // Resolves the same resource id to its text so the emptiness check below can choose which
        // view to show.
        String groupTitle= context.getString(getGroup(groupPosition).getNameRes());
        // Both branches set both views because a recycled row keeps whatever visibility the
        // previous group left; for example, an empty title hides the name and shows the
        // placeholder.
        if(!StringUtil.isEmpty(groupTitle)) {
        	holderGroup.groupName.setVisibility(View.VISIBLE);
        	holderGroup.noTitle.setVisibility(View.GONE);
        } else {
        	holderGroup.groupName.setVisibility(View.GONE);
        	holderGroup.noTitle.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolderChild {
        private TextView tvXinghao;
        private TextView tvName;
        private TextView tvValue;
        private ImageView imgArrow;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // The holder is built and stored in the row's tag only when the row is first inflated; a
        // recycled row is returned as it was passed in.
        if (convertView == null) {
            ViewHolderChild holderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_expanable_child_common, null);
            holderChild.tvXinghao = (TextView) convertView
                    .findViewById(R.id.id_tv_item_info_xinghao);
            holderChild.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
            holderChild.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
            holderChild.imgArrow = (ImageView) convertView
                    .findViewById(R.id.id_img_item_info_arrow);
            convertView.setTag(holderChild);
        } else {
            ViewHolderChild holderChild = (ViewHolderChild) convertView.getTag();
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

    /**
     * With a null view it only logs, and with an empty or null string it sets "", so a reused view
     * never keeps old text.
     */
    protected void setText(TextView v, String s) {
        if (v != null) {
            if (!StringUtil.isEmpty(s)) {
                v.setText(s);
            } else {
                v.setText("");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }
}
