// Stands in for the SwipeListView library (com.fortysevendeg.swipelistview), which no Maven
// repository serves. Only what the app calls: tapping a row, closing a row and dismissing one.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows report taps and dismissals to a BaseSwipeListViewListener.
 */
public class SwipeListView extends ListView {

	private static final long ANIMATION_TIME = 200;

	private BaseSwipeListViewListener swipeListViewListener;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.swipeListViewListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
			return true;
		}
		return handled;
	}

	/** Slides the row at position (an adapter position) back to its closed place. */
	public void closeAnimate(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			row.animate().translationX(0).setDuration(ANIMATION_TIME);
		}
	}

	/** Hands the position to the listener's onDismiss, which removes the row from the data. */
	public void dismiss(int position) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onDismiss(new int[] { position });
		}
	}
}
