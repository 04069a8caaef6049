package com.valrerel.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Loading / empty / error states of a list. On the first show call a state view is put next to the
 * list, in its parent and with the same layout params, and made the list's empty view: it is shown
 * in place of the list while the list's adapter is empty, and the list comes back as soon as the
 * adapter has rows. Until a show call the list stays as it is.
 */
public class EmptyLayout {

	private Activity mActivity;
	private AdapterView<?> mListView;
	private FrameLayout mStateView; // holds the three state views, one visible at a time
	private View mLoadingView;
	private TextView mEmptyView;
	private LinearLayout mErrorView;
	private Button mErrorButton;
	private View.OnClickListener mErrorButtonClickListener;

	/**
	 * @param listView the list (an AdapterView, e.g. XListView or ExpandableListView)
	 */
	public EmptyLayout(Activity activity, View listView) {
		mActivity = activity;
		mListView = (AdapterView<?>) listView;
	}

	/** The error view's "重试" button calls this listener; without one the button stays hidden. */
	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButtonClickListener = listener;
		if (mErrorButton != null) {
			mErrorButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoading() {
		show(0);
	}

	public void showEmpty() {
		show(1);
	}

	public void showError() {
		show(2);
	}

	private void show(int state) {
		if (mStateView == null && !build()) {
			return;
		}
		mLoadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
	}

	/** Builds the state views and puts them beside the list; false when the list has no parent. */
	private boolean build() {
		ViewGroup parent = (ViewGroup) mListView.getParent();
		if (parent == null) {
			return false;
		}
		float density = mActivity.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		mStateView = new FrameLayout(mActivity);

		LinearLayout loading = new LinearLayout(mActivity);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER_HORIZONTAL);
		loading.addView(new ProgressBar(mActivity));
		loading.addView(label("正在加载...", pad));
		mLoadingView = loading;
		mStateView.addView(mLoadingView, center);

		mEmptyView = label("暂无数据", pad);
		mStateView.addView(mEmptyView, new FrameLayout.LayoutParams(center));

		mErrorView = new LinearLayout(mActivity);
		mErrorView.setOrientation(LinearLayout.VERTICAL);
		mErrorView.setGravity(Gravity.CENTER_HORIZONTAL);
		mErrorView.addView(label("加载失败，请检查网络", pad));
		mErrorButton = new Button(mActivity);
		mErrorButton.setText("重试");
		mErrorButton.setVisibility(mErrorButtonClickListener != null ? View.VISIBLE : View.GONE);
		mErrorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mErrorButtonClickListener != null) {
					mErrorButtonClickListener.onClick(v);
				}
			}
		});
		mErrorView.addView(mErrorButton);
		mStateView.addView(mErrorView, new FrameLayout.LayoutParams(center));

		parent.addView(mStateView, parent.indexOfChild(mListView) + 1,
				copyParams(mListView.getLayoutParams()));
		mListView.setEmptyView(mStateView);
		return true;
	}

	private TextView label(String text, int pad) {
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/** A copy of the list's layout params, so the state view takes the list's place. */
	private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams lp) {
		if (lp instanceof LinearLayout.LayoutParams) {
			return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		}
		if (lp instanceof RelativeLayout.LayoutParams) {
			return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		}
		if (lp instanceof FrameLayout.LayoutParams) {
			return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		}
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
		}
		if (lp != null) {
			return new ViewGroup.LayoutParams(lp);
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
