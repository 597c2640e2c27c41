/*
 * Drives a two-level expandable list of partners: each PartnerVo in contentList is a group row
 * showing its group name, and the PartnerGroup entries from its getGroupList are its child rows.
 * Child rows show a name, a check mark when the child reports itself selected, and a flag icon
 * when its valid flag is "Y". Selection state lives in the PartnerGroup objects, so redrawing the
 * list after changing them updates the marks.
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
import cn.net.i4u.android.partb.vo.PartnerGroup;
import cn.net.i4u.android.partb.vo.PartnerVo;

import java.util.ArrayList;

public class OutsideServiceExpanableAdapter extends BaseExpandableListAdapter {
     
    private LayoutInflater inflater;
    private Context context;

    private ArrayList<PartnerVo> contentList;

    public ArrayList<PartnerVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<PartnerVo> contentList) {
		this.contentList = contentList;
	}

	public OutsideServiceExpanableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list draws no rows at all.
		return contentList!=null? contentList.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that partner's group list; children are looked up by the
		// same two indexes in getChild.
		return contentList!=null? contentList.get(groupPosition).getGroupList().size():0;
	}

	@Override
	public PartnerVo getGroup(int groupPosition) {
		return contentList!=null? contentList.get(groupPosition):null;
	}

	@Override
	public PartnerGroup getChild(int groupPosition, int childPosition) {
		return contentList!=null? contentList.get(groupPosition).getGroupList().get(childPosition):null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions within the group list or the child list.
		return contentList!=null? groupPosition:0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return contentList!=null? childPosition:0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		 ViewHolderGroup holderGroup;
	        if (convertView == null) {
	        	holderGroup = new ViewHolderGroup();
	            convertView = inflater.inflate(R.layout.item_outside_service_group,null);
	            // A clickable row handles the touch itself, so the list's own group click, which
	            // normally expands or collapses the group, does not receive it.
	            convertView.setClickable(true);
	            holderGroup.groupName = (TextView) convertView.findViewById(R.id.id_group_name);
	            convertView.setTag(holderGroup);
	        } else {
	        	holderGroup = (ViewHolderGroup) convertView.getTag();
	        }
	         
	        holderGroup.groupName.setText(getGroup(groupPosition).getGroupName() );
	         
	        return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)  {
		ViewHolderChild holderChild;
        if (convertView == null) {
        	holderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_outside_service_child, null);
            holderChild.childName = (TextView) convertView.findViewById(R.id.id_listitem_name);
            holderChild.ImgFlag = (ImageView) convertView.findViewById(R.id.id_listitem_img);
            holderChild.ImgChecked = (ImageView) convertView.findViewById(R.id.id_img_checked);
            convertView.setTag(holderChild);
        } else {
        	holderChild = (ViewHolderChild) convertView.getTag();
        }

        // GONE removes the check mark's space when the child is unselected, while the flag below
        // uses INVISIBLE and keeps its space.
        if(getChild(groupPosition, childPosition).isSelected()){
        	holderChild.ImgChecked.setVisibility(View.VISIBLE);
        }else{
        	holderChild.ImgChecked.setVisibility(View.GONE);
        }
        // "Y" is the receiver of equals, so a null flag counts as not valid instead of throwing.
        if("Y".equals(getChild(groupPosition, childPosition).getVaildFlag())){
            holderChild.ImgFlag.setVisibility(View.VISIBLE);
        }else{
            holderChild.ImgFlag.setVisibility(View.INVISIBLE);
        }
          
        holderChild.childName.setText(getChild(groupPosition, childPosition).getName());
          
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, so child click listeners fire for all rows.
		return true;
	}

	/**
	 * Row holders kept in each view's tag so recycled group and child rows skip findViewById.
	 */
	class  ViewHolderGroup{
        TextView groupName;
    }
     
    class ViewHolderChild{
        ImageView ImgChecked;
    	ImageView ImgFlag;
        TextView childName;
    }

}
