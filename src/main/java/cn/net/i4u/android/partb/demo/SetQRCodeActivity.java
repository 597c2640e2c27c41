/*
 * Shows the QR content passed in by the caller as a generated QR image, or a placeholder when
 * there is none, and lets the user scan a new code. The submit button starts CaptureActivity with
 * request code 10. When that scan comes back with RESULT_OK and a non-null "result", the scanned
 * text goes back to the caller under "content". The group and child positions received at start go
 * back with it, and the screen closes. The positions are only carried through; nothing here reads
 * them.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.i4u.android.util.StringUtil;

import com.bravoza.zxing.CaptureActivity;
import com.bravoza.zxing.encode.EncodeQR;

/**
 * @Description 设置二维码
 * @fileName SetQRCodeActivity.java
 */
public class SetQRCodeActivity extends BaseActivity {
    private static final String TAG = "SetQRCodeActivity";

    /**
     * Starts as the code passed in under "qr_code" and is overwritten by the scanned result in
     * onActivityResult.
     */
    private String strQRCode;// 二维码扫描内容
    /**
     * Both positions default to -1 when the caller does not supply them, and they are returned
     * unchanged so the caller can find the entry to update.
     */
    private int groupPosition;// 修改组位置
    private int childPosition;// 修改子项位置
    private LinearLayout lyNoCode;// 没有二维码
    private ImageView imgQR;// 有二维码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_qr_code);

        // Must run before findViews and onResume, since both branch on strQRCode.
        getIntentData();
        initTopViews();
        initSubmitBtnOne();

        setTopViews();
        setSubmitBtnViews();
        findViews();
    }

    /**
     * @MethodName findViews
     * @Description 查找控件并设置内容
     */
    private void findViews() {
        lyNoCode = (LinearLayout) findViewById(R.id.id_ly_not_has_qr);
        imgQR = (ImageView) findViewById(R.id.id_img_qr);

        // A null or empty code shows the placeholder and hides the image; otherwise the reverse,
        // and a bitmap is generated from the text.
        if (StringUtil.isEmpty(strQRCode)) {
            lyNoCode.setVisibility(View.VISIBLE);
            imgQR.setVisibility(View.GONE);
        } else {
            lyNoCode.setVisibility(View.GONE);
            imgQR.setVisibility(View.VISIBLE);
            Bitmap bitmap = EncodeQR.createQRImage(this, strQRCode);
            // If encoding yields no bitmap, the ImageView stays visible but shows no image.
            if (bitmap != null) {
                imgQR.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * @MethodName setTopViews
     * @Description 设置titlebar内容
     */
    private void setTopViews() {
        // set top title and button background resource
        setTopTitle(R.string.str_title_set_qr);
        setTopLeftBtnImage(R.drawable.icon_back);

        showView(top_left_btn);
        showView(top_left_btn_image);
        hideRightBtn(true);

        top_left_btn.setOnClickListener(clickListener);
    }

    /**
     * @MethodName setSubmitBtnViews
     * @Description 设置提交按钮内容
     */
    private void setSubmitBtnViews() {
        imgSubmit.setOnClickListener(clickListener);
    }

    /**
     * @MethodName getIntentData
     * @Description 获取上一页面传递的数据
     */
    private void getIntentData() {
        strQRCode = getIntent().getStringExtra("qr_code");
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        childPosition = getIntent().getIntExtra("childPosition", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label reflects the code passed in. strQRCode changes only right before finishing, so
        // it never flips while the screen is shown.
        if (StringUtil.isEmpty(strQRCode)) {
            tvSubmit.setText(R.string.str_set_qr);
        } else {
            tvSubmit.setText(R.string.str_change_qr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10: {
                    // Case 10 matches the request code in clickBtnSubmit. A null result leaves the
                    // screen open with strQRCode now null.
                    strQRCode = data.getStringExtra("result");
                    if (strQRCode != null) {
                        Intent intent = new Intent();
                        intent.putExtra("content", strQRCode);
                        intent.putExtra("groupPosition", groupPosition);
                        intent.putExtra("childPosition", childPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
            }
        }
    }

    // ===============================================================================================
    // Click Event
    // ===============================================================================================
    protected void clickBtnSubmit() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 10);
    }

    /**
     * Shared by the back button and the submit button; clicks from any other view id are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.id_ibtn_submit:
                    clickBtnSubmit();
                    break;

                default:
                    break;
            }
        }
    };
}
