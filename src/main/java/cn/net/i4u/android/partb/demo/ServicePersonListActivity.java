/*
 * Lets the user pick service persons from an expandable list with an inside group and an outside
 * group. When the caller passes a previous pick as JSON ("selectId" and "content"), that pick is
 * restored. Otherwise the person list is fetched from the server and rebuilt into the two groups.
 * Taps toggle persons, and selectItem keeps them in the order they were picked: the first gets
 * handle role 1 and the rest get 2. Confirm returns the first person's code as the receiver, the
 * other codes and a display text, and both JSON strings so a later launch can restore the same
 * state.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ServicePersonExpanableAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.SelectItemPositionVo;
import cn.net.i4u.android.partb.vo.ServicePersonListDataSideItemVo;
import cn.net.i4u.android.partb.vo.ServicePersonListDataSideVo;
import cn.net.i4u.android.partb.vo.ServicePersonListDataVo;
import cn.net.i4u.android.partb.vo.ServicePersonListSideGroupItemVo;
import cn.net.i4u.android.partb.vo.ServicePersonListVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 选择服务人员
 * 
 */
public class ServicePersonListActivity extends BaseActivity {
	/**
	 * Tag passed to LogTrace for every log line from this screen.
	 */
	private final String TAG = "ServicePersonListActivity";

	/**内部或者外部处理人标志*/
	public static final String INSIDE = "inside";
	/**
	 * Side markers copied into every child item built in getChildItem.
	 */
	public static final String OUTSIDE = "outside";
	
