/*
 * Fetches a grouped partner list from the server, shows every group expanded in an
 * ExpandableListView, lets the user mark one child, and returns that choice to the calling screen.
 * The caller's previous choice (selectId, selectGroupType) arrives in the intent, and once the
 * response is parsed setViewData uses it to pre-mark the matching child. Taps go through
 * receiveClick, which keeps checkedGroupPosition and checkedChildPosition so the old mark can be
 * cleared. The confirm button hands back the id, name, group type and the caller's own position
 * with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.OutsideServiceExpanableAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.OutsideServiceListDataVo;
import cn.net.i4u.android.partb.vo.OutsideServiceListVo;
import cn.net.i4u.android.partb.vo.PartnerGroup;
import cn.net.i4u.android.partb.vo.PartnerVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class OutsideServiceListActivity extends BaseActivity{
	private final static String TAG = "OutsideServiceListActivity";
	
	private ExpandableListView  expandableListView;
	private OutsideServiceExpanableAdapter adapter;
	private ArrayList<PartnerVo> contentList; 
	
	/**
	 * These start as the caller's earlier choice and are overwritten by each tap. selectName stays
	 * null until a tap or a successful pre-selection fills it.
	 */
	private String selectId;
	private String selectName;
	private String selectGroupType;
	/**
	 * Not used for lookup here; it is echoed back unchanged so the caller knows which of its rows
	 * the answer belongs to. It is -1 when the extra is absent.
	 */
	private int position;
	/**
	 * -1 means no child is marked yet; both indexes are set together, by a tap or by
	 * pre-selection.
	 */
	private int checkedGroupPosition = -1;
	private int checkedChildPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_control_outside_service);
		
		// Must run before httpRequest, because setViewData reads selectId and selectGroupType to
		// pre-mark the child.
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		// Runs before httpRequest so expandableListView is assigned before setViewData attaches
		// the adapter to it.
		findViews();
		httpRequest();
	}
	
	private void getIntentData(){
		selectId = getIntent().getStringExtra("selectId");
		selectGroupType = getIntent().getStringExtra("selectGroupType");
		position = getIntent().getIntExtra("position",-1);
	}
	
	private void setTopViews(){
		setTopTitle(R.string.str_title_order_detail_control_choose_service);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		// The back button and the submit button share one listener that dispatches on the view id.
		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void setSubmitBtn(){
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}
	
	private void findViews(){
		expandableListView = (ExpandableListView) findViewById(R.id.id_choose_service_expandablelistview);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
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
	
	private void confirmChoose(){
		// Empty when the caller passed no id and nothing has been tapped. A pre-selected id counts
		// as a choice, so confirming without a tap returns it.
		if(StringUtil.isEmpty(selectId)){
			showTipsDialog(R.string.dialog_select_one_partner);
		}else{
			Intent data = new Intent();
			data.putExtra("selectGroupType", selectGroupType);
			data.putExtra("selectId", selectId);
			data.putExtra("selectName", selectName);
			data.putExtra("position", position);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	private OnChildClickListener expandableListViewitemClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			receiveClick(groupPosition,childPosition);
			// Returning true marks the click as consumed.
			return true;
		}
	};
	
	/**
	 * The previously recorded child is cleared first and the new one marked, so the child tapped
	 * last is the one shown as selected.
	 */
	private void receiveClick(int groupPosition,int childPosition){
		if((checkedChildPosition != -1) && (checkedGroupPosition != -1)){
			adapter.getChild(checkedGroupPosition, checkedChildPosition).setSelected(false);
		}
		adapter.getChild(groupPosition, childPosition).setSelected(true);
		// The group type comes from the group row, while the id and name come from the child.
		selectId = adapter.getChild(groupPosition, childPosition).getId();
		selectName = adapter.getChild(groupPosition, childPosition).getName();
		selectGroupType = adapter.getGroup(groupPosition).getGroupType();
		checkedGroupPosition = groupPosition;
		checkedChildPosition = childPosition;
		// Redraws the rows so the cleared and new selection marks both show.
		adapter.notifyDataSetChanged();
	}
	
	private void httpRequest(){
		RequestParams params = new RequestParams();
		// The login name, encrypted password and action name from the session are sent as form
		// parameters.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetPartnerList");
		
		HttpClientUtil.post(this,params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is hidden again in both onSuccess and onFailure.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				OutsideServiceListVo outsideServiceListVo = null;
				// A parse failure is caught and leaves the value null, so the raw response text is
				// shown in a dialog instead.
				try {
					outsideServiceListVo = gson.fromJson(content, OutsideServiceListVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(outsideServiceListVo!=null){
					// Status "0" loads the data, "500" asks the user to log in again, and any
					// other status shows the server's message.
					if(outsideServiceListVo.getStatus().equals("0")){
						OutsideServiceListDataVo data = outsideServiceListVo.getData();
						if(data!=null){
							setViewData(data);
						}
					}else if (outsideServiceListVo.getStatus().equals("500")){
						showReloginDialog();
					}else {
						showTipsDialog(outsideServiceListVo.getMsg());
					}
				}else {
					showTipsDialog(content);
				}
			}
			
			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// The generic failure dialog appears only when frozenAccount returns false for
				// this error.
				if(!frozenAccount(error))
					showFailureDialog(error);
			}
		});
	}
	
	private void setViewData(OutsideServiceListDataVo data){
		// The partners are copied into a fresh list owned by this screen and handed to a new
		// adapter.
		contentList = new ArrayList<PartnerVo>();
		contentList.addAll(data.getPartnerList());
		// The child listener is attached only after data has loaded, so taps before then are not
		// handled here.
		expandableListView.setOnChildClickListener(expandableListViewitemClickListener);
		
		adapter = new OutsideServiceExpanableAdapter(this);
		adapter.setContentList(contentList);
		expandableListView.setAdapter(adapter);
		expandListView();
		
		// This scans for the group whose type equals selectGroupType, then the child in that group
		// whose id equals selectId. For example, if group 1 matches and its child 2 matches, the
		// checked indexes become (1,2) and that child is marked.
		for (int i = 0; i < contentList.size(); i++) {
			if(selectGroupType != null && selectGroupType.equals(contentList.get(i).getGroupType())){
				//i is groupType position
				for (int j = 0; j < contentList.get(i).getGroupList().size(); j++) {
					//j is childType position
					if(selectId != null && selectId.equals(((PartnerGroup) contentList.get(i).getGroupList().get(j)).getId())){
						checkedChildPosition = j;
						checkedGroupPosition = i;
						selectName = adapter.getChild(checkedGroupPosition, checkedChildPosition).getName();
						adapter.getChild(checkedGroupPosition, checkedChildPosition).setSelected(true);
						adapter.notifyDataSetChanged();
						// The method stops at the first match. If nothing matches, the checked
						// indexes stay -1 and selectName stays null.
						return;
					}
				}
			}
		}
	}
	
	private void expandListView(){
		// Every group is expanded, so all children are visible without tapping the group headers.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}
}
