/*
 * Shows a list of image URIs as swipeable full-screen pages, lets the user delete the page on
 * screen, and returns the remaining list as the activity result. The list and start index come
 * from the launching intent, or from saved state after recreation; findViews then builds the pager
 * over that list and keeps pagerPosition in step with the selected page. Deleting removes the
 * entry at pagerPosition from the same list the adapter reads, and remote http entries also add to
 * fileIds. sendResult runs before the activity finishes, whether on Back, the top-left button, or
 * deleting the last image.
 */
package cn.net.i4u.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.image.page.ImageDetailFragment;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.demo.BaseFragmentActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseFragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_DELETE_IDS = "fileIds";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	
	private static final String TAG = "ImagePagerActivity";

	private TextView indicator;
	private ImagePagerAdapter mAdapter;
	private HackyViewPager mPager;
	/**
	 * Index of the page on screen. The delete action removes the entry at this index, so
	 * onPageSelected must keep it current.
	 */
	private int pagerPosition;
	private ArrayList<String> imgUriList;
	
	private PopupWindow mPopupWindow;
	/**
	 * Stays null until the first remote image is deleted, then holds comma-joined ids.
	 */
	private String fileIds;//删除文件的ids

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		getIntentData();

		// Saved state is read after the intent so that, after recreation, the list already
		// shortened by deletions and the ids collected so far replace the original extras.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			imgUriList = savedInstanceState.getStringArrayList(EXTRA_IMAGE_URLS);
			fileIds = savedInstanceState.getString(EXTRA_DELETE_IDS);
		}
		
		initTopViews();
		
		setTopViews();
		
		findViews();
	}

	private void getIntentData() {
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		imgUriList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_picture_list);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		
		setTopRightBtnImage(R.drawable.btn_browse_delete);
		showView(top_right_btn);
		showView(top_right_btn_image);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}
	

	private void findViews() {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgUriList);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		
		// The label starts at page 1; setCurrentItem below, called after the listener is
		// registered, corrects it when the start index is not 0.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				pagerPosition = arg0;
			}
		});
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the trimmed list and the ids so that a recreated activity keeps the deletions made
		// so far.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		outState.putStringArrayList(EXTRA_IMAGE_URLS, imgUriList);
		outState.putString(EXTRA_DELETE_IDS, fileIds);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, because a result set
		// after finishing is not delivered.
		sendResult();
		super.onBackPressed();
	}

	/**
	 * Creates one ImageDetailFragment per URL on demand; FragmentStatePagerAdapter keeps only
	 * nearby pages alive and saves the state of the rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> contentList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.contentList = fileList;
		}

		public ArrayList<String> getContentList() {
			return contentList;
		}

		public void setContentList(ArrayList<String> contentList) {
			this.contentList = contentList;
		}

		@Override
		public int getCount() {
			// A null list, as when the intent carried no URL extra, gives zero pages.
			return contentList == null ? 0 : contentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged after a
			// deletion rebuilds all pages instead of leaving the removed image's fragment on
			// screen.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			String url = contentList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}
	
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
				showPopWindow();
				break;
			default:
				break;
			}
			
		}
	};

	private void showPopWindow() {
		View layout = getLayoutInflater().inflate(R.layout.popwindow_del, null);
		
		LinearLayout deleteLy = (LinearLayout) layout.findViewById(R.id.id_linear_delete);
		LinearLayout cancelLy = (LinearLayout) layout.findViewById(R.id.id_linear_cancel);
		
		deleteLy.setOnClickListener(new View.OnClickListener() {//删除图片
			@Override
			public void onClick(View arg0) {
				// Ids are recorded before removal, because afterwards a different URL sits at
				// pagerPosition. With more than one image the list shrinks in place and the pager
				// redraws; removing the only image ends the screen with an empty list as the
				// result.
				addFileIds(imgUriList.get(pagerPosition));
				if(imgUriList.size() > 1){
					imgUriList.remove(pagerPosition);
					mAdapter.setContentList(imgUriList);
					mAdapter.notifyDataSetChanged();
					CharSequence text = getString(R.string.viewpager_indicator, pagerPosition+1, imgUriList.size());
					indicator.setText(text);
				}else{
					imgUriList.remove(pagerPosition);
					sendResult();
					finish();
				}
				
				mPopupWindow.dismiss();
			}
			
		});
		
		cancelLy.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
			
		});

		mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A background is what lets the focusable popup close on Back or on a touch outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
	}
	
	//记录选择远程删除的图片
	protected void addFileIds(String imageUrl) {
		
		if(imageUrl.startsWith("http")){//远程图片
			String temp = imageUrl.replaceAll(ConfigUtil.SERVER_IMAGE, "");
			if(fileIds == null){
				fileIds = StringUtil.getNumbers(temp);
			}else{
				fileIds += ","+StringUtil.getNumbers(temp);
			}
			LogTrace.i(TAG, "addFileIds", "fileIds = "+fileIds);
		}
	}

	protected void sendResult(){
		Intent intent = new Intent(ImagePagerActivity.this, TakePictureImageActivity.class);
		intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, imgUriList);
		if(!StringUtil.isEmpty(fileIds)){
			intent.putExtra(EXTRA_DELETE_IDS, fileIds);
		}

		setResult(RESULT_OK, intent);
	}

}
