/*
 * Full-screen image browser that pages through a list of image URLs, starting at an index and
 * honouring a delete flag taken from the launching Intent, or restored from saved state after
 * recreation. Each page is an ImageDetailFragment, and a page-change listener keeps the "n/total"
 * indicator and pagerPosition current. When deletion is allowed, the top-right button opens a
 * popup whose delete item removes the current URL, collects numeric IDs taken from it into a
 * comma-joined string, and refreshes the pager. sendResult packs the remaining URLs and any
 * collected IDs into a RESULT_OK Intent before the screen closes by back press, the top-left
 * button, or deleting the last image.
 */
package cn.net.i4u.android.image.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.demo.BaseFragmentActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseFragmentActivity {

	/**
	 * Intent keys shared with the caller; EXTRA_IMAGE_URLS and EXTRA_DELETE_IDS are also reused as
	 * saved-state and result keys.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_CAN_DELETE = "canDelete";
	public static final String EXTRA_DELETE_IDS = "fileIds";

	private static final String STATE_POSITION = "STATE_POSITION";

	private static final String TAG = "ImagePagerActivity";

	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private TextView indicator;

	private ArrayList<String> imgUriList;
	/**
	 * Index of the visible page, updated on each page selection and used by delete to pick the URL
	 * to remove.
	 */
	private int pagerPosition;
	/**
	 * Stays null until the first deleted http URL, then grows as a comma-joined ID list.
	 */
	private String fileIds;

	private boolean canDelete = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		getIntentData();
		// 恢复保存的位置，需在读取 Intent 之后，否则会被覆盖
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			// The saved list already lacks images deleted before recreation, so they do not
			// reappear.
			imgUriList = savedInstanceState.getStringArrayList(EXTRA_IMAGE_URLS);
			fileIds = savedInstanceState.getString(EXTRA_DELETE_IDS);
		}

		// Must run after canDelete is read, because setTopViews uses it to choose whether the
		// delete button is shown.
		initTopViews();
		setTopViews();

		findViews();
	}

	private void getIntentData() {
		canDelete = getIntent().getBooleanExtra(EXTRA_CAN_DELETE, true);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		imgUriList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_picture_list);

		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		top_left_btn.setOnClickListener(clickListener);

		if (canDelete) {
			setTopRightBtnImage(R.drawable.btn_browse_delete);
			showView(top_right_btn);
			showView(top_right_btn_image);
			top_right_btn.setOnClickListener(clickListener);
		} else {
			hideRightBtnImage(true);
		}
	}

	private void findViews() {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgUriList);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// Starts at 1; the listener is attached before setCurrentItem, so a nonzero start index
		// fires onPageSelected and corrects the text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);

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
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter()
						.getCount());
				indicator.setText(text);
				pagerPosition = position;
			}
		});

		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The pager's current item is saved and restored into pagerPosition, which setCurrentItem
		// then applies.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		outState.putStringArrayList(EXTRA_IMAGE_URLS, imgUriList);
		outState.putString(EXTRA_DELETE_IDS, fileIds);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity, or the caller receives
		// nothing.
		sendResult();
		super.onBackPressed();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> contentList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> contentList) {
			super(fm);
			this.contentList = contentList;
		}

		public ArrayList<String> getContentList() {
			return contentList;
		}

		public void setContentList(ArrayList<String> contentList) {
			this.contentList = contentList;
		}

		@Override
		public int getCount() {
			// A missing URL list yields an empty pager instead of a crash.
			return contentList == null ? 0 : contentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE一句是很重要的，因为这个方法决定这notifyDatasetChanage是不是有效
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			String url = contentList.get(position);
			if (url.startsWith("http://") && !url.contains(ConfigUtil.IMAGE_ASSET) && !url.contains(ConfigUtil.IMAGE_THUMB))
				url = url.replace(ConfigUtil.SERVER_IMAGE, ConfigUtil.SERVER_IMAGE + ConfigUtil.IMAGE_ASSET);
			return ImageDetailFragment.newInstance(url);
		}

	}

	// ----------------- Click --------------------

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				sendResult();
				finish();
				break;
			case R.id.top_right_btn:
				showPopWindow(v);
				break;
			default:
				break;
			}
		}
	};

	// ----------------- PopWindow ----------------

	private void showPopWindow(View v) {
		ArrayList<Integer> contentList = new ArrayList<Integer>();
		contentList.add(R.string.str_pop_delete);

		ShowPopupWindowUtil.show(this, v, contentList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

			@Override
			public void onPopItemClick(int key) {
				switch (key) {
				case R.string.str_pop_delete:
					// IDs are recorded before removal because removal shifts the following URL
					// into pagerPosition.
					addFileIds(imgUriList.get(pagerPosition));
					if (imgUriList.size() > 1) {
						// The adapter holds this same list; notifyDataSetChanged rebuilds the
						// pages because getItemPosition returns POSITION_NONE.
						imgUriList.remove(pagerPosition);
						mAdapter.setContentList(imgUriList);
						mAdapter.notifyDataSetChanged();
						CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1,
								imgUriList.size());
						indicator.setText(text);
					} else {
						// Deleting the only image returns an empty list to the caller and closes
						// the screen.
						imgUriList.remove(pagerPosition);
						sendResult();
						finish();
					}
					break;
				}
			}
		});
	}

	// ----------------- Method -------------------

	protected void addFileIds(String imageUrl) {
		// Only URLs starting with http contribute IDs; local images are just dropped from the
		// list. SERVER_IMAGE is used as a regex by replaceAll. If fileIds is "12" and the next URL
		// yields "34", it becomes "12,34".
		if (imageUrl.startsWith("http")) {
			String temp = imageUrl.replaceAll(ConfigUtil.SERVER_IMAGE, "");
			if (fileIds == null)
				fileIds = StringUtil.getNumbers(temp);
			else
				fileIds += "," + StringUtil.getNumbers(temp);

			LogTrace.i(TAG, "addFileIds", "fileIds = " + fileIds);
		}
	}

	/**
	 * 发送数据给前一个界面
	 */
	protected void sendResult() {
		// Always RESULT_OK with the current list, even when nothing was deleted; the IDs extra is
		// added only when non-empty.
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imgUriList);
		if (!StringUtil.isEmpty(fileIds))
			intent.putExtra(ImagePagerActivity.EXTRA_DELETE_IDS, fileIds);
		setResult(RESULT_OK, intent);
	}

}
