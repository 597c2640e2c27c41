/*
 * Lets the user pick service personnel for an order and returns the picks to the screen that
 * opened it. onCreate reads any earlier choice as JSON from the intent, binds an adapter to
 * contentList and posts a request for the person list. assembleList turns the response into an
 * inside group and an outside group, restores earlier roles through exchangeData, and expands
 * every group. Each child click goes through receiveClick, which keeps each row's handle role,
 * strMainHandle and selectCount in step. Submitting writes contentList back as JSON under
 * "strExchange" with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableListViewServicePersonAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataInsideOutsideListChildVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataInsideOutsideVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataInsideVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataOutsideVo;
import cn.net.i4u.android.partb.vo.ServicePersonDataVo;
import cn.net.i4u.android.partb.vo.ServicePersonVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class OrderDetailControlServicePersonActivity extends BaseActivity {
    private final String TAG = OrderDetailControlServicePersonActivity.class.getSimpleName();
	/**
	 * Outer list holds the groups (inside first when present, then outside) and each inner list
	 * holds the people in a group; the adapter shares this same instance.
	 */
	private ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> contentList;
	/**
	 * Scratch fields reused by assembleList as it builds each group and row.
	 */
	private ArrayList<ServicePersonDataInsideOutsideListChildVo> childList;
	private ServicePersonDataInsideOutsideListChildVo childVo;

	private ExpandableListView expandableListView;
	private ExpanableListViewServicePersonAdapter adapter;
	
	private String strRecevierCode = "";

	private String strUsersCode = "";
	private String strExchange = ""; // 前面一个界面显示的接收人员信息
	/**
	 * Stays null when the intent carried no earlier choice, and exchangeData then restores
	 * nothing.
	 */
	private ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>> exchangeList;
	private int selectCount = 0; // 记录选择人员个数
	private String strMainHandle = ""; // 记录主处理人员

	/**
	 * Order matters: the intent extra is parsed before the request so exchangeData can use it, and
	 * findViews must run before setViewData, which wires the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_control_service_person);
		getIntentData();
		setJsonData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		setViewData();
		// Runs last because its callback fills the adapter created in setViewData.
		httpRequest();
	}

	/**
	 * 接收Intent传过来的值
	 */
	private void getIntentData() {
		strExchange = getIntent().getStringExtra("strExchange");
	}

	private void setJsonData(){//得到前一个界面的Json
		// A missing or empty extra skips parsing and leaves exchangeList null.
		if (!StringUtil.isEmpty(strExchange)){
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the nested generic type for Gson;
			// confirmChoose serializes with the same type, so the JSON round-trips.
			exchangeList  = gson.fromJson(strExchange, new TypeToken<ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>>>() {
			}.getType());
		}
	}

	/**
	 * 外框
	 */
	private void setTopViews() {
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
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText((R.string.btn_confirm));
	}

	private void findViews() {
		expandableListView = (ExpandableListView) findViewById(R.id.id_choose_person_expandablelistview);

	}

	private void setViewData() {
		// The adapter holds this list, so later edits show up only after notifyDataSetChanged.
		contentList = new ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>>();
		expandableListView.setOnChildClickListener(expandableListViewitemClickListener);
		adapter = new ExpanableListViewServicePersonAdapter(this);
		adapter.setContentList(contentList);
		expandableListView.setAdapter(adapter);
	}

	/**
	 * 确认选择，把结果返回前一个界面
	 */
	private void confirmChoose() {
		Intent intent = new Intent();
		Gson gson = new Gson();
		// Every row is serialized, including unpicked rows whose handle role is empty, so the
		// caller reads the choice from the roles.
		strExchange = gson.toJson(contentList, new TypeToken<ArrayList<ArrayList<ServicePersonDataInsideOutsideListChildVo>>>() {
		}.getType());
		intent.putExtra("strExchange", strExchange);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * With nothing picked, clicking A makes A main (count 1) and clicking B makes B assistant
	 * (count 2). Clicking A again clears A; since the count is above 1, B is promoted to main and
	 * the count drops to 1.
	 */
	private void receiveClick(int groupPosition, int childPosition){
		if(StringUtil.isEmpty(strMainHandle)){//还没有主受理人
			contentList.get(groupPosition).get(childPosition).setHandleRole("main");//第一个选中的人员为主处理人
			strMainHandle = contentList.get(groupPosition).get(childPosition).getUserCode();
			selectCount = selectCount + 1;

		}
		else if(StringUtil.isEmpty(contentList.get(groupPosition).get(childPosition).getHandleRole())){//点击无转发人
			contentList.get(groupPosition).get(childPosition).setHandleRole("assistant");
			selectCount = selectCount + 1;
		}
		else {//非第一种情况
			// A row that already has a role is being deselected; the main row needs a successor,
			// but an assistant row just loses its role.
			if(strMainHandle.equals(contentList.get(groupPosition).get(childPosition).getUserCode())){//主受理人
				// The role is cleared before setFirstSelectedAsMain runs, so the scan cannot pick
				// this row again.
				contentList.get(groupPosition).get(childPosition).setHandleRole("");
				if(selectCount > 1){//还有转发人选着
					setFirstSelectedAsMain();
				}
				else{
					// The last picked row was removed, so the next click starts again in the
					// no-main branch.
					strMainHandle = "";
				}
			}
			else{
				contentList.get(groupPosition).get(childPosition).setHandleRole("");
			}
			selectCount = selectCount - 1;
		}
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Gives "main" to the first row that holds a role, scanning groups in order and then children.
	 */
	private void setFirstSelectedAsMain(){
		// Any row left with a role is an assistant here, so the first one found in
		// group-then-child order is promoted.
		for(int i = 0; i < contentList.size(); i++){
			for(int j = 0; j < contentList.get(i).size(); j++){
				if(!StringUtil.isEmpty(contentList.get(i).get(j).getHandleRole())){//选着的转发人
					strMainHandle = contentList.get(i).get(j).getUserCode();
					contentList.get(i).get(j).setHandleRole("main");
					return;
				}
			}
		}
	}

	/**
	 * 联网获取人员信息
	 */
	private void httpRequest() {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetServicePersonList");
		params.put("personType", "A");

		//请求一次Json
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int i, Header[] headers, String strResult) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + strResult);
				Gson gson = new Gson();
				ServicePersonVo servicePersonVo = null;
				try {
					// A parse failure is only printed and leaves servicePersonVo null, so the raw
					// response text is shown as the tip.
					servicePersonVo = gson.fromJson(strResult, ServicePersonVo.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (servicePersonVo != null) {
					// Status "0" carries data, "500" asks the user to log in again, and any other
					// status shows the server's message.
					if (servicePersonVo.getStatus().equals("0")) {
						ServicePersonDataVo servicePersonDataVo = servicePersonVo.getData();
						if(servicePersonDataVo != null){
							assembleList(servicePersonDataVo);
						}
					}
					else if (servicePersonVo.getStatus().equals("500")) {
						showReloginDialog();
					}
					else {
						showTipsDialog(servicePersonVo.getMsg());
					}
				} else {
					showTipsDialog(strResult);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String strResult, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + strResult);
				// The generic failure dialog is shown only when frozenAccount returns false.
				if (!frozenAccount(strResult)) {
					showFailureDialog(strResult);
				}
			}
		});
	}

	private void assembleList(ServicePersonDataVo servicePersonDataVo){//将网络获取的人员数据封装到contentList中
		// Each response rebuilds both groups from scratch.
		contentList.clear();//避免上一次的数据污染
		ServicePersonDataInsideVo servicePersondataInsideVo = servicePersonDataVo.getInside();
		if(servicePersondataInsideVo != null){
			childList = new ArrayList<ServicePersonDataInsideOutsideListChildVo>();
			ServicePersonDataInsideOutsideVo selfVo = servicePersondataInsideVo.getSelf();
			if(selfVo != null){
				// The self row is added only when its user code equals the login name, and its
				// role comes from the session user info rather than the response.
				if(SessionVo.getDefault().getLoginName().equals(selfVo.getUserCode())){//自己
					childVo = new ServicePersonDataInsideOutsideListChildVo();
					childVo.setId(selfVo.getId());
					childVo.setName(selfVo.getName());
					childVo.setDeptName(selfVo.getDeptName());
					childVo.setUserCode(selfVo.getUserCode());
					childVo.setRole(SessionVo.getDefault().getUserInfo().getUserRole());
					childList.add(childVo);
				}
			}
			// Work managers are added before engineers, so within a group they always come first.
			ArrayList<ServicePersonDataInsideOutsideVo> personDataInsideOutsideWManagerVo = servicePersondataInsideVo.getWorkManagerList();
			if(!StringUtil.isEmpty(personDataInsideOutsideWManagerVo)){//工程经理不为空
				for(int i = 0; i < personDataInsideOutsideWManagerVo.size(); i++){
					childVo = new ServicePersonDataInsideOutsideListChildVo();
					childVo.setId(personDataInsideOutsideWManagerVo.get(i).getId());
					childVo.setName(personDataInsideOutsideWManagerVo.get(i).getName());
					childVo.setDeptName(personDataInsideOutsideWManagerVo.get(i).getDeptName());
					childVo.setUserCode(personDataInsideOutsideWManagerVo.get(i).getUserCode());
					childVo.setRole("work_Manager");
					childList.add(childVo);
				}
			}
			ArrayList<ServicePersonDataInsideOutsideVo> personDataInsideOutsideEngineerVo = servicePersondataInsideVo.getEngineerList();
			if(!StringUtil.isEmpty(personDataInsideOutsideEngineerVo)){
				for(int i = 0; i < personDataInsideOutsideEngineerVo.size(); i++){
					childVo = new ServicePersonDataInsideOutsideListChildVo();
					childVo.setId(personDataInsideOutsideEngineerVo.get(i).getId());
					childVo.setName(personDataInsideOutsideEngineerVo.get(i).getName());
					childVo.setDeptName(personDataInsideOutsideEngineerVo.get(i).getDeptName());
					childVo.setUserCode(personDataInsideOutsideEngineerVo.get(i).getUserCode());
					childVo.setRole("engineer");
					childList.add(childVo);
				}
			}

			// The group is added even when it holds no rows, as long as the inside data exists;
			// without it the outside group becomes group 0.
			contentList.add(childList);
		}
		ServicePersonDataOutsideVo servicePersondataOutsideVo = servicePersonDataVo.getOutside();
		if(servicePersondataOutsideVo != null){
			// The outside group has no self row, only work managers and engineers.
			childList = new ArrayList<ServicePersonDataInsideOutsideListChildVo>();
			ArrayList<ServicePersonDataInsideOutsideVo> personDataOutsideWManagerVo = servicePersondataOutsideVo.getWorkManagerList();
			if(!StringUtil.isEmpty(personDataOutsideWManagerVo)){
				for(int i = 0; i < personDataOutsideWManagerVo.size(); i++){
					childVo = new ServicePersonDataInsideOutsideListChildVo();
					childVo.setId(personDataOutsideWManagerVo.get(i).getId());
					childVo.setName(personDataOutsideWManagerVo.get(i).getName());
					childVo.setDeptName(personDataOutsideWManagerVo.get(i).getDeptName());
					childVo.setUserCode(personDataOutsideWManagerVo.get(i).getUserCode());
					childVo.setRole("work_Manager");
					childList.add(childVo);
				}
			}
			ArrayList<ServicePersonDataInsideOutsideVo> personDataOutsideEngineerVo = servicePersondataOutsideVo.getEngineerList();
			if(!StringUtil.isEmpty(personDataOutsideEngineerVo)){
				for(int i = 0; i < personDataOutsideEngineerVo.size(); i++){
					childVo = new ServicePersonDataInsideOutsideListChildVo();
					childVo.setId(personDataOutsideEngineerVo.get(i).getId());
					childVo.setName(personDataOutsideEngineerVo.get(i).getName());
					childVo.setDeptName(personDataOutsideEngineerVo.get(i).getDeptName());
					childVo.setUserCode(personDataOutsideEngineerVo.get(i).getUserCode());
					childVo.setRole("engineer");
					childList.add(childVo);
				}
			}

			contentList.add(childList);
		}
		// Roles are restored after both groups are built and before the adapter refresh, so the
		// restored picks appear on first display.
		exchangeData();
		adapter.setContentList(contentList);
		adapter.notifyDataSetChanged();
		// Runs after the refresh so getGroupCount reflects the new groups.
		expandListView();
	}

	/*
	    与前面一个界面的数据进行比较，进行赋值
	 */
	private void exchangeData(){
		// Each new row is matched by user code against every earlier row that had a role; its role
		// is copied and counted, so strMainHandle and selectCount match the restored picks.
		if(!StringUtil.isEmpty(exchangeList)){
			for(int i = 0; i < contentList.size(); i++){
				for(int j = 0; j < contentList.get(i).size(); j++){
					boolean isBreak = false;
					for(int k = 0; k < exchangeList.size(); k++){
						for(int m = 0; m < exchangeList.get(k).size(); m++){
							String strHandleRole = exchangeList.get(k).get(m).getHandleRole();
							if(!StringUtil.isEmpty(strHandleRole)){
								if(contentList.get(i).get(j).getUserCode().equals(exchangeList.get(k).get(m).getUserCode())){
									contentList.get(i).get(j).setHandleRole(strHandleRole);
									isBreak = true;
									if("main".equals(strHandleRole)){
										strMainHandle = contentList.get(i).get(j).getUserCode();
									}
									selectCount = selectCount + 1;
									// Stops the inner scan at the first match; isBreak then stops
									// the outer scan, so each new row is counted at most once.
									break;
								}
							}
						}
						if(isBreak){
							break;
						}
					}
				}
			}
			// Covers an earlier main who is no longer in the list while some of the assistants
			// still are.
			if(StringUtil.isEmpty(strMainHandle) && selectCount > 0){
				// No restored row is main, so the first restored row takes that role.
				setFirstSelectedAsMain();
			}
		}
	}

	/*
	    让组员默认展开
	 */
	private void expandListView(){
		// Expands every group so all people are visible without tapping group headers.
		for (int i = 0 ; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			switch(id) {
			// Going back finishes without setting a result.
			case R.id.top_left_btn: // 返回
				finish();
				break;
			case R.id.id_ibtn_submit://确定
				confirmChoose();
				break;
			default:
				break;
			}
		}
	};
	/*
	   子List点击监听
	 */
	private ExpandableListView.OnChildClickListener expandableListViewitemClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			receiveClick(groupPosition, childPosition);
			// Returning true marks the click as handled by this listener.
			return true;
		}
	};
}
