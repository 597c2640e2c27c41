/*
 * Backs the image grid of ImageCaptureActivity: every entry but the last is loaded through
 * Universal Image Loader with placeholder images and a progress bar, and the last entry, the add
 * tile, is drawn with default options and no progress bar. The list is kept by reference, so the
 * activity changes or replaces it and then calls notifyDataSetChanged. Cell views are recycled
 * through a ViewHolder stored in each view's tag.
 */
package cn.net.i4u.android;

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

public class ImageCaptureAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;

    private Context context;

    /**
     * Kept by reference, not copied, so the activity's later edits show after
     * notifyDataSetChanged.
     */
    private ArrayList<String> contentList;

    public ArrayList<String> getContentList()
    {
        return contentList;
    }

    public void setContentList(ArrayList<String> contentList)
    {
        this.contentList = contentList;
    }

    public ImageCaptureAdapter(Context c)
    {
        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Placeholders cover loading, empty and failed URIs; images are cached in memory and on
        // disk, EXIF orientation is honoured, and RGB_565 decoding uses two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_noimage_photo_loading)
                .showImageForEmptyUri(R.drawable.pic_noimage_photo).showImageOnFail(R.drawable.pic_noimage_photo_failure).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount()
    {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public String getItem(int position)
    {
        return contentList != null ? contentList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private DisplayImageOptions options;

    public class ViewHolder
    {
        public ImageView image;
        public ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        final ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);

            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_grid_progress);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled view keeps its holder, so the views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is always drawn as the add tile, whatever its value; getView only runs
        // when getCount is above zero, so contentList is non-null here.
        if (position != contentList.size() - 1)
        {
            String url = getItem(position);
            // Server URLs are pointed at the thumbnail by inserting IMAGE_THUMB after
            // SERVER_IMAGE, so SERVER_IMAGE + name becomes SERVER_IMAGE + IMAGE_THUMB + name; URLs
            // that already hold the thumbnail or asset marker are left as they are.
            if (!url.contains(ConfigUtil.IMAGE_ASSET) && !url.contains(ConfigUtil.IMAGE_THUMB))
            {
                url = url.replace(ConfigUtil.SERVER_IMAGE, ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_THUMB);
            }

            ImageLoader.getInstance().displayImage(url, holder.image, options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener()
            {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total)
                {
                    // Progress is shown as a percentage; for example 512 of 2048 bytes gives 25.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }
        else
        {
            // A recycled cell may still show the bar from an image load, so it is hidden for the
            // add tile.
            holder.progressBar.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(getItem(position), holder.image);
        }

        return convertView;
    }

}
