package com.bravoza.libs.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always position 0) and a load-more footer.
 * Pulling the header past its height and releasing refreshes; tapping the footer, or scrolling
 * until it shows, loads more while loading is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Drag is damped so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	/** vw_header, whose height inside mHeaderView is the visible part of the header. */
	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** Height of the header when fully shown (the refreshing state). */
	private int mHeaderHeight;

	private View mFooterView;
	private View mFooterContent;
	private ImageView mFooterArrow;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded = false;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderContainer = inflater.inflate(R.layout.vw_header, null);
		mHeaderContent = mHeaderContainer.findViewById(R.id.header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.header_hint_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed; its visible height is changed by the pull. (A list row
		// of height 0 would be measured as wrap_content, hence the wrapping LinearLayout.)
		mHeaderView = new LinearLayout(context);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);
		setHeaderState(false);

		mFooterView = inflater.inflate(R.layout.vw_footer, null);
		mFooterContent = ((ViewGroup) mFooterView).getChildAt(0);
		mFooterArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterLoading(false);
		mFooterContent.setVisibility(View.GONE);

		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, so it is added once, right before the first adapter.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			setFooterLoading(mLoading);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** Shows the header in its refreshing state and asks the listener for fresh data. */
	public void startRefresh() {
		mRefreshing = true;
		setHeaderState(false);
		setHeaderVisibleHeight(mHeaderHeight);
		setSelection(0);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(false);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			setFooterLoading(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	/**
	 * Arrow, progress and hint of the header: refreshing, ready to refresh on release
	 * (pulled past its height), or normal.
	 */
	private void setHeaderState(boolean ready) {
		if (mRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.header_hint_refresh_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setImageResource(ready ? R.drawable.arrow_up : R.drawable.arrow_down);
			mHeaderHint.setText(ready ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.pull_to_refresh_footer_refreshing_label : R.string.footer_hint_load_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight);
				setSelection(0);
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL: a header pulled past its height starts the refresh.
			mLastY = -1;
			if (mEnablePullRefresh && !mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
				startRefresh();
			} else if (!mRefreshing) {
				setHeaderVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After the user's scroll stops with the footer on screen, the next page is asked for.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
