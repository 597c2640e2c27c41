/*
 * Feeds an ExpandableListView used when registering a device. Each DeviceTotalInfoVo in
 * contentList is a group row, and each DeviceInfosVo from its getInfos list is a child row. A
 * child row takes its arrow and required marker from the item's flags. It then chooses the value
 * text by comparing the item's title with localized strings, so a few fields show a set or not-set
 * summary instead of their raw value. All child text goes through setText, and the list is read
 * live, so the caller must notify the view after changing it.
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

public class ExpanableRegisterNewDeviceAdapter extends BaseExpandableListAdapter {
	private final static String TAG = ExpanableRegisterNewDeviceAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	
	 /**
	  * Null until setContentList is called. Once set, each group's getInfos list must be non-null,
	  * because counts and child lookups use it unchecked.
	  */
	 private ArrayList<DeviceTotalInfoVo> contentList;
	 
	 public ExpanableRegisterNewDeviceAdapter(Context context) {
	        this.context = context;
	        inflater = LayoutInflater.from(context);
	 }

	public ArrayList<DeviceTotalInfoVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<DeviceTotalInfoVo> contentList) {
		this.contentList = contentList;
	}
	  

    public boolean hasStableIds() {
        return true;
    }
    
    class ViewHolderGroup {
		private TextView groupName;
		
	}
    
    class ViewHolderChild {
    	private TextView tvXinghao;
		private TextView tvName;
		private TextView tvValue;
		private ImageView imgArrow;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return contentList != null? contentList.size(): 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return contentList != null? contentList.get(groupPosition).getInfos().size() : 0;
	}

	@Override
	public DeviceTotalInfoVo getGroup(int groupPosition) {
		return contentList != null? contentList.get(groupPosition) : null;
	}

	@Override
	public DeviceInfosVo getChild(int groupPosition, int childPosition) {
		return contentList != null? contentList.get(groupPosition).getInfos().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, or 0 when no list is set.
		return contentList != null? groupPosition : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return contentList != null? childPosition : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.item_expanable_group_common, null);
			
			// The group row is made clickable so it consumes taps on itself.
			convertView.setClickable(true);
			
			holder.groupName = (TextView) convertView.findViewById(R.id.id_tv_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		holder.groupName.setText(getGroup(groupPosition).getNameRes());
		return convertView;
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.item_expanable_child_common, null);
			holder.tvXinghao = (TextView) convertView.findViewById(R.id.id_tv_item_info_xinghao);
			holder.tvName = (TextView) convertView.findViewById(R.id.id_tv_item_info_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.id_tv_item_info_value);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.id_img_item_info_arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		// Clickable items show the arrow. Other items hide it with GONE, so unlike the required
		// marker below, the arrow gives up its space.
		if(getChild(groupPosition, childPosition).isClickable()){
			holder.imgArrow.setVisibility(View.VISIBLE);
		}else{
			holder.imgArrow.setVisibility(View.GONE);
		}
		
		// show the required-field marker when the value may not be empty
		if(getChild(groupPosition, childPosition).getIsNull().equals("N")){
			holder.tvXinghao.setVisibility(View.VISIBLE);
		}else{
			holder.tvXinghao.setVisibility(View.INVISIBLE);
		}
		
		// The arrow image is reset on every bind, so a recycled row always shows the same icon.
		holder.imgArrow.setImageResource(R.drawable.icon_arrow);
		
		String title = getChild(groupPosition, childPosition).getTitle();
		setText(holder.tvName, title);
		// Titles are compared with localized strings, so these special cases match only when the
		// item's title was built from the same resources in the current locale.
		if (title != null) {
			if (title.equals(context.getString(R.string.str_new_device_qr))) {
				String value = getChild(groupPosition, childPosition).getValue();
				// Example: an empty QR value shows the not-set text, and any non-empty value shows
				// the set text. The QR value itself is never displayed.
				if (StringUtil.isEmpty(value)) {
					setText(holder.tvValue, context.getString(R.string.str_not_setting));
				}else{
					setText(holder.tvValue, context.getString(R.string.str_have_setting));
				}
			}else if(title.equals(context.getString(R.string.str_new_device_devicePic))){
				String value = getChild(groupPosition, childPosition).getValue();
				// For the device photo, an empty value shows the no-photos text; otherwise the
				// value is shown as it is.
				if(StringUtil.isEmpty(value)){
					setText(holder.tvValue, context.getString(R.string.str_not_photos));
				}else{
					setText(holder.tvValue, value);
				}
			}else if(title.equals(context.getString(R.string.str_longi_lati))){
				String value = getChild(groupPosition, childPosition).getValue();
				String value1 = getChild(groupPosition, childPosition).getValue1();
				
				// The summary reads not collected only when both value and value1 are empty. If
				// only value is filled and value1 is empty, it reads collected.
				if (StringUtil.isEmpty(value) && StringUtil.isEmpty(value1)) {
					setText(holder.tvValue, context.getString(R.string.str_not_collection));
				}else{
					setText(holder.tvValue, context.getString(R.string.str_have_collection));
				}
			}else{
				setText(holder.tvValue, getChild(groupPosition, childPosition).getValue());
			}
		} else {
			// Items without a title fall through to showing the plain value.
			setText(holder.tvValue, getChild(groupPosition, childPosition).getValue());
		}
		
		return convertView;
	}

	/**
	 * Writes text to a view and maps an empty string to "", so a recycled row never keeps the
	 * previous child's text. A null view is only logged and skipped.
	 */
	protected void setText(TextView view, String text) {
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			}else{
				view.setText("");
			}
		}else{
			LogTrace.i(TAG, "setText", "view is null");
		}
	}
}
