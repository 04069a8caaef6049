package com.valrerel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row and a load-more footer.
 * The header is list position 0 (callers subtract 1 from item positions). Pulling the list down
 * past a threshold and releasing calls onRefresh; tapping the footer, or a scroll that ends with
 * the footer in view, calls onLoadMore. The owner ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Callbacks of the list's two gestures. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f; // finger distance per pixel of header

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent; // its height is the visible part of the header
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterView;
	private int mHeaderThreshold; // release above this height to refresh
	private float mHeaderHeight = 0; // pulled height, kept fractional
	private float mLastY = -1;
	private float mDownY = -1;
	private boolean mMovedUp = false; // last gesture moved the finger up (towards the footer)
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderThreshold = (int) (60 * density);
		int pad = (int) (8 * density);

		// header: an outer row holding a content box whose height follows the finger
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderContent.setPadding(0, 0, 0, pad);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextColor(Color.parseColor("#666666"));
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.parseColor("#999999"));
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// footer: a tappable line, hidden until setPullLoadEnable(true)
		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setText("查看更多");
		mFooterView.setTextColor(Color.parseColor("#666666"));
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, pad + pad / 2, 0, pad + pad / 2);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/** Ends a load-more: the footer reads "查看更多" again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	/** Shows the time of the last refresh under the header hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void setHeaderHeight(float height) {
		mHeaderHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = (int) mHeaderHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		setHeaderHeight(mHeaderThreshold);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + deltaY / PULL_RATIO);
				mHeaderHint.setText(mHeaderHeight > mHeaderThreshold ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMovedUp = mDownY - ev.getRawY() > 0;
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeaderHeight > mHeaderThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// a scroll towards the end that stops with the footer in view loads the next page
		if (scrollState == SCROLL_STATE_IDLE && mMovedUp
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
