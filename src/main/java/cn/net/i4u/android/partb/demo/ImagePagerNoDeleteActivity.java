/*
 * Full-screen image viewer without delete. It reads a URL list and a starting index from the
 * intent and feeds them to a ViewPager. An inner PagerAdapter creates one ImageView per page and
 * loads it with Universal Image Loader. A page-change listener keeps a "current / total" indicator
 * in step. The adapter and the indicator share the list filled in getIntentData.
 */
package cn.net.i4u.android.partb.demo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.ConfigUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 只能查看、不能删除的大图浏览：extras "image_urls"（图片地址列表）和 "image_index"（先显示第几张）。
 */
public class ImagePagerNoDeleteActivity extends BaseActivity {

	private ViewPager mPager;
	private TextView indicator;

	private ArrayList<String> imgUriList;
	private int pagerPosition;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		getIntentData();

		initTopViews();
		setTopViews();

		findViews();
	}

	private void getIntentData() {
		// Defaults to 0 without "image_index"; a missing "image_urls" becomes an empty list, so
		// getCount returns 0 instead of failing on null.
		pagerPosition = getIntent().getIntExtra("image_index", 0);
		imgUriList = getIntent().getStringArrayListExtra("image_urls");
		if (imgUriList == null) {
			imgUriList = new ArrayList<String>();
		}
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_picture_list);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		// Shared by every page: placeholders while loading, for an empty URL and on failure,
		// memory and disk caching, EXIF orientation honored, and RGB_565 bitmaps at two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_noimage_photo_loading)
				.showImageForEmptyUri(R.drawable.pic_noimage_photo).showImageOnFail(R.drawable.pic_noimage_photo_failure)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		indicator = (TextView) findViewById(R.id.indicator);
		// Positions are shown 1-based: page 0 of a 5-image list reads as 1 of 5.
		indicator.setText(getString(R.string.viewpager_indicator, 1, imgUriList.size()));

		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, imgUriList.size()));
			}
		});

		// The listener is registered first, so this jump to a nonzero pagerPosition reaches
		// onPageSelected and updates the indicator; for index 0 the text set above already
		// matches.
		mPager.setCurrentItem(pagerPosition);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = imgUriList.get(position);
			// 服务器上的图片显示原图（/Asset/），不显示缩略图
			if (url.startsWith("http://") && !url.contains(ConfigUtil.IMAGE_ASSET) && !url.contains(ConfigUtil.IMAGE_THUMB))
				url = url.replace(ConfigUtil.SERVER_IMAGE, ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_ASSET);

			ImageView imageView = new ImageView(ImagePagerNoDeleteActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(url, imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed back is the ImageView that instantiateItem added to container.
			container.removeView((View) object);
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
			default:
				break;
			}
		}
	};

}
