/*
 * Shows a device's details in an expandable list with a basic group and, when present, a custom
 * group, and lets the user edit entries. setData builds the groups, putting seven fixed entries
 * ahead of the device's default extras, and expands them. Child clicks route to clickItemDefault
 * or clickItemCustom depending on the group, the user's role and the edit flag. Edits come back
 * through ModifyInfoUtil callbacks or onActivityResult, change the item in place, and go to
 * refreshItemValue. It redraws the list and reports the changed key and value to the hosting
 * MaintenceDeviceDetailActivity.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableDeviceInfoAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.ModifyInfoUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.ClientListActivity;
import cn.net.i4u.android.partb.demo.MaintenceDeviceDetailActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceInfoDataVo;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.DeviceTotalInfoVo;
import cn.net.i4u.android.partb.vo.KeyValueVo;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class TabDeviceInfoFragment extends BaseFragment {
	private static final String TAB_TAG = "TabDeviceInfoFragment";
	private ExpandableListView expandableListView;
	private ExpanableDeviceInfoAdapter adapter;
	private DeviceInfoDataVo deviceInfoData;
	
	/**
	 * Every edited default extra and custom entry is kept here by key, so each refresh sends all
	 * edits of that group so far, not only the latest one.
	 */
	private ArrayList<KeyValueVo> defaultList = new ArrayList<KeyValueVo>();
	private ArrayList<KeyValueVo> customList = new ArrayList<KeyValueVo>();
	private String strLongi = "";
	private String strLati = "";
	/**
	 * Read once when the fragment is constructed, so the session must already hold user info then.
	 * Click handling uses this copy, while getDeviceDefault reads the role again from the session.
	 */
	private String userRole = SessionVo.getDefault().getUserInfo().getUserRole();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogTrace.i(TAB_TAG, "onCreateView", "-------------");
		layout_view = inflater.inflate(R.layout.tab_device_info, container, false);
		// findViews must run before setData is called, because setData uses the adapter and the
		// list view created there.
		initTopViews(layout_view);
		findViews(layout_view);
		return layout_view;
	}

	private void findViews(View v) {
		adapter = new ExpanableDeviceInfoAdapter(getActivity());
		expandableListView = (ExpandableListView)v.findViewById(R.id.id_expandablelistview_info);
		expandableListView.setAdapter(adapter);	
		expandableListView.setOnChildClickListener(childItemClickListener);
	}
	@Override
	public void onResume() {
		super.onResume();
		LogTrace.i(TAB_TAG, "onResume", "-------------");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogTrace.i(TAB_TAG, "onDestroyView", "-------------");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogTrace.i(TAB_TAG, "onDestroy", "-------------");
	}
	@Override
	public void onPause() {
		super.onPause();
		LogTrace.i(TAB_TAG, "onPause", "-------------");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogTrace.i(TAB_TAG, "onStart", "-------------");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogTrace.i(TAB_TAG, "onStop", "-------------");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------"+isVisibleToUser);
	}


	/**
	 * Returns true for every child click so the list treats the click as handled, even when no
	 * branch acts on it.
	 */
	private ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, final int childPosition, long id) {
			DeviceTotalInfoVo totalInfoVo = adapter.getGroup(groupPosition);
			int groupName = totalInfoVo.getNameRes();//组分类名称，如：基本信息、公共信息、自定义信息
			switch (groupName) {
			case R.string.str_basic_info:
				clickItemDefault(totalInfoVo, childPosition, v);
				break;
			// The condition below holds exactly when the user is an engineer and the allow-edit
			// flag is not "1", and then the click is ignored. Any other role always reaches
			// clickItemCustom.
			case R.string.str_custom_info:
				//工程师且不允许编辑时，不处理
				if(userRole.equals("engineer")
						&&(!userRole.equals("engineer")
						||!SessionVo.getDefault().getUserInfo().getAllowEdit()
						.equals("1"))) {
					break;
				}
				clickItemCustom(totalInfoVo, childPosition);
				break;
			default:
				break;
			}
			return true;
		}
	};
	/*
	 * 基本信息
	 */
	private void clickItemDefault(DeviceTotalInfoVo totalInfoVo, final int childPosition,View v) {
		final DeviceInfosVo infosVo = (DeviceInfosVo) totalInfoVo.getInfos().get(childPosition);
		String title = infosVo.getTitle();
		// The serial number row is skipped entirely, so it is never editable from here.
		if(!title.equals(getString(R.string.str_new_device_sn))) {
			//如果是工程师，是否允许编辑；不是工程师 那就不管啦
			if(userRole.equals("engineer")
					&&(!userRole.equals("engineer")
					||!SessionVo.getDefault().getUserInfo().getAllowEdit()
					.equals("1"))) {
				// An engineer without edit permission can only open the customer row, which views
				// the client whose id is held by the first item of the first group. Other rows do
				// nothing.
				if(title.equals(getString(R.string.str_new_device_customName))) {
					ModifyInfoUtil.viewCustomName(TabDeviceInfoFragment.this,((DeviceInfosVo) (((DeviceTotalInfoVo) adapter.getContentList().get(0)).getInfos().get(0))).getId());
				} 
			} else if(childPosition<=6){//前7项为固定的默认字段
				// Positions 0 to 6 are the seven entries built by getDeviceDefault: customer,
				// serial number, QR, name, mode, coordinates and boot time. Positions 7 and above
				// come from the device's default extras.
				if(title.equals(getString(R.string.str_new_device_customName))) {
					// With a client id already set, a popup offers viewing or changing the client.
					// With none, the client picker opens directly.
					if(!StringUtil.isEmpty(infosVo.getId())) {
						//弹出框
						showPopWindow(v);
						
					} else {
						startClientListActivity();
					}
				}else if(title.equals(getString(R.string.str_longi_lati))) {
					//修改经纬度
					ModifyInfoUtil.modfyLongiLati(TabDeviceInfoFragment.this, childPosition);
				} else { 
					// Fixed fields are reported under their own key with the new value, whereas
					// extras resend the whole defaultList.
					ModifyInfoUtil.modifyInfo(TabDeviceInfoFragment.this, infosVo, childPosition, 3, new ModifyInfoUtil.OnDateTimeClickListener() {

						@Override
						public void onDateTimeResult(String dateTime) {
							// A change is only recorded when the value actually differs, so
							// picking the same value leaves the modify state untouched.
							if(!infosVo.getValue().equals(dateTime)) {
								infosVo.setValue(dateTime);
								refreshItemValue(infosVo.getKey(),infosVo.getValue());
							}
						}
					});
				}
			} else { //附加的默认设备信息
				// Extras are recorded under the shared "defaultList" key as the JSON of every
				// extra edited so far.
				ModifyInfoUtil.modifyInfo(TabDeviceInfoFragment.this, infosVo, childPosition, 4, new ModifyInfoUtil.OnDateTimeClickListener() {
					
					@Override
					public void onDateTimeResult(String dateTime) {
						if(!infosVo.getValue().equals(dateTime)) {
							infosVo.setValue(dateTime);
							String valueList = getModifyKeyValueList(infosVo,defaultList);
							refreshItemValue("defaultList", valueList);
						}
					}
				});
			}
		} 
	}
	private void showPopWindow(final View v) {
		// The item keys are string resource ids, and controlSelect switches on these same ids.
		ArrayList<Integer> popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_view_customer_detail);
		popWindowList.add(R.string.str_pop_edit_customer);
		
		ShowPopupWindowUtil.show(getActivity(), v, popWindowList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
			
			@Override
			public void onPopItemClick(int key) {
				controlSelect(key,v);
			}
		});	
	}
	
	private void controlSelect(int key,View v) {
		switch (key) {
		case  R.string.str_pop_view_customer_detail:
			// Views the client of the first item of the first group, which setData fills with the
			// customer entry.
			ModifyInfoUtil.viewCustomName(TabDeviceInfoFragment.this,((DeviceInfosVo) (((DeviceTotalInfoVo) adapter.getContentList().get(0)).getInfos().get(0))).getId());
      break;
		case R.string.str_pop_edit_customer:
			startClientListActivity();
	      break;
	default:
	      break;
		}
	}
	private void startClientListActivity() {
        Intent intent = new Intent(getActivity(),ClientListActivity.class);
        // The current client id goes to the picker, and the chosen client comes back in
        // onActivityResult under request code 8.
        intent.putExtra("clientId", adapter.getGroup(0).getInfos().get(0).getId());
        startActivityForResult(intent, 8); 
	}
	/*
	 * 自定义信息
	 */
	private void clickItemCustom(DeviceTotalInfoVo totalInfoVo, final int childPosition) {
		final DeviceInfosVo infosVo = (DeviceInfosVo) totalInfoVo.getInfos().get(childPosition);
		 // Custom entries are edited only through modifyInfo with 5. Changes go out under
		 // "customList" as the JSON of customList.
		 ModifyInfoUtil.modifyInfo(TabDeviceInfoFragment.this, infosVo, childPosition, 5, new ModifyInfoUtil.OnDateTimeClickListener() {
				
			 @Override
			 public void onDateTimeResult(String dateTime) {
				 if(!infosVo.getValue().equals(dateTime)) {
					 infosVo.setValue(dateTime);
					 String valueList = getModifyKeyValueList(infosVo,customList);
					 refreshItemValue("customList", valueList);
				 }
			 }
		});
	}
	/**
	 * 	修改某一项内容后，刷新界面数据，更新是否修改界面参数
	 * @param key
	 * @param value
	 */
	protected void refreshItemValue(String key,String value) {
		// The host activity must be MaintenceDeviceDetailActivity, or the casts below fail. The
		// adapter is redrawn because callers have already changed the item objects in place.
		adapter.notifyDataSetChanged();
		((MaintenceDeviceDetailActivity)getActivity()).setModifyInfo(true);
		((MaintenceDeviceDetailActivity)getActivity()).addParamsModify(key,value);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAB_TAG, "onActivityResult", "resultCode="+resultCode+"     requestCode="+requestCode);
		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 18:
				//修改经纬度
				modifyLongiLatiInfo(data);
				break;
			// Codes 3, 4 and 5 are the same numbers given to modifyInfo for fixed fields, default
			// extras and custom entries.
			case 3:
				setResultData(3, data);
				break;
			case 4:
				setResultData(4, data);
				break;
			case 5:
				setResultData(5, data);
				break;
			case 8:
				// The customer row keeps the id and the displayed name separately. The change is
				// reported as the row's key with the id, not the name.
				if(data!=null) {
					adapter.getGroup(0).getInfos().get(0).setId(data.getStringExtra("clientId"));
					adapter.getGroup(0).getInfos().get(0).setValue(data.getStringExtra("clientName"));
					refreshItemValue(adapter.getGroup(0).getInfos().get(0).getKey(), adapter.getGroup(0).getInfos().get(0).getId());
				}
				break;
			default:
				break;
			}
		}
	}

	private void modifyLongiLatiInfo(Intent data) {
		// Both extras are stored, but they are applied only if both are non-empty.
		strLongi = data.getStringExtra("longi");
		strLati = data.getStringExtra("lati");
		setLongiLatiText();
	}
	private void setLongiLatiText() {
		// Item 5 of the basic group is the coordinates entry from getDeviceDefault. Its value
		// holds the longitude and value1 the latitude, and each is reported as its own parameter.
		if(!StringUtil.isEmpty(strLongi)&&!StringUtil.isEmpty(strLati)) {
			((DeviceInfosVo)((DeviceTotalInfoVo)adapter.getContentList().get(0)).getInfos().get(5)).setValue(strLongi);
			((DeviceInfosVo)((DeviceTotalInfoVo)adapter.getContentList().get(0)).getInfos().get(5)).setValue1(strLati);
			refreshItemValue("longi",strLongi);
			refreshItemValue("lati",strLati);
		}
	}

	private void setResultData(int id,Intent data) {
		// The returned text is read from "content" and the edited row from "childPosition". A
		// missing position (-1) or missing text returns without any change.
		String value = data.getStringExtra("content");
		int index = data.getIntExtra("childPosition", -1);
		if(index==-1||value==null) {
			return ;
		}
		switch (id) {
		case 3:
			// Fixed fields and default extras share group 0, so the returned position indexes
			// straight into it.
			DeviceInfosVo info = adapter.getChild(0, index);
			if(!value.equals(info.getValue())) {
				info.setValue(value);
				refreshItemValue(info.getKey(),info.getValue());
			}
			break;
		case 4:
			DeviceInfosVo infoD = adapter.getChild(0, index);
			if(!infoD.getValue().equals(value)) {
				infoD.setValue(value);
				String valueList = getModifyKeyValueList(infoD,defaultList);
				refreshItemValue("defaultList", valueList);
			}
			break;
		case 5:
			// Custom entries are group 1, which exists only when setData added the custom group.
			DeviceInfosVo infoC = adapter.getChild(1, index);
			if(!infoC.getValue().equals(value)) {
				infoC.setValue(value);
				String valueList = getModifyKeyValueList(infoC,customList);
				refreshItemValue("customList", valueList);
			}
			break;
		default:
			break;
	}
	}
	
	/*
	 * 比较原来列表中是否有这个信息，如果有，就set进去值；否则添加到列表中
	 */
	private String getModifyKeyValueList(DeviceInfosVo item,ArrayList<KeyValueVo> keyValueLists) {
		// A linear search by key replaces the value of an existing entry, or else a new entry is
		// appended, so each key appears once. Example: a list holding key a plus an edited item b
		// gives a two-entry list and a JSON array of both. Editing a again replaces a's value and
		// still leaves two entries.
		boolean isHasKey = false;
		for(int i=0;i<keyValueLists.size();i++) {
			if(keyValueLists.get(i).getKey().equals(item.getKey())) {
				keyValueLists.get(i).setValue(item.getValue());
				isHasKey = true;
				break;
			}
		}
		if(!isHasKey) {
			KeyValueVo keyValueVo = new KeyValueVo(item.getKey(),item.getValue());
			keyValueLists.add(keyValueVo);
		}
		Gson gson = new Gson();
		String valueList = gson.toJson(keyValueLists);
		return valueList;
	}
	
	public void setData(DeviceInfoDataVo data) {
		deviceInfoData = data;
		ArrayList<DeviceTotalInfoVo> contentList = new ArrayList<DeviceTotalInfoVo>();
		// getDeviceDefault returns a fresh list, so the default extras are appended after the
		// seven fixed entries, which keep positions 0 to 6.
		ArrayList<DeviceInfosVo> infos = getDeviceDefault(data);
		infos.addAll(data.getDefaultDeviceInfos());
		
		DeviceTotalInfoVo totalDefault = new DeviceTotalInfoVo(R.string.str_basic_info,infos);
		contentList.add(totalDefault);
		// The custom group is added only when StringUtil.isEmpty reports the custom list as
		// non-empty, so group 1 may be absent.
		if(!StringUtil.isEmpty(data.getCustomDeviceInfos())) {
			DeviceTotalInfoVo totalCustom = new DeviceTotalInfoVo(R.string.str_custom_info,data.getCustomDeviceInfos());
			contentList.add(totalCustom);
		}
		// After the content list is replaced, every group is expanded so all entries show without
		// taps.
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
		expandListView();
	}
	/*
	 * 自动展开要显示的组列表数据
	 */
	private void expandListView() {
		for(int i=0;i<adapter.getGroupCount();i++) {
			expandableListView.expandGroup(i);
		}
	}

	/*
	 * 需要显示的默认值列表
	 */
	private ArrayList<DeviceInfosVo> getDeviceDefault(DeviceInfoDataVo data) {
		// The role is read from the session here, separately from the userRole field.
		String role = SessionVo.getDefault().getUserInfo().getUserRole();//"engineer"  其他是非工程师

		ArrayList<DeviceInfosVo> infos = new ArrayList<DeviceInfosVo>();
		DeviceInfosVo customName = new DeviceInfosVo();
		customName.setTitle(getString(R.string.str_new_device_customName));
		customName.setId(data.getClientId());
		customName.setValue(data.getClientName());
		customName.setType("R");
		customName.setKey("clientId");
		customName.setClickable(true);
		customName.setIsNull(FindValueById.getIsNull(false));
		DeviceInfosVo deviceSN = new DeviceInfosVo();
		deviceSN.setTitle(getString(R.string.str_new_device_sn));
		deviceSN.setValue(data.getDeviceSn());
		deviceSN.setType("T");
		deviceSN.setKey("deviceSn");
		deviceSN.setClickable(false);//   不允许修改的
		deviceSN.setIsNull(FindValueById.getIsNull(false));

		DeviceInfosVo deviceQR = new DeviceInfosVo();
		deviceQR.setTitle(getString(R.string.str_new_device_qr));
		deviceQR.setValue(data.getQRCode());
		deviceQR.setType("QRCODE");
		deviceQR.setKey("QRCode");
		// Engineers get QR, name, mode and coordinates as non-clickable. The customer and boot
		// time rows stay clickable for every role, and the serial number for none.
		if(!"engineer".equals(role)){
			deviceQR.setClickable(true);
		}else{
			deviceQR.setClickable(false);//如果是工程师，不允许修改QR码
		}
		deviceQR.setIsNull(FindValueById.getIsNull(false));

		DeviceInfosVo deviceName = new DeviceInfosVo();
		deviceName.setTitle(getString(R.string.str_new_device_deviceName));
		deviceName.setValue(data.getDeviceName());
		deviceName.setType("T");
		deviceName.setKey("deviceName");
		if(!"engineer".equals(role)){
			deviceName.setClickable(true);
		}else{
			deviceName.setClickable(false);//如果是工程师，不允许修改设备名称
		}
		deviceName.setIsNull(FindValueById.getIsNull(false));

		DeviceInfosVo deviceMode = new DeviceInfosVo();
		deviceMode.setTitle(getString(R.string.str_equipment_basic_info_device_mode));
		deviceMode.setValue(data.getDeviceMode());
		deviceMode.setType("T");
		deviceMode.setKey("deviceMode");
		if(!"engineer".equals(role)){
			deviceMode.setClickable(true);
		}else{
			deviceMode.setClickable(false);//如果是工程师，不允许修改设备型号
		}
		deviceMode.setIsNull(FindValueById.getIsNull(false));

		DeviceInfosVo longiLati = new DeviceInfosVo();
		longiLati.setTitle(getString(R.string.str_longi_lati));
		longiLati.setValue(data.getLongi());
		longiLati.setValue1(data.getLati());
		longiLati.setType("LONGILATI");
		longiLati.setKey("longiLati");
		if(!"engineer".equals(role)){
			longiLati.setClickable(true);
		}else{
			longiLati.setClickable(false);//如果是工程师，不允许修改设备经纬度
		}
		longiLati.setIsNull(FindValueById.getIsNull(false));

		DeviceInfosVo bootTime = new DeviceInfosVo();
		bootTime.setTitle(getString(R.string.str_new_device_bootTime));
		// Values that StringUtil.isEmpty reports as empty are stored as "", so the row holds a
		// string rather than what the data returned.
		bootTime.setValue(StringUtil.isEmpty(data.getBootTime())?"":data.getBootTime());
		bootTime.setType("D");
		bootTime.setKey("bootTime");
		bootTime.setClickable(true);//如果是工程师，允许修改设计默认时间
		bootTime.setIsNull(FindValueById.getIsNull(false));
		
		// This order fixes positions used elsewhere: 0 for the customer in startClientListActivity
		// and onActivityResult, 5 for the coordinates in setLongiLatiText, and the position check
		// in clickItemDefault.
		infos.add(customName);
		infos.add(deviceSN);
		infos.add(deviceQR);
		infos.add(deviceName);
		infos.add(deviceMode);
		infos.add(longiLati);
		infos.add(bootTime);
		return infos;
	}
	

}
