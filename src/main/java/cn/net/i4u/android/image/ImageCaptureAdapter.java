package cn.net.i4u.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.demo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageCaptureAdapter extends BaseAdapter {

    private static final String TAG = "ImageCaptureAdapter";

    public static final int MAX_COUNT = 6;

    private LayoutInflater mInflater;

    private Context context;
    private ArrayList<String> contentList;

    /**
     * Built once in the constructor and reused for every cell; RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions options;

    public ImageCaptureAdapter(Context context) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_noimage_photo_loading) // resource
                .showImageForEmptyUri(R.drawable.pic_noimage_photo) // resource
                .showImageOnFail(R.drawable.pic_noimage_photo_failure) // resource
                .cacheInMemory(true) // 缓存在内存
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置最低配置
                .build();
    }

    public ArrayList<String> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int getCount() {
        // One more than the list size, for the add cell: three images give four cells, and a null
        // list gives only the add cell.
        return contentList != null ? contentList.size() + 1 : 1;
    }

    @Override
    public String getItem(int position) {
        // Not valid for the add cell's position, which is one past the end of the list; getView
        // never asks for that position.
        return contentList != null ? contentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled, so a reused cell may come from either an image cell or the add cell,
        // and both branches below reset visibility.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_capture_image_gridview, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.add = (ImageView) convertView.findViewById(R.id.item_grid_add);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_grid_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (contentList != null && position != contentList.size()) {

            holder.image.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);

            String url = getItem(position);
            // An http url holding neither IMAGE_ASSET nor IMAGE_THUMB gets IMAGE_THUMB inserted
            // right after SERVER_IMAGE. Urls that already hold either part are left alone, so the
            // insertion never happens twice.
            if (url.startsWith("http://") && !url.contains(ConfigUtil.IMAGE_ASSET)
                    && !url.contains(ConfigUtil.IMAGE_THUMB)) {
                url = url.replace(ConfigUtil.SERVER_IMAGE, ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_THUMB);
            }
            // The listeners outlive this call, so they reach the holder through a final copy.
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayImage(url,
                    holder.image, options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            finalHolder.progressBar.setProgress(0);
                            finalHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Turns the loaded amount into a percent: 512 of 2048 gives 25.
                            finalHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    });

        } else {
            // Cancelling any load still bound to this recycled ImageView keeps it from painting a
            // picture over the add cell later.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setImageResource(0);
            holder.image.setVisibility(View.INVISIBLE);
            holder.add.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;
        public ImageView add;
    }

}
