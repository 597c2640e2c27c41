/*
 * Shows the customer signature image whose URL arrives in the "signPath" extra, loading it into an
 * ImageView with Universal Image Loader. onCreate reads the extra, binds the views, builds the
 * display options and starts the load, in that order, because the load needs both the URL and the
 * options. The loading listener shows the progress bar while the image loads and hides it on
 * success or failure, and the back image closes the screen.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 描述：查看报告中的签名
 */
public class ViewReportSignActivity extends BaseActivity {

    /**
     * Log tag for this screen.
     */
    private final static String TAG = "ViewReportSignActivity";

    private ImageView imgSignedPicture;
    private ImageView imgBack;

    /**
     * May be null when the report had not loaded; the loader then shows the empty-URI placeholder.
     */
    private String signPath;

    private DisplayImageOptions options;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report_sign);

        getIntentData();
        findViews();
        setViewData();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        signPath = intent.getStringExtra("signPath");
    }

    private void findViews() {
        imgSignedPicture = (ImageView) findViewById(R.id.img_signed_picture);
        imgBack = (ImageView) findViewById(R.id.img_back);
        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    private void setViewData() {

        imgBack.setOnClickListener(clickListener);

        // Each load state has its own placeholder; images are cached in memory and on disk, EXIF
        // orientation is applied, and RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_noimage_photo_loading)
                .showImageForEmptyUri(R.drawable.pic_noimage_photo) // resource
                .showImageOnFail(R.drawable.pic_noimage_photo_failure)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        showSignImg();
    }

    /**
     * Only the back image is wired; any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back: // 返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void showSignImg() {
        // Loads asynchronously; the callbacks below run on the main thread and toggle the loading
        // bar around the load.
        ImageLoader.getInstance().displayImage(signPath, imgSignedPicture, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