	/** 内部或外部的标签列表 */
	private ArrayList<ServicePersonListSideGroupItemVo> contentList;
	/** 适配器 */
	private ServicePersonExpanableAdapter adapter;
	/** expandablelist */
	private ExpandableListView expandableListView;
	/** 根据传递过来的ID文本 */
	private String selectId;
	/** 根据传递过来的选择项列表文本 */
	private String content;
	/** 已选择的人员列表 */
	private ArrayList<SelectItemPositionVo> selectItem;
	/** 当前字段序号 */
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_control_service_person);
		// Order matters. findViews must precede setViewData, which uses expandableListView.
		// setViewData creates contentList and adapter, which httpRequest and its callback both
		// need.
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		setViewData();
		httpRequest();
	}
	
	private void getIntentData(){
		Intent  intent = getIntent();
		selectId = intent.getStringExtra("selectId");
		content = intent.getStringExtra("content");
		// -1 when absent; only echoed back in the result.
		position = intent.getIntExtra("position", -1);
		LogTrace.i(TAG, "getIntentData", "selectId = " + selectId);
		LogTrace.i(TAG, "getIntentData", "content = "+ content);
	}
    /**
     * 设置标题
     */
    private void setTopViews(){
    	setTopTitle(R.string.str_title_order_detail_control_choose_person);
    	setTopLeftBtnImage(R.drawable.icon_back);
    	showView(top_left_btn);
    	showView(top_left_btn_image);
    	hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
    }
    /**
     * 设置提交按钮
     */
    private void setSubmitBtn(){
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
    }
	/**
	 * 控件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_ibtn_submit:
				confirmChoose();
				break;
			default:
				break;
			}
		}
	};
	
	private void findViews(){
		expandableListView = (ExpandableListView) findViewById(R.id.id_choose_person_expandablelistview);
	}
	
	private void setViewData(){
		// Both extras are needed to restore. Their JSON is produced together in confirmChoose, so
		// the saved positions index into the restored list. If either is empty, the screen starts
		// with empty lists and httpRequest fills them.
		if(!StringUtil.isEmpty(selectId) && !StringUtil.isEmpty(content)){
			Gson gson = new Gson();
			selectItem = gson.fromJson(selectId, new TypeToken<ArrayList<SelectItemPositionVo>>(){}.getType());
			contentList = gson.fromJson(content, new TypeToken<ArrayList<ServicePersonListSideGroupItemVo>>(){}.getType());
		}
		else{
			selectItem = new ArrayList<SelectItemPositionVo>();
			contentList = new ArrayList<ServicePersonListSideGroupItemVo>();
		}
		expandableListView.setOnChildClickListener(expandableListViewitemClickListener);
	    adapter = new ServicePersonExpanableAdapter(this);
	    adapter.setContentList(contentList);
	    expandableListView.setAdapter(adapter);
	    // Expands every group so the people are visible without tapping a header.
	    expandListView();
	}
	
	/**
	 * 提交数据
	 */
   private void confirmChoose(){
	   String usersCode = "";
	   String usersName = "";
	   // At least one selection is required; otherwise a tip is shown and nothing is returned.
	   if(selectItem.size() == 0){
		   showTipsDialog(R.string.dialog_select_one_user);
		   return;
	   }
	   // The first entry in selection order is the receiver. Its code goes into recevierCode, and
	   // the loop below covers only the entries after it.
	   String recevierCode = adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).getUserCode();
	   // Entries from index 1 onward are joined. With picks P, Q, R, usersCode becomes
	   // "codeQ,codeR" and usersName becomes Q's role+name, a newline, then R's role+name.
	   if(selectItem.size() >1){
		   for(int i = 1 ; i < selectItem.size() ; i ++){
			   int groupPosition = selectItem.get(i).getGroupPosition();
			   int childPosition = selectItem.get(i).getChildPosition();
			   if(i ==1){
				   usersCode = adapter.getChild(groupPosition, childPosition).getUserCode();
				   usersName = adapter.getChild(groupPosition, childPosition).getRole()+adapter.getChild(groupPosition, childPosition).getName();
			   }else{
				   usersCode = usersCode+","+adapter.getChild(groupPosition, childPosition).getUserCode();
				   usersName = usersName +"\n" +adapter.getChild(groupPosition, childPosition).getRole() +adapter.getChild(groupPosition, childPosition).getName();
			   }
		   }
	   }
	   // Puts a fixed label plus the receiver's role and name on the first line, followed by the
	   // other lines when there are any.
	   if(!usersName.equals("")){
		   usersName = "主办"+adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).getRole() + adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).getName() +"\n"+usersName;
	   }else{
		   usersName ="主办"+ adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).getRole()+adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).getName();
	   }
	   Gson gson = new Gson();
	   // The selection order and the list with its select and handle-role flags are serialized.
	   // The caller can pass them back as "selectId" and "content" to restore this state.
	   String selectList = gson.toJson(selectItem);
	   String content = gson.toJson(contentList);
	   LogTrace.i(TAG, "confirmChoose", "recevierCode = "+recevierCode);
	   LogTrace.i(TAG, "confirmChoose", "usersCode = "+usersCode);
	   LogTrace.i(TAG, "confirmChoose", "usersName = "+usersName);
	   LogTrace.i(TAG, "confirmChoose", "selectList = "+selectList);
	   LogTrace.i(TAG, "confirmChoose", "content = "+content);
	   Intent resultIntent = new Intent();
	   resultIntent.putExtra("usersCode", usersCode);
	   resultIntent.putExtra("recevierCode", recevierCode);
	   resultIntent.putExtra("userName", usersName);
	   resultIntent.putExtra("selectId", selectList);
	   resultIntent.putExtra("content", content);
	   resultIntent.putExtra("position", position);
	   setResult(RESULT_OK, resultIntent);
	   finish();
	   
   }

	/**
	 * 服务人员选择
	 */
	private ExpandableListView.OnChildClickListener expandableListViewitemClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			receiveClick(groupPosition , childPosition);
			// Returning true reports the child click as handled.
			return true;
		}
	};
	private void receiveClick(int groupPosition, int childPosition){
		// Deselecting clears the flag, sets handle role 0, and drops the position from selectItem.
		// Selecting appends the position and sets role 1 if it is now the only selection, or 2
		// otherwise.
		if(adapter.getChild(groupPosition, childPosition).isSelect){
			adapter.getChild(groupPosition, childPosition).isSelect =false;
			adapter.getChild(groupPosition, childPosition).setHandleRole(0);
			removeSelectItem(groupPosition, childPosition);
		}
		else{	
			adapter.getChild(groupPosition, childPosition).isSelect = true;
			SelectItemPositionVo selectPositionVo = new SelectItemPositionVo(groupPosition, childPosition);
			selectItem.add(selectPositionVo);
			if(selectItem.size() == 1){
				adapter.getChild(groupPosition, childPosition).setHandleRole(1);;
			}else{
				adapter.getChild(groupPosition, childPosition).setHandleRole(2);
			}
			
		}
		adapter.notifyDataSetChanged();
	}
	private void removeSelectItem(int groupPosition, int childPosition){
		// Removes the entry with matching group and child positions. Afterwards, whoever is first
		// is set to role 1: if A(1) and B(2) were picked and A is removed, B becomes 1.
		for(int i = 0 ; i < selectItem.size() ; i ++){
			if(selectItem.get(i).getGroupPosition() == groupPosition && selectItem.get(i).getChildPosition() == childPosition){
				selectItem.remove(i);
			}
		}
		if(selectItem.size() != 0)
		{
			adapter.getChild(selectItem.get(0).getGroupPosition(), selectItem.get(0).getChildPosition()).setHandleRole(1);
		}
	}
	
	/**
	 * 服务人员列表请求
	 */
	private void httpRequest() {
		// The request is made only when StringUtil.isEmpty reports contentList empty, so a list
		// restored from the intent skips the network.
		if (StringUtil.isEmpty(contentList)) {
			RequestParams params = new RequestParams();
			// Sends the session's login name and encrypted password, the action name, and
			// personType "A" as form parameters.
			params.put("username",
					SessionVo.getDefault().getLoginName());
			params.put("password",
					SessionVo.getDefault().getLoginPassEncrypt());
			params.put("action", "partBGetServicePersonList");
			params.put("personType", "A");
			HttpClientUtil.post(ServicePersonListActivity.this, params,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog opened here is hidden in both onSuccess and
							// onFailure.
							showProgressDialog(getString(R.string.dialog_refresh_data));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							hideProgressDialog();
							LogTrace.i(TAG, "login",
									"onSuccess = " + responseString);
							Gson gson = new Gson();
							ServicePersonListVo servicePersonVo = null;
							// A parse failure is only printed, which leaves servicePersonVo null,
							// so the raw response text is then shown as a tip.
							try {
								servicePersonVo = gson.fromJson(
										responseString,
										ServicePersonListVo.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (servicePersonVo != null) {
								// Status "0" with data rebuilds the list, and "0" without data
								// changes nothing. "500" asks the user to log in again, and any
								// other status shows the server's message.
								if (servicePersonVo.getStatus().equals("0")) {
									ServicePersonListDataVo data = servicePersonVo
										.getData();
								if (data != null)
								{
									
									setViewData(data);
								}
								} else if (servicePersonVo.getStatus().equals("500")) {
									showReloginDialog();
								} else {
									showTipsDialog(servicePersonVo.getMsg());
								}
							} else
								{
								showTipsDialog(responseString);
								}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							hideProgressDialog();
							LogTrace.i(TAG, "login",
									"onFailure = " + responseString);
							// The failure dialog appears only when frozenAccount returns false for
							// the response text.
							if(!frozenAccount(responseString))
								{
							showFailureDialog(responseString);
								}
						}
					});
		}
	}
	private void setViewData(ServicePersonListDataVo data){
		// Rebuilds exactly two groups, inside at index 0 and outside at index 1, even when a group
		// has no children. Saved group positions depend on this order.
		contentList.clear();
		ServicePersonListDataSideVo inside = data.getInside();
		ArrayList<ServicePersonListDataSideItemVo> insideChild = getChildItem(inside,INSIDE);
		ServicePersonListSideGroupItemVo groupItemInVo =  new ServicePersonListSideGroupItemVo(getString(R.string.str_service_person_inside), insideChild);
		contentList.add(groupItemInVo);
		ServicePersonListDataSideVo outside = data.getOutside();
		ArrayList<ServicePersonListDataSideItemVo> outsideChild = getChildItem(outside,OUTSIDE);
		ServicePersonListSideGroupItemVo groupItemOutVo =  new ServicePersonListSideGroupItemVo(getString(R.string.str_service_person_outside), outsideChild);
		contentList.add(groupItemOutVo);
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
		expandListView();
	}
	
	/**
	 * Children are ordered as: self first, but only when its user code equals the login name; then
	 * work managers; then engineers. A null sideVo yields an empty list.
	 */
	private ArrayList<ServicePersonListDataSideItemVo> getChildItem(ServicePersonListDataSideVo sideVo,String side){
		ArrayList<ServicePersonListDataSideItemVo> sideChild = new ArrayList<ServicePersonListDataSideItemVo>();
		if(sideVo!=null){
		ArrayList<ServicePersonListDataSideItemVo> workManagerList = sideVo.getWorkManagerList();
		ArrayList<ServicePersonListDataSideItemVo> engineerList = sideVo.getEngineerList();
		ServicePersonListDataSideItemVo self = sideVo.getSelf();
		if(self != null ){
			if(SessionVo.getDefault().getLoginName().equals(self.getUserCode())){
				addDataToSideChild(sideChild,self,FindValueById.getUserrRole(SessionVo.getDefault().getUserInfo().getUserRole()),side);
			}
		}
		if(!StringUtil.isEmpty(workManagerList)){
			addDataToSideChild(sideChild, workManagerList,getString(R.string.str_service_person_role_manager),side);
		}
		if(!StringUtil.isEmpty(engineerList)){
			addDataToSideChild(sideChild, engineerList,getString(R.string.str_service_person_role_engineer),side);
		}
		}
		return sideChild;
	} 
	/**
	 * 添加到刷新内外部人员列表
	 * @param itemChildList
	 * @param itemList
	 * @param role
	 * @param side
	 */
	private void addDataToSideChild(ArrayList<ServicePersonListDataSideItemVo> itemChildList,
			ArrayList<ServicePersonListDataSideItemVo> itemList,
			String role,String side) {
		for (int i = 0; i < itemList.size(); i++) {
			// Builds new items from each source item's id, code, name and department, tagged with
			// the role in brackets (for example "[role]") and the side marker.
			ServicePersonListDataSideItemVo item = new ServicePersonListDataSideItemVo(
					itemList.get(i).getId(), 
					itemList.get(i).getUserCode(), 
					itemList.get(i).getName(), 
					itemList.get(i).getDeptName(),
					"["+role+"]",
					side,0);
			itemChildList.add(item);
		}
	}
	private void addDataToSideChild(ArrayList<ServicePersonListDataSideItemVo> itemChildList,
	ServicePersonListDataSideItemVo item1,
	String role,String side) {
		ServicePersonListDataSideItemVo item = new ServicePersonListDataSideItemVo(
	item1.getId(), 
	item1.getUserCode(), 
	item1.getName(), 
	item1.getDeptName(),
	"["+role+"]",
	side,0);
		itemChildList.add(item);
	}
	/**
	 * Called after each adapter setup or refresh, because rebuilt groups are not expanded until
	 * expandGroup is called.
	 */
	private void expandListView(){
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
        }}
}
