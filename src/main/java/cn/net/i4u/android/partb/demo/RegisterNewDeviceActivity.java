/*
 * Lets the user register a new device of a category passed in as JSON, using an expandable list.
 * The first group holds nine fixed rows followed by the category's default fields, and an optional
 * second group holds its custom fields. Tapping a row opens an editor through ModifyInfoUtil, and
 * results come back through onActivityResult or an inline callback. They are written into the row
 * objects, and some are also stored at once in the shared paramsModify. On submit, required rows
 * are checked, the category's field lists are serialized into paramsModify, and everything is
 * posted with credentials in one request.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.net.i4u.android.image.Image2Params;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableRegisterNewDeviceAdapter;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.ModifyInfoUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.CategoryItemVo;
import cn.net.i4u.android.partb.vo.DeviceInfoDataVo;
import cn.net.i4u.android.partb.vo.DeviceInfoVo;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.DeviceTotalInfoVo;
import cn.net.i4u.android.partb.vo.KeyValueVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

public class RegisterNewDeviceActivity extends BaseActivity {
    
    private static final String TAG = "RegisterNewDeviceActivity";
    
    /**
     * Raw JSON from the "source" extra; categoryItemVo is parsed from it and supplies the category
     * id, name and field lists used everywhere below.
     */
    private String source;
    private CategoryItemVo categoryItemVo;
    /**
     * Reused buffers for submission: cleared and refilled with key/value pairs each time submit
     * passes validation, then serialized to JSON.
     */
    private ArrayList<KeyValueVo> defaultList = new ArrayList<KeyValueVo>();
    private ArrayList<KeyValueVo> customList = new ArrayList<KeyValueVo>();
    private ExpandableListView expandableListView;
    private ExpanableRegisterNewDeviceAdapter adapter;
    /**
     * Paths of the images picked last; handed back to the image picker on the next tap so the
     * earlier selection is kept, and uploaded as "deviceImageList".
     */
    private ArrayList<String> imgPathList;
    /**
     * Request body built up over the whole session: single row edits, coordinates, client id and
     * images are put here as they happen, and submit adds the rest before posting.
     */
    private RequestParams paramsModify = new RequestParams();
    
    /**
     * Latest coordinates and client from their picker screens; blank until a result arrives, and
     * only written to the row when both values of a pair are non-empty.
     */
    private String strLongi="";
    private String strLati="";
    private String strClientId ="";
    private String strCustomName= "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: categoryItemVo must be parsed before setViewData reads it, and findViews
        // creates the adapter that setViewData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new_device);
        getIntentData();
        initTopViews();
        initSubmitBtnOne();
        setSubmitBtnViews();
        findViews();
        setTopViews();
        setViewData();
    }
    
    private void getIntentData() {
        source = getIntent().getStringExtra("source");
        initSource();
    }
    
    /**
     * Leaves categoryItemVo unset when the extra is absent; every later step reads it.
     */
    private void initSource() {
        if (source != null) {
            Gson gson = new Gson();
            categoryItemVo = gson.fromJson(source, CategoryItemVo.class);
        }
    }
    
    private void setTopViews() {
        setTopTitle(R.string.str_title_register_device);
        setTopLeftBtnImage(R.drawable.icon_back);
        showView(top_left_btn);
        showView(top_left_btn_image);
        hideRightBtn(true);
        // The same listener also handles the submit button and picks the action by view id.
        top_left_btn.setOnClickListener(clickListener);
    }
    
    private void findViews() {
        adapter = new ExpanableRegisterNewDeviceAdapter(RegisterNewDeviceActivity.this);
        expandableListView = (ExpandableListView) findViewById(R.id.id_expandablelistview_register);
        // The adapter starts empty; setViewData gives it its groups at the end of onCreate.
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(childItemClickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id) {
                case R.id.top_left_btn:
                    onClickLeft();
                    break;
                case R.id.id_ibtn_submit:
                    clickBtnSubmit();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Routes the submit button to the shared clickListener, whose id switch sends id_ibtn_submit
     * to clickBtnSubmit.
     */
    private void setSubmitBtnViews() {
        imgSubmit.setOnClickListener(clickListener);
        tvSubmit.setText(R.string.btn_confirm);
    }
    
    @Override
    public void onBackPressed() {
        onClickLeft();
    }
    
    protected void onClickLeft() {
        // Positive choice returns RESULT_OK and closes; the negative listener is empty, so the
        // dialog just closes and editing goes on.
        showConfirmDialog(getString(R.string.dialog_not_register_device), true,
                new OnPositiveClickListener() {
                    @Override
                    public void positiveClick() {
                        RegisterNewDeviceActivity.this.setResult(RESULT_OK);
                        RegisterNewDeviceActivity.this.finish();
                    }
                }, new OnNegitiveClickListener() {
                    @Override
                    public void NegitiveClick() {
                    }
                });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode
                + "     requestCode=" + requestCode);
        // Cancelled results are ignored. The request codes match those handed to ModifyInfoUtil: 8
        // client picker, 18 coordinates, 17 images, and 3, 4, 5 the plain row editors started in
        // clickItemDefault and clickItemCustom.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8://选择客户名称
                    modifyCustomName(data);
                    break;
                case 18://修改经纬度
                    modifyLongiLatiInfo(data);
                    break;
                case 17://修改图片信息
                    modifyInfoImage(data);
                    break;
                case 3:
                    setResultData(3, data);
                    break;
                case 4:
                    setResultData(4, data);
                    break;
                case 5:
                    setResultData(5, data);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Writes a value from a row editor into the row at childPosition. Id 3 means one of the first
     * nine rows of group 0, and it also records the row key in paramsModify. Id 4 means a category
     * default field in group 0 and id 5 a custom field in group 1; those only refresh the list,
     * because submit serializes them from the category lists.
     */
    private void setResultData(int id, Intent data) {
        DeviceInfosVo info;
        String value;
        int childPosition;
        
        value = data.getStringExtra("content");
        childPosition = data.getIntExtra("childPosition", -1);
        // Both extras are required; a missing position (default -1) or missing content leaves the
        // row untouched.
        if (childPosition == -1 || value == null) {
            return;
        }
        
        switch (id) {
            case 3:
                info = adapter.getChild(0, childPosition);
                // Only a changed value triggers a refresh, so reopening and confirming an
                // unchanged value does nothing.
                if (!info.getValue().equals(value)) {
                    info.setValue(value);
                    refreshItemValue(info.getKey(), info.getValue());
                }
                break;
            case 4:
                info = adapter.getChild(0, childPosition);
                if (!info.getValue().equals(value)) {
                    info.setValue(value);
                    refreshItemValue();
                }
                break;
            case 5:
                info = adapter.getChild(1, childPosition);
                if (!info.getValue().equals(value)) {
                    info.setValue(value);
                    refreshItemValue();
                }
                break;
        }
    }
    
    /**
     * 修改客户名称
     * @param data
     */
    private void modifyCustomName(Intent data) {
        // Both extras come from the client picker; setCustomNameText ignores them unless both are
        // non-empty.
        strClientId = data.getStringExtra("clientId");
        strCustomName = data.getStringExtra("clientName");
        setCustomNameText();
    }
    
    /**
     * 修改经纬度信息
     * @param data
     */
    private void modifyLongiLatiInfo(Intent data) {
        strLongi = data.getStringExtra("longi");
        strLati = data.getStringExtra("lati");
        setLongLatiText();
    }
    
    /**
     * 修改图片信息
     * @param data
     */
    private void modifyInfoImage(Intent data) {
        if (data != null) {
            int position;
            
            // The returned list replaces the old selection entirely; the row shows its count and
            // the files are queued for upload.
            imgPathList = data.getStringArrayListExtra("imgUriList");
            data.getStringExtra("fileIds");//fileIds暂不使用
            position = data.getIntExtra("position", -1);
            // Nothing changes when no position came back or the list is empty, so clearing every
            // image leaves the old count and queued images as they were.
            if (position != -1 && !StringUtil.isEmpty(
                    imgPathList)) {
                // Row text is the image count followed by 张; for example 3 images gives "3张".
                String value = new StringBuilder(String.valueOf(imgPathList
                        .size())).append("张").toString();
                // position is the index in group 0 that clickItemDefault passed to the picker,
                // which is the device picture row (index 7).
                DeviceInfosVo info = adapter.getChild(0, position);
                info.setValue(value);
                adapter.notifyDataSetChanged();
                Image2Params.addImageToParams(paramsModify, "deviceImageList",
                        imgPathList);
            }
        }
    }
    
    /**
     * 点击提交按钮
     */
    private void clickBtnSubmit() {
        // Validation runs over every row of every group; the first required row that is still
        // empty stops both loops and shows a dialog naming that row.
        ArrayList<DeviceTotalInfoVo> contentList = adapter.getContentList();
        
        boolean allInfoInput = true;//所有信息都已输入
        for (int i = 0; i < contentList.size(); i++) {
            for (int j = 0; j < contentList.get(i).getInfos().size(); j++) {
                DeviceInfosVo info = contentList.get(i).getInfos()
                        .get(j);//每一行的信息
                // A row counts as required when getIsNull returns "N" and as missing when its
                // value is empty.
                if (StringUtil.isEmpty(info.getValue())
                        && info.getIsNull().equals("N")) {//判断此行信息是否为空
                    String message = getString(R.string.dialog_input_info, info
                            .getTitle());
                    showTipsDialog(message);
                    allInfoInput = false;
                    break;
                }
            }
            if (!allInfoInput) {
                break;
            }
        }
        // Only reached when no required row is empty. Default and custom fields are sent as JSON
        // arrays of key/value pairs rather than one parameter each.
        if (allInfoInput == true) {
            Gson gson = new Gson();
            defaultList.clear();
            // These are the category's own field objects; setViewData added the same objects to
            // the adapter's groups, so the values edited in the list are what is serialized here.
            ArrayList<DeviceInfosVo> defaultInfo = categoryItemVo
                    .getDefaultList();
            if (!StringUtil.isEmpty(defaultInfo)) {
                for (DeviceInfosVo item : defaultInfo) {
                    KeyValueVo keyValueVo = new KeyValueVo(item.getKey(), item
                            .getValue());
                    defaultList.add(keyValueVo);
                }
            }
            String valueDefaultList = gson.toJson(defaultList);
            addParamsModify("defaultList", valueDefaultList);
            
            customList.clear();
            ArrayList<DeviceInfosVo> customInfo = categoryItemVo
                    .getCustomList();
            if (!StringUtil.isEmpty(customInfo)) {
                for (DeviceInfosVo item : customInfo) {
                    KeyValueVo keyValueVo = new KeyValueVo(item.getKey(), item
                            .getValue());
                    customList.add(keyValueVo);
                }
            }
            String valueCustomList = gson.toJson(customList);
            addParamsModify("customList", valueCustomList);
            // Everything else in paramsModify was collected while editing, so this one post sends
            // the whole form.
            httpRequest();
        }
    }
    
    private ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {
            // Row 1 of group 0 is the serial number row from getDefaultInfos. No other row can be
            // edited until it has a value.
            DeviceInfosVo deviceInfo = adapter.getContentList().get(0).getInfos().get(1);
            // Passes when the serial number is filled in or the tap is on the serial number row
            // itself (group 0, child 1).
            if (!StringUtil.isEmpty(deviceInfo.getValue())
                    || groupPosition == 0 && childPosition == 1) {
                //如果资产编号不为空或点击的是资产编号,则继续
                DeviceTotalInfoVo totalInfoVo = adapter.getGroup(groupPosition);
                // The group is picked by its title resource rather than its position, because the
                // custom group exists only when the category has custom fields.
                switch (totalInfoVo.getNameRes()) {
                    case R.string.str_basic_info:
                        clickItemDefault(totalInfoVo, childPosition);
                        break;
                    case R.string.str_custom_info:
                        clickItemCustom(totalInfoVo, childPosition);
                        break;
                }
            } else {
                DeviceInfosVo infosVo = adapter.getContentList().get(groupPosition).
                        getInfos().get(childPosition);
                // Rows marked not clickable, such as the device type row, are blocked silently;
                // other rows get a tip naming the serial number row.
                if (infosVo.isClickable()) {
                    showTipsDialog(getString(R.string.str_enter_in) + 
                            adapter.getContentList().get(0).getInfos().get(1).getTitle());
                }
            }
            // Returning true marks the click as handled in every case.
            return true;
        }
    };
    
    
    /**
     * 点击默认项
     * @param totalInfoVo
     * @param childPosition
     */
    private void clickItemDefault(DeviceTotalInfoVo totalInfoVo, int childPosition) {
        // Positions 0 to 8 are the nine fixed rows built by getDefaultInfos; higher positions are
        // category default fields appended after them.
        final DeviceInfosVo infosVo = totalInfoVo.getInfos().get(childPosition);
        if (childPosition <= 8) {
            String title = infosVo.getTitle();
            // Special rows are found by comparing their titles with the same string resources
            // getDefaultInfos used, so the titles must stay in step.
            if (title.equals(getString(R.string.str_new_device_devicePic))) {
                ModifyInfoUtil.modifyInfosImage(this, imgPathList, childPosition);
            } else if (title.equals(getString(R.string.str_new_device_customName))) {
                // Passes the id stored on row 3 (the client row), which setCustomNameText sets
                // once a client has been picked.
                ModifyInfoUtil.modfyCustomName(this, adapter.getContentList().get(0).getInfos().get(3).getId());
            } else if (title.equals(getString(R.string.str_longi_lati))) {
                ModifyInfoUtil.modfyLongiLati(this, childPosition);
            } else {
                // Code 3 leads to setResultData(3) when the editor returns through
                // onActivityResult; the callback covers the date-style editor. Both paths store
                // the row key in paramsModify.
                ModifyInfoUtil.modifyInfo(this, infosVo, childPosition,
                        3, 
                        new ModifyInfoUtil.OnDateTimeClickListener(){
                    @Override
                    public void onDateTimeResult(String dateTime) {
                        if (!infosVo.getValue().equals(dateTime)) {
                            infosVo.setValue(dateTime);
                            refreshItemValue(infosVo.getKey(), infosVo.getValue());
                        }                        
                    }
                });
            }
        } else {
            // Category default fields use code 4 and only refresh the list; their values are sent
            // in the "defaultList" JSON at submit.
            ModifyInfoUtil.modifyInfo(this, infosVo, childPosition,
                    4,
                    new ModifyInfoUtil.OnDateTimeClickListener(){
                        @Override
                        public void onDateTimeResult(String dateTime) {
                            if (!infosVo.getValue().equals(dateTime)) {
                                infosVo.setValue(dateTime);
                                refreshItemValue();
                            }                        
                        }
                    });
        }
    }
    
    /**
     * 点击自定义项
     * @param totalInfoVo
     * @param childPosition
     */
    private void clickItemCustom(DeviceTotalInfoVo totalInfoVo, int childPosition) {
        final DeviceInfosVo infosVo = totalInfoVo.getInfos().get(childPosition);
        // Custom fields use code 5 and, like the category default fields, only refresh the list;
        // they are sent in the "customList" JSON at submit.
        ModifyInfoUtil.modifyInfo(this, infosVo, childPosition,
                5,
                new ModifyInfoUtil.OnDateTimeClickListener(){
                    @Override
                    public void onDateTimeResult(String dateTime) {
                        if (!infosVo.getValue().equals(dateTime)) {
                            infosVo.setValue(dateTime);
                            refreshItemValue();
                        }                        
                    }
                });
    }
    
    /**
     * 开始修改经纬度界面
     */
    private void startLongiLatiActivity() {
        // Checks the serial number row (index 1) first and shows a toast instead of opening the
        // screen when it is blank.
        DeviceInfosVo deviceInfo = adapter.getContentList().get(0).getInfos().get(1);
        if (StringUtil.isEmpty(deviceInfo.getValue())) {
            showToast(R.string.tips_input_sn);
        } else {
            Intent intent = new Intent(RegisterNewDeviceActivity.this, LongiLatiActivity.class);
            startActivityForResult(intent, 98);
        }
    }
    
    /**
     * Puts one pair into the shared submission parameters and logs it; used both while editing and
     * at submit.
     */
    public void addParamsModify(String key, String value) {
        paramsModify.put(key, value);
        LogTrace.i(TAG, "paramsModify", key + " = " + value);
    }
    
    private void httpRequest() {
        // Credentials and action are added only now, just before posting, so they reflect the
        // current session.
        paramsModify.put("username", SessionVo.getDefault().getLoginName());
        paramsModify.put("password",
                SessionVo.getDefault().getLoginPassEncrypt());
        paramsModify.put("action", "partBClientDeviceRegister");
        paramsModify.put("deviceCategoryId", categoryItemVo.getId());
        // A fresh random UUID is put in each time this method runs, so each submit attempt carries
        // its own key.
        paramsModify.put("submitKey",UUID.randomUUID());
        LogTrace.i(TAG, "httpRequest", "deviceCategoryId = " + categoryItemVo.getId());
        // The progress dialog opened in onStart is closed first on both success and failure.
        HttpClientUtil.post(this, paramsModify, new TextHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(getString(R.string.dialog_refresh_data));
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                hideProgressDialog();
                LogTrace.i(TAG, "httpRequest", "onSuccess = " + responseString);
                Gson gson = new Gson();
                RequestVo requestvo = null;
                try {
                    // Malformed JSON only prints a stack trace; requestvo stays null and the raw
                    // response is shown instead.
                    requestvo = gson.fromJson(responseString, RequestVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (requestvo != null) {
                    // Status "0" is success, "500" asks the user to log in again, and any other
                    // status shows the server message.
                    if (requestvo.getStatus().equals("0")) {
                        showSuccess();
                    } else if (requestvo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(requestvo.getMsg());
                    }
                } else {
                    showTipsDialog(responseString);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i(TAG, "httpRequest",
                        "onFailure = " + responseString);
                // When frozenAccount returns false, the general failure dialog is shown with the
                // raw response.
                if (!frozenAccount(responseString)) {
                    showFailureDialog(responseString);
                }
            }
        });
    }
    
    private void showSuccess() {
        // Unlike the back-press dialog, only a positive listener is given; confirming returns
        // RESULT_OK and finishes.
        showConfirmDialog(getString(R.string.dialog_device_add_scuess), false,
                new OnPositiveClickListener() {
                    @Override
                    public void positiveClick() {
                        RegisterNewDeviceActivity.this.setResult(RESULT_OK);
                        RegisterNewDeviceActivity.this.finish();
                    }
                }, null);
    }
    
    private void requestFindDeviceBySn() {
        // Builds a separate parameter set from paramsModify, holding only the action and
        // credentials.
        RequestParams params = new RequestParams();
        params.put("action", "partBFindDeviceBySn");
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password",SessionVo.getDefault().getLoginPassEncrypt());
        HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(getString(R.string.dialog_refresh_data));
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                hideProgressDialog();
                LogTrace.i(TAG, "requestFindDeviceBySn", "onSuccess = " + responseString);
                Gson gson = new Gson();
                DeviceInfoVo dInfoVo = null;
                try {
                    dInfoVo = gson.fromJson(responseString, DeviceInfoVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same status handling as the register request; on status "0" a non-null data
                // object goes to checkDataInfo.
                if (dInfoVo != null) {
                    if (dInfoVo.getStatus().equals("0")) {
                        DeviceInfoDataVo data = dInfoVo.getData();
                        if (data != null) {
                            checkDataInfo(data);
                        }
                    } else if (dInfoVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(dInfoVo.getMsg());
                    }
                } else {
                    showTipsDialog(responseString);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i(TAG, "requestFindDeviceBySn",
                        "onFailure = " + responseString);
                if (!frozenAccount(responseString)) {
                    showFailureDialog(responseString);
                }
            }
        });
    }
    
    protected void checkDataInfo(DeviceInfoDataVo data) {
        checkInfoCategory(data);
    }
    private void checkInfoCategory(DeviceInfoDataVo data) {
        
    }
    private void checkInfoClient(DeviceInfoDataVo data) {
        
    }
    
    /**
     * 给基本信息和自定义信息赋值
     */
    protected void setViewData() {
        // These lists belong to categoryItemVo and are reused as adapter rows, not copied, so row
        // edits change the category's own objects.
        ArrayList<DeviceInfosVo> defaultList = categoryItemVo.getDefaultList();
        ArrayList<DeviceInfosVo> customList = categoryItemVo.getCustomList();
        ArrayList<DeviceTotalInfoVo> contentList = new ArrayList<DeviceTotalInfoVo>();
        // Group 0 is always the nine fixed rows followed by the category's default fields, which
        // keeps fixed rows at indexes 0 to 8 as the rest of the activity expects.
        ArrayList<DeviceInfosVo> infoDefault = getDefaultInfos();
        int i = 0;
        if (!StringUtil.isEmpty(defaultList)) {
            for (i = 0; i < defaultList.size(); i++) {
                // Clears any values the category came with, so every field starts blank.
                defaultList.get(i).setValue("");
            }
            infoDefault.addAll(defaultList);
        }      
        DeviceTotalInfoVo totalDefault = new DeviceTotalInfoVo(
                R.string.str_basic_info, infoDefault);
        contentList.add(totalDefault);
        
        DeviceTotalInfoVo totalCustom = new DeviceTotalInfoVo(
                R.string.str_custom_info, customList);
        // The custom group is added only when the category has custom fields; otherwise the list
        // has one group and group 1 does not exist.
        if (!StringUtil.isEmpty(customList)) {
            for (i = 0; i < customList.size(); i++) {
                customList.get(i).setValue("");
            }
            contentList.add(totalCustom);
        }
        
        adapter.setContentList(contentList);
        adapter.notifyDataSetChanged();
        // Expanded after the adapter has its groups so getGroupCount covers all of them.
        expandListView();
    }
    
    /**
     * Refreshes the list and also records the key/value in paramsModify for the fixed rows sent
     * one parameter per key; the no-argument overload only refreshes.
     */
    protected void refreshItemValue(String key, String value) {
        adapter.notifyDataSetChanged();
        addParamsModify(key, value);
    }
    private void refreshItemValue() {
        adapter.notifyDataSetChanged();
    }
    
    private void expandListView() {
        // Expands every group so all rows are visible without tapping the headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }
    
    private ArrayList<DeviceInfosVo> getDefaultInfos() {
        // Builds the nine fixed rows in a fixed order; code elsewhere reaches them by index: 1
        // serial number, 3 client, 6 coordinates, 7 pictures.
        ArrayList<DeviceInfosVo> infos = new ArrayList<DeviceInfosVo>();
        DeviceInfosVo deviceType = new DeviceInfosVo();
        deviceType.setTitle(getString(R.string.str_new_device_type));
        deviceType.setValue(categoryItemVo.getName());
        deviceType.setType("");
        deviceType.setKey("");//key值
        deviceType.setClickable(false);//是否可点击
        // The device type row shows the category name and cannot be clicked, so it is never
        // edited.
        deviceType.setIsNull(FindValueById.getIsNull(true));//是否可为空
        
        
        DeviceInfosVo deviceSN = new DeviceInfosVo();
        deviceSN.setTitle(getString(R.string.str_new_device_sn));
        deviceSN.setValue("");
        deviceSN.setType("T");
        // Its key "deviceSn" is stored in paramsModify whenever the row is changed through
        // setResultData(3) or the callback in clickItemDefault.
        deviceSN.setKey("deviceSn");
        deviceSN.setClickable(true);
        deviceSN.setIsNull(FindValueById.getIsNull(true));
        
        
        DeviceInfosVo deviceQR = new DeviceInfosVo();
        deviceQR.setTitle(getString(R.string.str_new_device_qr));
        deviceQR.setValue("");
        deviceQR.setType("QRCODE");
        deviceQR.setKey("QRCode");
        deviceQR.setClickable(true);
        deviceQR.setIsNull(FindValueById.getIsNull(false));
        
        
        DeviceInfosVo customName = new DeviceInfosVo();
        customName.setTitle(getString(R.string.str_new_device_customName));
        customName.setValue("");
        customName.setType("R");
        // Submitted as "clientId": setCustomNameText puts the picked id under that key, while the
        // row shows the client name.
        customName.setKey("clientId");
        customName.setClickable(true);
        customName.setIsNull(FindValueById.getIsNull(true));
        
        DeviceInfosVo deviceName = new DeviceInfosVo();
        deviceName.setTitle(getString(R.string.str_new_device_deviceName));
        deviceName.setValue("");
        deviceName.setType("T");
        deviceName.setKey("deviceName");
        deviceName.setClickable(true);
        deviceName.setIsNull(FindValueById.getIsNull(true));
        
        DeviceInfosVo deviceMode = new DeviceInfosVo();
        deviceMode.setTitle(getString(R.string.str_equipment_basic_info_device_mode));
        deviceMode.setValue("");
        deviceMode.setType("T");
        deviceMode.setKey("deviceMode");
        deviceMode.setClickable(true);
        deviceMode.setIsNull(FindValueById.getIsNull(false));
        
        DeviceInfosVo longiLati = new DeviceInfosVo();
        longiLati.setTitle(getString(R.string.str_longi_lati));
        longiLati.setValue("");
        longiLati.setType("LONGILATI");
        // Not sent under this key: setLongLatiText puts separate "longi" and "lati" parameters.
        longiLati.setKey("longiLati");
        longiLati.setClickable(true);
        longiLati.setIsNull(FindValueById.getIsNull(false));
        
        DeviceInfosVo devicePic = new DeviceInfosVo();
        devicePic.setTitle(getString(R.string.str_new_device_devicePic));
        devicePic.setValue("");
        devicePic.setType("ImageSelect");
        // Picked images are added by modifyInfoImage as "deviceImageList"; this row's value holds
        // only the count text.
        devicePic.setKey("devicePic");
        devicePic.setClickable(true);
        devicePic.setIsNull(FindValueById.getIsNull(true));
        
        DeviceInfosVo bootTime = new DeviceInfosVo();
        bootTime.setTitle(getString(R.string.str_new_device_bootTime));
        bootTime.setValue("");
        bootTime.setType("D");
        bootTime.setKey("bootTime");
        bootTime.setClickable(true);
        bootTime.setIsNull(FindValueById.getIsNull(false));
        
        // Order of adding sets the indexes used elsewhere, so inserting or moving a row means
        // updating every hard-coded index.
        infos.add(deviceType);
        infos.add(deviceSN);
        infos.add(deviceQR);
        infos.add(customName);
        infos.add(deviceName);
        infos.add(deviceMode);
        infos.add(longiLati);      
        infos.add(devicePic);
        infos.add(bootTime);
        return infos;
    }
    
    /**设置客户名称*/
    private void setCustomNameText() {
        // Updates nothing unless both name and id are present; the row shows the name, keeps the
        // id for the next picker call, and sends the id.
        if (!StringUtil.isEmpty(strCustomName) && !StringUtil.isEmpty(strClientId)) {
            adapter.getContentList().get(0).getInfos().get(3).setValue(strCustomName);
            adapter.getContentList().get(0).getInfos().get(3).setId(strClientId);
            refreshItemValue("clientId",strClientId);
        }
    }
    
    /**设置经纬度*/
    private void setLongLatiText() {
        // Longitude goes into value and latitude into value1 of row 6, and each is sent as its own
        // parameter.
        if (!StringUtil.isEmpty(strLongi) && !StringUtil.isEmpty(strLati)) {
            adapter.getContentList().get(0).getInfos().get(6).setValue(strLongi);
            adapter.getContentList().get(0).getInfos().get(6).setValue1(strLati);
            refreshItemValue("longi",strLongi);
            refreshItemValue("lati",strLati);
        }
    }
}
