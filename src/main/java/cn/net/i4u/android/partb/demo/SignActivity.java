/*
 * Collects a handwritten signature on a drawing view, optionally starting from an existing image
 * at the path passed under "sign_path". On submit, the signature area is captured as a bitmap,
 * saved to a file, and that path is returned under "sign_path". Two flags drive submit: isPaint
 * marks that there is content worth saving, and isCleared marks that the user wiped the area. A
 * static instance field points at the live activity from onCreate until its own onDestroy, so
 * other code can reach it.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.i4u.android.util.TipsUtil;
import cn.net.i4u.android.util.ViewShot;
import cn.net.i4u.android.view.DrawingWithBezier;

import java.io.File;

public class SignActivity extends BaseActivity {

    private static final String TAG = "SignActivity";

    /**
     * 输入取得的签名图片路径
     */
    private String signNamePath;

    private ImageView imgSignedPicture;
    private DrawingWithBezier bezier;
    private LinearLayout drawingwithbezier;
    private ImageView imgCancel, imgClear, imgSubmit;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this object, so an older
     * instance being destroyed does not wipe a newer one.
     */
    public static SignActivity instance = null;

    private RelativeLayout rlSign;
    // 请您认真签字
    private TextView tvPleaseSign;

    /**
     * setTextInvisible sets this true and setTextVisible sets it false. It decides whether
     * confirmSign saves a new image.
     */
    private boolean isPaint = false;

    /**
     * Set by clearSign and never reset, so after one clear a submit with nothing drawn is refused.
     */
    private boolean isCleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail_sign);
        instance = this;

        getIntentData();
        findViews();
        setViewData();
    }

    /**
     * @MethodName: getIntentData
     * @Description: 获得Intent传递数据
     */
    private void getIntentData() {
        signNamePath = getIntent().getStringExtra("sign_path");

    }

    /**
     * @MethodName: findViews
     * @Description: 查找view
     */
    private void findViews() {

        rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
        tvPleaseSign = (TextView) findViewById(R.id.tv_please_sign);

        imgSignedPicture = (ImageView) findViewById(R.id.img_signed_picture);
        drawingwithbezier = (LinearLayout) findViewById(R.id.id_drawingwithbezier);

        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgSubmit = (ImageView) findViewById(R.id.img_submit);
    }

    /**
     * @MethodName: setViewData
     * @Description: 设置view的点击事件监听等
     */
    private void setViewData() {
        setImageView();
        // The drawing view is created in code and added to the placeholder layout, so its size
        // comes from that container.
        bezier = new DrawingWithBezier(this);
        drawingwithbezier.addView(bezier);

        imgCancel.setOnClickListener(clickListener);
        imgClear.setOnClickListener(clickListener);
        imgSubmit.setOnClickListener(clickListener);

    }

    // 显示已有的签名图片
    private void setImageView() {
        if (signNamePath != null) {
            File signFile = new File(signNamePath);

            // Only an existing file is decoded. Hiding the hint also sets isPaint, so submitting
            // without changes re-saves the loaded image.
            if (signFile != null && signFile.exists()) {
                Bitmap bmpDefaultPic = BitmapFactory.decodeFile(signNamePath, null);
                imgSignedPicture.setImageBitmap(bmpDefaultPic);
                setTextInvisible();
            }
        }
    }

    /**
     * 确定按钮点击事件
     */
    protected void confirmSign() {
        // With cleared and nothing drawn, a toast is shown and the screen stays open. With no
        // clear and isPaint false, the current path, possibly null, is returned without saving.
        // With isPaint true, the image is saved first.
        if (isCleared && !isPaint) {
            showToast(R.string.dialog_please_sign);
            return;
        }
        if (isPaint) {
            saveBitmap();
        }
        Intent intent = new Intent();
        intent.putExtra("sign_path", signNamePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void saveBitmap() {
        // 保存图片
        Bitmap bitmap = ViewShot.takeViewShot(rlSign);

        if (bitmap != null) {
            // An existing path is overwritten in place. Otherwise a new name is requested, and a
            // null name leaves signNamePath null, so confirmSign returns null.
            if (signNamePath != null) {
                ViewShot.savePic(bitmap, signNamePath);
            } else {
                String imgTempName = ViewShot.getImageName(signFileName);

                if (imgTempName == null) {
                    TipsUtil.toast(this, "无SD卡");
                } else {
                    signNamePath = imgTempName;
                    ViewShot.savePic(bitmap, signNamePath);
                }
            }
        } else {
            // A failed capture only shows a toast; confirmSign still finishes and returns the
            // current path.
            TipsUtil.toast(this, "截图失败");
        }

    }

    protected void clearSign() {
        isCleared = true;
        setTextVisible();
        // Both the loaded image and the drawn path are removed, and the hint comes back with
        // isPaint false.
        imgSignedPicture.setImageDrawable(null);
        bezier.resetPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public void setTextVisible() {
        isPaint = false;
        tvPleaseSign.setVisibility(View.VISIBLE);
    }

    public void setTextInvisible() {
        isPaint = true;
        tvPleaseSign.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.img_cancel:
                    // Cancel still reports RESULT_OK but attaches no Intent, so the caller
                    // receives null data.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.img_clear:
                    clearSign();
                    break;
                case R.id.img_submit:
                    confirmSign();

                    break;

                default:
                    break;
            }
        }
    };
}
