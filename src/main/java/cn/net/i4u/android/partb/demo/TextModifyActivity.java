/*
 * Edits one text value passed in under "content", labelled by "title", and returns the trimmed
 * text under "content" with the group and child positions. Each accepted value is saved as a
 * TypeInHistoryVo stamped with the current time before the screen closes. The top-right button
 * opens TypeInHistoryActivity with request code 200, and the entry picked there replaces the
 * field's text. For two fixed titles, an extra button fills the field with a random UUID.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.UUID;

public class TextModifyActivity extends BaseActivity {
    private static final String TAG = "TextModifyActivity";

    private TextView tvTips;
    private TextView edContent;
    private TextView tvBtn;
    private TextView tvEncoding;
    private String title;
    private String content;
    private String inputType;
    private String tips;
    private int groupPosition;// 修改组位置
    /**
     * Both positions default to -1 when absent and are only passed back in the result.
     */
    private int childPosition;// 修改子项位置
    // 启动到Activity的请求码，在Activity退出时带回，返回值：1= requestCode
    public static final int REQUEST_PHONE = 1;
    // 启动到Activity的请求码，在Activity退出时带回,返回值：2= requestCode
    public static final int REQUEST_EMAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_modify);

        // Intent data must be read first, because the title bar, the field text and the hint all
        // use title and content.
        getIntentData();
        initTopViews();
        setTopViews();
        findViews();
        setViewData();
    }

    /**
     * @MethodName: getIntentData
     * @Description: 获得Intent传递值
     */
    private void getIntentData() {
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        inputType = getIntent().getStringExtra("inputType");
        tips = getIntent().getStringExtra("tips");
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        childPosition = getIntent().getIntExtra("childPosition", -1);
    }

    /**
     * @MethodName: setTopViews
     * @Description: 设置标题栏相关内容
     */
    private void setTopViews() {
        // set top title and button background resource
        setTopTitle(title);
        setTopLeftBtnImage(R.drawable.icon_back);
        setTopRightBtnImage(R.drawable.icon_inputhistory);

        showView(top_left_btn);
        showView(top_left_btn_image);
        showView(top_right_btn);
        showView(top_right_btn_image);

        top_left_btn.setOnClickListener(clickListener);
        top_right_btn.setOnClickListener(clickListener);
    }

    /**
     * @MethodName: findViews
     * @Description: 查找view并设置监听
     */
    private void findViews() {
        tvBtn = (TextView) findViewById(R.id.id_tv_modify_btn);
        tvBtn.setOnClickListener(clickListener);
        tvEncoding = (TextView) findViewById(R.id.id_tv_modify_qrsn);
        tvEncoding.setOnClickListener(clickListener);
        tvTips = (TextView) findViewById(R.id.id_tv_modify_tips);
        edContent = (EditText) findViewById(R.id.id_ed_modify_content);
        edContent.setText(content);
        // The hint is the "enter" prefix string followed by the title, and the empty-input dialog
        // uses the same text.
        edContent.setHint(getString(R.string.str_enter_in) + title);

        // Only the exact value "number" switches to numeric input; the decimal flag allows a
        // fractional part. A null or other value keeps the layout's input type.
        if (inputType != null && inputType.equals("number")) {
            edContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * @MethodName: setViewData
     * @Description: 设置Ui数据内容
     */
    private void setViewData() {

        // title must be non-null here, since equals is called on it. Only the two exact title
        // strings show the encoding button, each with its own label.
        if (title.equals("资产编码")) {
            tvEncoding.setText(getString(R.string.str_tv_modify_number));
            tvEncoding.setVisibility(View.VISIBLE);
        } else if (title.equals("序列号")) {
            tvEncoding.setText(getString(R.string.str_tv_modify_sn));
            tvEncoding.setVisibility(View.VISIBLE);
        } else {
            tvEncoding.setVisibility(View.GONE);
        }
        // A null or empty tips string hides the tips line.
        if (!StringUtil.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        } else {
            tvTips.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 200 matches the request code used by the startActivity helper below; missing
                // data leaves the field as it was.
                case 200: {
                    if (data != null) {
                        content = data.getStringExtra("history");
                        edContent.setText(content);
                    }
                    break;
                }
            }
        }
    }

    // ===============================================================================================
    // Click Event
    // ===============================================================================================

    private void startActivity(Class<TypeInHistoryActivity> cls) {
        // Every screen started this way uses request code 200, so its result always lands in that
        // case of onActivityResult.
        Intent intent = new Intent(this, cls);

        startActivityForResult(intent, 200);
    }

    protected void modifyData() {
        // Input is trimmed before the check, so a value of only spaces counts as empty and shows
        // the prompt dialog instead of returning.
        content = edContent.getText().toString().trim();

        if (content.equals("")) {
            showTipsDialog(getString(R.string.str_enter_in) + title);
        } else {
            TypeInHistoryVo vo = new TypeInHistoryVo();
            vo.setHistory(content);
            vo.setTime(String.valueOf(System.currentTimeMillis()));
            // The value is stored in the input history before the result is set, so it is listed
            // the next time history is opened.
            vo.save();
            Intent intent = new Intent();
            intent.putExtra("content", content);
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.top_right_btn:
                    startActivity(TypeInHistoryActivity.class);
                    break;
                case R.id.id_tv_modify_btn:
                    modifyData();

                    break;
                case R.id.id_tv_modify_qrsn:
                    // Each tap replaces the field with a new random UUID string, for example 36
                    // characters with hyphens, and logs it.
                    UUID uuid = UUID.randomUUID();
                    edContent.setText(uuid.toString());
                    LogTrace.e(TAG, "uuid", uuid.toString());
                    break;
                default:
                    break;
            }
        }
    };

}
