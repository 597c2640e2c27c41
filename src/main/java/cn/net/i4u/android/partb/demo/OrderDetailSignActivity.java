/*
 * Captures an electronic signature by placing a DrawingWithBezier view inside the signature area
 * and showing any saved signature file named signFileName from the photo directory. Submit
 * screenshots the rlSign area to that file, but only while isPaint is set. Clear deletes the file,
 * empties the preview and resets the drawing path. Cancel and submit both finish with RESULT_OK,
 * and the static instance points at the live activity from onCreate until its own onDestroy.
 */
package cn.net.i4u.android.partb.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.ViewShot;
import cn.net.i4u.android.view.DrawingWithBezier;

import java.io.File;

/**
 * 电子签名页面
 */
public class OrderDetailSignActivity extends BaseActivity {

	private static final String TAG = "OrderDetailSignActivity";
	/**
	 * Set in onCreate; onDestroy clears it only if it still points to this activity, so a newer
	 * instance's value is not wiped.
	 */
	public static OrderDetailSignActivity instance=null;

	private RelativeLayout rlSign; 
	private TextView tvPleaseSign;
	private ImageView imgSignedPicture;

	private LinearLayout drawingwithbezier;
	private DrawingWithBezier bezier;


	// 取消、清除、确定
	private ImageView imgCancel, imgClear, imgSubmit;

	/**
	 * Decides whether confirmSign saves a screenshot; setTextInvisible sets it true and
	 * setTextVisible sets it false, together with the "please sign" prompt.
	 */
	private boolean isPaint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail_sign);
		instance = this;

		getIntentData();
		findViews();
		setViewData();
	}
	private void getIntentData() {
	}

	private void findViews() {
		rlSign = (RelativeLayout) this.findViewById(R.id.rl_sign);
		tvPleaseSign = (TextView) findViewById(R.id.tv_please_sign);
		imgSignedPicture = (ImageView) findViewById(R.id.img_signed_picture);
		drawingwithbezier = (LinearLayout) findViewById(R.id.id_drawingwithbezier);
		imgCancel = (ImageView) findViewById(R.id.img_cancel);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgSubmit = (ImageView) findViewById(R.id.img_submit);
	}

	private void setViewData() {
		setImageView();
		bezier = new DrawingWithBezier(this);

		drawingwithbezier.addView(bezier);
		imgCancel.setOnClickListener(clickListener);
		imgClear.setOnClickListener(clickListener);
		imgSubmit.setOnClickListener(clickListener);
	}

	private void setImageView() {
		
		// A signature saved earlier is shown as the preview and counts as painted, so submitting
		// again re-captures and overwrites it.
		File f = new File(SDCardFileUtils.getSDCardPathPhoto(), signFileName);
		if (f.exists()) {
			Bitmap bmpDefaultPic;
			bmpDefaultPic = BitmapFactory.decodeFile(SDCardFileUtils.getSDCardPathPhoto()
					+ signFileName, null);
			imgSignedPicture.setImageBitmap(bmpDefaultPic);
			setTextInvisible();
		}
	}
	
	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_cancel:  //返回
					// Cancel also reports RESULT_OK, so the caller cannot tell cancel from submit
					// by the result code.
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.img_clear:  //清除画图
					clearSign();

					break;
				case R.id.img_submit:  //保存输入的电子签名内容
					confirmSign();

					break;

				default:
					break;

			}

		}
	};

	protected void confirmSign() {
		
		// When the flag is false nothing is written, and any file already saved stays as it is.
		if (isPaint) {
			// 截图保存到文件
			saveBitmap();
		}

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 抓取签名区域，制作成图片
	 */
	public void saveBitmap() {
		// The whole rlSign layout, preview and drawing together, is captured and saved under a
		// name derived from signFileName.
		Bitmap b = ViewShot.takeViewShot(rlSign);
		String bitName = ViewShot.getImageName(signFileName);
		ViewShot.savePic(b, bitName);
	}


	protected void clearSign() {
		setTextVisible();
		imgSignedPicture.setImageDrawable(null);
		// Deleting the stored file keeps setImageView from showing the cleared signature the next
		// time this screen opens.
		FileManagerUtil.deleteFolderFile(SDCardFileUtils.getSDCardPathPhoto() + signFileName, true);
		bezier.resetPath();
	}


	public void setTextVisible() {
		isPaint = false;
		tvPleaseSign.setVisibility(View.VISIBLE);
	}

	public void setTextInvisible() {
		isPaint = true;
		tvPleaseSign.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
