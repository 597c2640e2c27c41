/*
 * Binds a list of order-detail records to rows of one layout for a list view and turns taps on
 * parts of a row into actions. The caller supplies the records through setContentList and may set
 * count and the start point fields slat, slon and sname, which getView and the popup read each
 * time they run. When the list holds records, getView builds or reuses a ViewHolder, attaches
 * click listeners that read the record at click time, then fills each field, with fallback text
 * for empty values. Taps open device, client or workflow screens, a call confirmation through
 * showConfirmDialog, or a map route request through showPopupWindow.
 */
package cn.net.i4u.android.partb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.demo.ClientInfomationActivity;
import cn.net.i4u.android.partb.demo.MaintenceDeviceDetailActivity;
import cn.net.i4u.android.partb.demo.OrderWorkFlowActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.OrderDetailDataOrganizerVo;
import cn.net.i4u.android.partb.vo.OrderDetailDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailDataWorkflowVo;
import cn.net.i4u.android.partb.vo.PartCategoryVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.util.TipsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{
	private static final String TAG = "OrderDetailAdapter";
	/**
	 * Records shown one per row. Click listeners read it again when tapped, so replacing it
	 * through setContentList changes what an already drawn row opens until the list view redraws.
	 */
	private ArrayList<OrderDetailDataVo> contentList;
	public ArrayList<OrderDetailDataVo> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderDetailDataVo> contentList) {
		this.contentList = contentList;
	}
	private View nullView;
	/**
	 * Row count reported by getCount only while contentList is empty; each such row is an inflated
	 * but unfilled layout.
	 */
	public int count;
	/**
	 * Start latitude, longitude and name put into the route URI in showPopupWindow. They stay
	 * empty strings unless the caller sets them, and then go into the URI empty.
	 */
	public String slat = "";
	public String slon = "";
	public String sname = "";
	
	public OrderDetailAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}
	private Activity mActivity;
	/**
	 * Together with isEnabled returning false, rows are never selectable as whole items; all
	 * interaction goes through the listeners set on the inner layouts in getView.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		// Uses the list size when StringUtil.isEmpty reports the list non-empty, otherwise falls
		// back to the public count field so placeholder rows can still be drawn.
		return !StringUtil.isEmpty(contentList)?contentList.size():count;
	}

	@Override
	public OrderDetailDataVo getItem(int position) {
		// Returns null for an empty list, so callers such as showPopupWindow must only ask for
		// positions that exist in a non-empty list.
		return !StringUtil.isEmpty(contentList)?contentList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Starts from the recycled view. It is replaced by a fresh inflation when there is none,
		// when its tag is not a ViewHolder, or when the list is empty.
		View view = convertView;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		
		ViewHolder holder = null;
		if(!StringUtil.isEmpty(contentList)){
			// A recycled view is reused only if its tag is a ViewHolder; any other tag means it
			// came from elsewhere, so a new layout is inflated and looked up the same way as in
			// the null branch.
			if(convertView!=null){
				Object tag = convertView.getTag();
				if(tag instanceof ViewHolder){
					holder = (ViewHolder) tag;
				}else{
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.item_order_detail, null);
					holder.tvDeviceName = (TextView) view.findViewById(R.id.id_order_detail_tv_deviceName);
					holder.lyDeviceName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_deviceName);
					holder.tvClientName = (TextView) view.findViewById(R.id.id_order_detail_tv_clientName);
					holder.tvAddress = (TextView) view.findViewById(R.id.id_order_detail_tv_address);
					holder.lyAddress = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_address);
					holder.tvContacts = (TextView) view.findViewById(R.id.id_order_detail_tv_contacts);
					holder.tvTel = (TextView) view.findViewById(R.id.id_order_detail_tv_tel);
					holder.lyTel = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_tel);
					holder.tvWorkTaskCode = (TextView) view.findViewById(R.id.id_order_detail_tv_workTaskCode);
					holder.tvCreateUserName = (TextView) view.findViewById(R.id.id_order_detail_tv_createUserName);
					holder.tvCreateUserRole = (TextView) view.findViewById(R.id.id_order_detail_tv_createUserRole);
					holder.tvServiceType = (TextView) view.findViewById(R.id.id_order_detail_tv_serviceType);
					holder.tvCheckContent = (TextView) view.findViewById(R.id.id_order_detail_tv_checkContent);
					holder.tvRepailPartList = (TextView) view.findViewById(R.id.id_order_detail_tv_repailPartList);
					holder.tvReplacePartList = (TextView) view.findViewById(R.id.id_order_detail_tv_replacePartList);
					holder.tvErrorCategory = (TextView) view.findViewById(R.id.id_order_detail_tv_errorCategory);
					holder.lyServiceType = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_serviceType);
					holder.lyErrorCategory = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_errorCategory);
					holder.tvCreateTime = (TextView) view.findViewById(R.id.id_order_detail_tv_createTime);
					holder.tvEstimateDate = (TextView) view.findViewById(R.id.id_order_detail_tv_estimateDate);
					holder.tvWorkTaskComment = (TextView) view.findViewById(R.id.id_order_detail_tv_workTaskComment);
					holder.tvAgentName = (TextView) view.findViewById(R.id.id_order_detail_tv_agentName);
					holder.lyAgentName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_agentName);
					holder.tvAgentRole = (TextView) view.findViewById(R.id.id_order_detail_tv_agentRole);
					holder.lyOrganizersXbNameRole = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_organizers_xb_name_role);
					holder.tvOrganizersXbNameRole = (TextView) view.findViewById(R.id.id_order_detail_tv_organizers_xb_name_role);
					holder.tvWorkFlowContent = (TextView) view.findViewById(R.id.id_order_detail_tv_workFlow_content);
					holder.lyWorkFlowContent = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_workFlow_content);
					holder.lyClientName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_clientName);
					view.setTag(holder);
				}
			}else{
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_order_detail, null);
				holder.tvDeviceName = (TextView) view.findViewById(R.id.id_order_detail_tv_deviceName);
				holder.lyDeviceName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_deviceName);
				holder.tvClientName = (TextView) view.findViewById(R.id.id_order_detail_tv_clientName);
				holder.tvAddress = (TextView) view.findViewById(R.id.id_order_detail_tv_address);
				holder.lyAddress = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_address);
				holder.tvContacts = (TextView) view.findViewById(R.id.id_order_detail_tv_contacts);
				holder.tvTel = (TextView) view.findViewById(R.id.id_order_detail_tv_tel);
				holder.lyTel = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_tel);
				holder.tvWorkTaskCode = (TextView) view.findViewById(R.id.id_order_detail_tv_workTaskCode);
				holder.tvCreateUserName = (TextView) view.findViewById(R.id.id_order_detail_tv_createUserName);
				holder.tvCreateUserRole = (TextView) view.findViewById(R.id.id_order_detail_tv_createUserRole);
				holder.tvServiceType = (TextView) view.findViewById(R.id.id_order_detail_tv_serviceType);
				holder.tvCheckContent = (TextView) view.findViewById(R.id.id_order_detail_tv_checkContent);
				holder.tvRepailPartList = (TextView) view.findViewById(R.id.id_order_detail_tv_repailPartList);
				holder.tvReplacePartList = (TextView) view.findViewById(R.id.id_order_detail_tv_replacePartList);
				holder.tvErrorCategory = (TextView) view.findViewById(R.id.id_order_detail_tv_errorCategory);
				holder.lyServiceType = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_serviceType);
				holder.lyErrorCategory = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_errorCategory);
				holder.tvCreateTime = (TextView) view.findViewById(R.id.id_order_detail_tv_createTime);
				holder.tvEstimateDate = (TextView) view.findViewById(R.id.id_order_detail_tv_estimateDate);
				holder.tvWorkTaskComment = (TextView) view.findViewById(R.id.id_order_detail_tv_workTaskComment);
				holder.tvAgentName = (TextView) view.findViewById(R.id.id_order_detail_tv_agentName);
				holder.lyAgentName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_agentName);
				holder.tvAgentRole = (TextView) view.findViewById(R.id.id_order_detail_tv_agentRole);
				holder.lyOrganizersXbNameRole = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_organizers_xb_name_role);
				holder.tvOrganizersXbNameRole = (TextView) view.findViewById(R.id.id_order_detail_tv_organizers_xb_name_role);
				holder.tvWorkFlowContent = (TextView) view.findViewById(R.id.id_order_detail_tv_workFlow_content);
				holder.lyWorkFlowContent = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_workFlow_content);
				holder.lyClientName = (LinearLayout) view.findViewById(R.id.id_order_detail_ly_clientName);
				// Tags the client-name layout with a string; this happens only for views inflated
				// because convertView was null.
				holder.lyClientName.setTag("lyClientName");
				view.setTag(holder);
			}
			
			// Listeners are reattached on every call because a recycled holder still carries
			// listeners bound to the position it showed before; the final position captured here
			// replaces them.
			holder.lyDeviceName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the device screen only when the record has a device id, passing it
					// under the extra key "deviceId"; taps on records without one do nothing.
					String deviceId = contentList.get(position).getDeviceId();
					if(!StringUtil.isEmpty(deviceId)){
						Intent intent = new Intent(mActivity, MaintenceDeviceDetailActivity.class);
						intent.putExtra("deviceId", deviceId);
						mActivity.startActivity(intent);
					}
				}
			});
			holder.lyClientName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clientId = contentList.get(position).getClientId();
					if(!StringUtil.isEmpty(clientId)){
						Intent intent = new Intent(mActivity, ClientInfomationActivity.class);
						intent.putExtra("clientId", clientId);
						mActivity.startActivity(intent);
					}
				}
			});
			// Navigation is offered only when the map app with the checked package name is
			// installed; otherwise a tip dialog asks the user to install it.
			holder.lyAddress.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						if(AppInfoUtil.isAppInstalled(mActivity, "com.autonavi.minimap")){
							showPopupWindow(v,position);
						}else{
							ShowDialogUtil.showTipsDialog(mActivity, "请先安装高德地图！");
						}
					}
			});
			holder.lyTel.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Asks for confirmation with the phone number as the message and both
						// buttons shown; only the positive button starts the call, and the
						// negative listener does nothing.
						showConfirmDialog(mActivity, "", contentList.get(position).getTel(), true, "呼叫", "取消",
								new ShowDialogUtil.OnPositiveClickListener() {
							@Override
							public void positiveClick() {
								// ACTION_CALL dials at once without the dialer screen and needs
								// the CALL_PHONE permission; the number is read again from the
								// list when the button is pressed.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contentList.get(position).getTel()));
								mActivity.startActivity(intent);
							}
						}, new ShowDialogUtil.OnNegitiveClickListener() {
							@Override
							public void NegitiveClick() {
								
							}
						});
					}
			});
			holder.lyWorkFlowContent.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, OrderWorkFlowActivity.class);
						Gson gson = new Gson();						
						// Serialises the record's workflow list to a JSON array string with Gson,
						// using a TypeToken so the element type is kept, and passes it under
						// "strOrderDetailDataWorkflow" for the workflow screen to read back.
						String strOrderDetailDataWorkflow = gson.toJson(contentList.get(position).getWorkflow(), new TypeToken<ArrayList<OrderDetailDataWorkflowVo>>() {}.getType());
						intent.putExtra("strOrderDetailDataWorkflow", strOrderDetailDataWorkflow);
						mActivity.startActivity(intent);
					}
			});
			
			holder.tvDeviceName.setText(contentList.get(position).getDeviceName());
			holder.tvClientName.setText(contentList.get(position).getClientName());
			holder.tvAddress.setText(contentList.get(position).getAddress());
			holder.tvContacts.setText(contentList.get(position).getContacts());
			holder.tvTel.setText(contentList.get(position).getTel());
			holder.tvWorkTaskCode.setText(contentList.get(position).getWorkTaskCode());
			holder.tvCreateUserName.setText(contentList.get(position).getCreateUserName());
			// The raw role value is turned into display text by FindValueById.getUserrRole; the
			// same lookup is used for agent and organizer roles below.
			holder.tvCreateUserRole.setText(FindValueById.getUserrRole(contentList.get(position).getCreateUserRole()));
			// Service type, check content and both part lists show "N/A" when empty, so a recycled
			// row never keeps text from the record it showed before.
			if(!StringUtil.isEmpty(contentList.get(position).getServiceType())){
				holder.tvServiceType.setText(contentList.get(position).getServiceType());
			}else{
				holder.tvServiceType.setText("N/A");
			}
			if(!StringUtil.isEmpty(contentList.get(position).getService().getCheckContent())){
				holder.tvCheckContent.setText(contentList.get(position).getService().getCheckContent());
			}else{
				holder.tvCheckContent.setText("N/A");
			}
			ArrayList<PartCategoryVo> repailPartList = contentList.get(position).getService().getRepailPartList();
			if(!StringUtil.isEmpty(repailPartList)){
				// Joins part names with a newline between items and none after the last; for
				// example, parts A, B and C become "A\nB\nC" on three lines.
				String partNames = "";
				for (int i=0;i<repailPartList.size();i++) {
					partNames += repailPartList.get(i).getPartName();
					if(i<repailPartList.size()-1){
						partNames+="\n";
					}
				}
				holder.tvRepailPartList.setText(partNames);
			}else{
				holder.tvRepailPartList.setText("N/A");
			}
			ArrayList<PartCategoryVo> replacePartList = contentList.get(position).getService().getReplacePartList();
			if(!StringUtil.isEmpty(replacePartList)){
				String partNames = "";
				for (int i=0;i<replacePartList.size();i++) {
					partNames += replacePartList.get(i).getPartName();
					if(i<replacePartList.size()-1){
						partNames+="\n";
					}
				}
				holder.tvReplacePartList.setText(partNames);
			}else{
				holder.tvReplacePartList.setText("N/A");
			}
			// Visibility of the error-category block follows whether the record has any
			// categories; the text itself is set on the next statement from assembleErrorCategory,
			// which returns "" for an empty list.
			if(!StringUtil.isEmpty(contentList.get(position).getErrorCategoryList())){
				holder.tvErrorCategory.setText(contentList.get(position).getServiceType());
				holder.lyErrorCategory.setVisibility(View.VISIBLE);
			}else{
				holder.lyErrorCategory.setVisibility(View.GONE);
			}
			holder.tvErrorCategory.setText(assembleErrorCategory(contentList.get(position).getErrorCategoryList()));
			holder.tvCreateTime.setText(contentList.get(position).getCreateTime());
			// An empty estimate date is shown as a fixed "not set" placeholder instead of blank
			// text.
			holder.tvEstimateDate.setText(StringUtil.isEmpty(contentList.get(position).getEstimateDate())?"未设置":contentList.get(position).getEstimateDate());
			holder.tvWorkTaskComment.setText(contentList.get(position).getWorkTaskComment());
			// The agent block and the organizer block are shown or hidden together, both keyed on
			// whether the record has an agent name.
			if(!StringUtil.isEmpty(contentList.get(position).getAgentName())){
				holder.tvAgentName.setText(contentList.get(position).getAgentName());
				holder.tvAgentRole.setText(FindValueById.getUserrRole(contentList.get(position).getAgentRole()));
				holder.lyAgentName.setVisibility(View.VISIBLE);
				holder.lyOrganizersXbNameRole.setVisibility(View.VISIBLE);
			}else{
				holder.lyAgentName.setVisibility(View.GONE);
				holder.lyOrganizersXbNameRole.setVisibility(View.GONE);
			}
			holder.tvOrganizersXbNameRole.setText(getOrganizersXbNameRole(position));
			// setText writes the organizer text again, replacing an empty result with a fixed
			// placeholder, so the final text is never blank.
			setText(holder.tvOrganizersXbNameRole, getOrganizersXbNameRole(position));
			// Shows the content of the latest workflow step
			if(!StringUtil.isEmpty(contentList.get(position).getWorkflow())){
				// Uses the last element of the workflow list, so with three steps it reads index
				// 2; the list is taken as ordered oldest first.
				holder.tvWorkFlowContent.setText(contentList.get(position).getWorkflow().get(
						contentList.get(position).getWorkflow().size()-1).getContent());
			}else{
				holder.tvWorkFlowContent.setText("");
			}
		}else{
			// For an empty list each row is a bare inflation with no holder or listeners, matching
			// the count-based rows from getCount.
			view = inflater.inflate(R.layout.item_order_detail, null);
		}			
		return view;
	}
	
	/**
	 * Shows a popup with one entry, the navigation item, and handles its selection through the
	 * key, which is the string resource id that was added.
	 */
	private void showPopupWindow(View v,final int position) {
		ArrayList<Integer> popList = new ArrayList<Integer>();
		popList.add(R.string.str_pop_lbs_navi);
		ShowPopupWindowUtil.show(mActivity, v, popList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
			@Override
			public void onPopItemClick(int key) {
				switch (key) {
				case R.string.str_pop_lbs_navi:
					if (!StringUtil.isEmpty(getItem(position).getLbs()) && getItem(position).getLbs().split(",").length > 1) {
						// lbs is read as "longitude,latitude". Index 0 becomes dlon and index 1
						// becomes dlat, so a value without a comma shows the tip instead. For example,
						// "116.3,39.9" gives dlon=116.3 and dlat=39.9.
						String[] longiLati = getItem(position).getLbs().split(",");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// Builds a route request URI for the map app's scheme, using the
						// application name as source, the slat, slon and sname fields as start and
						// the split lbs values as destination; setPackage below sends the intent
						// only to that app.
						Uri uri = Uri.parse("androidamap://route?sourceApplication="+AppInfoUtil.getApplicationName(mActivity)+
								"&slat="+slat+"&slon="+slon+"&sname="+sname+"&dlat="+longiLati[1]+
								"&dlon="+longiLati[0]+"&dname=客户&dev=0&m=0&t=2");
						Log.e(TAG, uri.toString());
						intent.setData(uri);
						intent.setPackage("com.autonavi.minimap");
						mActivity.startActivity(intent);
					}else {
						// Reached when lbs is empty or has no comma, so the user is told to update
						// the client address instead of a route being started with a missing
						// coordinate.
						TipsUtil.toast(mActivity, "客户地址信息不完整，请更新客户地址后再尝试.");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Joins categories with commas and no spaces; for example, a list of "x" and "y" gives "x,y",
	 * a single item gives just that item, and an empty list gives "".
	 */
	private CharSequence assembleErrorCategory(ArrayList<String> errorCategoryList) {
		String strErrorCategory = "";
		if(!StringUtil.isEmpty(errorCategoryList)){
			for (int i=0;i<errorCategoryList.size();i++) {
				if(i==0){
					strErrorCategory = errorCategoryList.get(i);
				}else{
					strErrorCategory = strErrorCategory+","+errorCategoryList.get(i);
				}
			}
			return strErrorCategory;
		}
		return "";
	}
	/**
	 * Places the same direct call as the phone confirmation in getView, for any number passed in.
	 */
	protected void startCall(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
		mActivity.startActivity(intent);
	}
	/**
	 * Writes text only into a non-null view, substituting a fixed placeholder for empty text and
	 * logging a null view instead of throwing.
	 */
	protected void setText(TextView view,String text) {
		if (view!=null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			}else {
				view.setText("无");
			}
		}else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

	/**
	 * Concatenates each organizer as name plus role inside the bracket strings from resources,
	 * with no separator between organizers; for example, two organizers give "n1[r1]n2[r2]". With
	 * no organizers it returns "", which setText then replaces with its placeholder.
	 */
	private String getOrganizersXbNameRole(int position) {
		String strOrganizersXbNameRole = "";
		if (!StringUtil.isEmpty(contentList.get(position).getOrganizer())) {
			for (int i = 0; i < contentList.get(position).getOrganizer().size(); i++) {
				String strOrganizerXbName = contentList.get(position).getOrganizer().get(i).getXbName();
				String strOrganizerXbRole = FindValueById.getUserrRole(contentList.get(position).getOrganizer().get(i).getXbRole());
				strOrganizersXbNameRole = strOrganizersXbNameRole+strOrganizerXbName+mActivity.getString(R.string.chinese_left_square_brackets)+strOrganizerXbRole+mActivity.getString(R.string.chinese_right_square_brackets);
			}
		}
		return strOrganizersXbNameRole;
	}
	class NullViewHolder{
		TextView tip_content;
		ImageView tip_image;
	}
	/**
	 * Caches every view looked up in a row so that a recycled row is refilled without repeated
	 * findViewById calls; it is stored as the row view's tag.
	 */
	class ViewHolder{
		private TextView tvDeviceName;
		private TextView tvClientName;
		private TextView tvAddress;
		private TextView tvTel;
		private TextView tvWorkTaskCode;
		private TextView tvContacts;
		private TextView tvCreateUserName;
		private TextView tvCreateUserRole;
		private TextView tvErrorCategory;
		private TextView tvServiceType;
		private TextView tvCheckContent;
		private TextView tvRepailPartList;
		private TextView tvReplacePartList;
		private TextView tvCreateTime;
		private TextView tvEstimateDate;
		private TextView tvWorkTaskComment;
		private TextView tvAgentName;
		private TextView tvAgentRole;
		private TextView tvOrganizersXbNameRole;
		private TextView tvWorkFlowContent;
		private LinearLayout lyWorkFlowContent;
		private LinearLayout lyServiceType;
		private LinearLayout lyErrorCategory;
		private LinearLayout lyAgentName;
		private LinearLayout lyOrganizersXbNameRole;
		private LinearLayout lyTel;
		private LinearLayout lyAddress;
		private LinearLayout lyDeviceName;
		private LinearLayout lyClientName;
	}
	/**
	 * Builds a dialog that cannot be cancelled by back or outside touches, so it closes only
	 * through its buttons. The positive listener is always called and must not be null; the
	 * negative button and its listener are used only when hasNoBtn is true.
	 */
	public static void showConfirmDialog(Context mContext, String title, String message,boolean hasNoBtn, String positive, String negitive,
			final ShowDialogUtil.OnPositiveClickListener pListener,final ShowDialogUtil.OnNegitiveClickListener nListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each button dismisses the dialog before calling its listener, so the listener
				// runs after the dialog has been asked to close.
				dialog.dismiss();
				pListener.positiveClick();
			}
		});
		if (hasNoBtn) {			
			builder.setNegativeButton(negitive, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					nListener.NegitiveClick();
				}
			});
		}

		builder.create().show();
	}
}
