/*
 * Shows two tabs, waiting and done applications, as two fragments in a ViewPager below a two-part
 * header. A header tap and a page swipe both call onTopTitleClick with the same colour and
 * background pairs, so the header highlight follows the current page either way. onCreate finds
 * the pager, sets up the header, and then builds the fragments and adapter before attaching them.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.net.i4u.android.partb.fragment.TabApplyDoneFragment;
import cn.net.i4u.android.partb.fragment.TabApplyWaitFragment;

import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseFragmentActivity {
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private static final String TAG = "ApplyActivity";
	/**
	 * Position 0 holds the waiting fragment and 1 the done fragment; the header clicks and
	 * onPageSelected depend on this order.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply);
		// Must come before setViewData, which uses mViewPager.
		findViews();
		initTwoTabTopViews();
		setTwoTabTopView();
		setViewData();
	}

	private void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	private void setViewData() {
		// Creates mAdapter, so it has to run before setAdapter on the next line.
		initTabs();
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(pageChangeListener);
		// Keeps one page on each side alive, so with two tabs both fragments stay created while
		// the user switches.
		mViewPager.setOffscreenPageLimit(1);
	}

	private void setTwoTabTopView() {
		setTopTitle1(R.string.str_apply_wait, getResources().getColor(R.color.text_color_green), R.drawable.bg_tab_left_select);
		setTopTitle2(R.string.str_apply_done, getResources().getColor(R.color.text_color_white), R.drawable.bg_tab_right_normal);
		hideRightBtn(true);
		top_title1.setOnClickListener(clicklistener);
		top_title2.setOnClickListener(clicklistener);
		top_left_btn.setOnClickListener(clicklistener);
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_title1:
				onTopTitleClick(getResources().getColor(R.color.text_color_green), R.drawable.bg_tab_left_select, getResources().getColor(R.color.text_color_white),
						R.drawable.bg_tab_right_normal);
				// false switches pages without the scroll animation; when the page actually
				// changes, onPageSelected applies the same styles again.
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.top_title2:
				onTopTitleClick(getResources().getColor(R.color.text_color_white), R.drawable.bg_tab_left_normal, getResources().getColor(R.color.text_color_green),
						R.drawable.bg_tab_right_select);
				mViewPager.setCurrentItem(1, false);
				break;
			default:
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 is styled as the second tab.
			if (position == 0) {
				onTopTitleClick(getResources().getColor(R.color.text_color_green), R.drawable.bg_tab_left_select, getResources().getColor(R.color.text_color_white),
						R.drawable.bg_tab_right_normal);
			} else {
				onTopTitleClick(getResources().getColor(R.color.text_color_white), R.drawable.bg_tab_left_normal, getResources().getColor(R.color.text_color_green),
						R.drawable.bg_tab_right_select);
			}
		}
	};

	private void initTabs() {
		TabApplyWaitFragment tabApplyWaitFragment = new TabApplyWaitFragment();
		mTabs.add(tabApplyWaitFragment);
		TabApplyDoneFragment tabApplyDoneFragment = new TabApplyDoneFragment();
		mTabs.add(tabApplyDoneFragment);

		// Each fragment is created once and kept in mTabs, and getItem hands back those same
		// instances by position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mTabs.get(arg0);
			}
		};
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class and writes a log line; this screen does not
        // act on any result itself.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("1111111111111111111");
    }
}
