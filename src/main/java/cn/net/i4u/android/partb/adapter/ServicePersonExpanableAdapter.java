/*
 * Feeds an expandable list of service persons grouped by side. Each
 * ServicePersonListSideGroupItemVo is a group, and its getChildList supplies that group's child
 * rows. Group rows show the side name. Child rows show a selected or unselected icon from the
 * child's isSelect flag, the name joined with the role text, and a role badge chosen by
 * getHandleRole. The adapter never changes isSelect; whatever changes it must refresh the list so
 * getChildView redraws the icons.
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

import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ServicePersonListDataSideItemVo;
import cn.net.i4u.android.partb.vo.ServicePersonListSideGroupItemVo;

import java.util.ArrayList;

public class ServicePersonExpanableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ServicePersonListSideGroupItemVo> contentList;

	public ArrayList<ServicePersonListSideGroupItemVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ServicePersonListSideGroupItemVo> contentList) {
		this.contentList = contentList;
	}

	public ServicePersonExpanableAdapter(Context context) {
		this.context = context;
		// The inflater is created once here and shared by getGroupView and getChildView.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives 0 when the list is null; otherwise it is the group's child list size, so each
		// group needs a non-null child list.
		return contentList != null ? contentList.get(groupPosition).getChildList()
				.size() : 0;
	}

	@Override
	public ServicePersonListSideGroupItemVo getGroup(int groupPosition) {
		return contentList != null ? contentList.get(groupPosition) : null;
	}

	@Override
	public ServicePersonListDataSideItemVo getChild(int groupPosition, int childPosition) {
		// Each child list element is cast to ServicePersonListDataSideItemVo, so the list must
		// hold only that type.
		return contentList != null ? (ServicePersonListDataSideItemVo) contentList.get(groupPosition).getChildList()
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so an id identifies the same item only while the lists
		// keep their order.
		return contentList != null ? groupPosition : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return contentList != null ? childPosition : 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 组位置
		// isExpended:一组显示（true）或隐藏（false）折叠/展开
		ViewHolderGroup holderGroup;
		if (convertView == null) {
			holderGroup = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.item_service_person_group, null);
			// A clickable group row handles its own touches, so taps on it do not reach the list's
			// group click handling.
			convertView.setClickable(true);// ：设置父视图和子视图的可点击性问题
			holderGroup.groupName = (TextView) convertView.findViewById(R.id.id_group_name);
			convertView.setTag(holderGroup);
		} else {
			// A recycled group view already carries its holder, so only the text is rebound.
			holderGroup = (ViewHolderGroup) convertView.getTag();
		}

		holderGroup.groupName.setText(getGroup(groupPosition).getSideName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holderChild;
		// 子项位置
		if (convertView == null) {
			holderChild = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.item_service_person_child, null);
			holderChild.childName = (TextView) convertView.findViewById(R.id.id_listitem_name);
			holderChild.ImgSelect = (ImageView) convertView.findViewById(R.id.id_listitem_img);
			holderChild.lyRoleAndImg = (LinearLayout) convertView.findViewById(R.id.id_listitem_ly_role_and_img);
			holderChild.tvRole = (TextView) convertView.findViewById(R.id.id_listitem_tv_role);
			holderChild.imgRole = (ImageView) convertView.findViewById(R.id.id_listitem_img_role);
			convertView.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) convertView.getTag();
		}

		// Both branches set the icon so a recycled child row does not keep the state of the person
		// it showed before.
		if (getChild(groupPosition, childPosition).isSelect)
			holderChild.ImgSelect.setImageResource(R.drawable.icon_selected);
		else
			holderChild.ImgSelect.setImageResource(R.drawable.icon_select);

		// Name and role are concatenated with no separator; for example name "X" and role "Y" show
		// as "XY".
		holderChild.childName.setText(getChild(groupPosition, childPosition).getName() + getChild(groupPosition, childPosition).getRole());
		//设置角色
		int handleRole = getChild(groupPosition, childPosition).getHandleRole();
		// Value 1 selects the str_service_person_zhuban text and icon_zhuban, and 2 selects the
		// xieban pair. Any other value clears the text and image and hides the badge area with
		// INVISIBLE. This also removes a badge left on a recycled row.
		switch (handleRole)
		{
			case 1:
				holderChild.tvRole.setText(context.getString(R.string.str_service_person_zhuban));
				holderChild.imgRole.setImageResource(R.drawable.icon_zhuban);
				holderChild.lyRoleAndImg.setVisibility(View.VISIBLE);
				break;
			case 2:
				holderChild.tvRole.setText(context.getString(R.string.str_service_person_xieban));
				holderChild.imgRole.setImageResource(R.drawable.icon_xieban);
				holderChild.lyRoleAndImg.setVisibility(View.VISIBLE);
				break;
			default:
				holderChild.tvRole.setText("");
				// Resource id 0 clears the image.
				holderChild.imgRole.setImageResource(0);
				holderChild.lyRoleAndImg.setVisibility(View.INVISIBLE);
				break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child click handling.
		return true;
	}

	class ViewHolderGroup {
		TextView groupName;
	}

	class ViewHolderChild {
		TextView childName;
		ImageView ImgSelect;
		TextView tvRole;
		ImageView imgRole;
		LinearLayout lyRoleAndImg;
	}

}
