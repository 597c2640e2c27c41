/*
 * Feeds a grid of locally stored photos followed by one extra cell for adding a picture. The
 * caller passes plain file paths to setContentList. getCount and getItem treat the position just
 * past the last path as the add cell, and getView uses that null item to choose between loading a
 * photo through ImageLoader and showing the add icon. The list is held by reference, so later
 * changes by the caller appear after notifyDataSetChanged.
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

import cn.net.i4u.android.partb.demo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 拍摄图片页的网格：每个本地图片路径（不带 file://）一格，最后一格是添加按钮。
 */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Null until setContentList is called; a null list still yields one cell, the add cell.
	 */
	private ArrayList<String> contentList;

	private DisplayImageOptions options;

	public GridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// Shared by every photo cell: placeholders for the loading, empty and failed states,
		// memory and disk caching, EXIF rotation, and RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_noimage_photo_loading)
				.showImageForEmptyUri(R.drawable.pic_noimage_photo).showImageOnFail(R.drawable.pic_noimage_photo_failure)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setContentList(ArrayList<String> contentList) {
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// 图片数加上最后的添加格
		return contentList != null ? contentList.size() + 1 : 1;
	}

	@Override
	public String getItem(int position) {
		// 添加格没有对应的图片
		return contentList != null && position < contentList.size() ? contentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the loading listener below reads it after getView has returned.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_grid_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = getItem(position);
		if (path != null) {
			ImageLoader.getInstance().displayImage("file://" + path, holder.image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}
					});
		} else {
			// 添加格
			holder.progressBar.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_image_default, holder.image);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ProgressBar progressBar;
	}

}
