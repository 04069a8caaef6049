/*
 * Every adapter change goes through fill, which rebuilds all children from the adapter. onMeasure
 * then sizes the children and stores in mMaxOffset how far the row can scroll, and onLayout places
 * the children side by side, shifted left by mOffset. Each touch reaches the children first and
 * then the GestureDetector. Its scroll callback moves mOffset within 0..mMaxOffset and requests a
 * layout, and its tap callback maps the touch point back to a child.
 */
package com.valrerel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's views out in one row, left to right. Each item is at least an equal
 * share of the width, so a few items fill the row; a row wider than the view scrolls sideways
 * with the finger. A tap on an item performs the item click. Views are not recycled (meant for
 * short lists such as a menu).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffset = 0; // horizontal scroll, in pixels
	/**
	 * Largest allowed mOffset, set in onMeasure: how much wider the row is than the view, never
	 * below 0.
	 */
	private int mMaxOffset = 0;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a drag to the left raises
				// the offset and moves the content left. The sum is clamped: 700 + 40 with a
				// maximum of 720 gives 720.
				int offset = Math.max(0, Math.min(mMaxOffset, mOffset + (int) distanceX));
				if (offset != mOffset) {
					mOffset = offset;
					requestLayout();
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A child's index is its adapter position, because fill adds one child per
				// position, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// Every tap selects its item, however soon it follows the previous one.
		mGesture.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unhooked so that the old adapter's later changes no longer rebuild this row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		fill();
	}

	/** Replaces the children with the adapter's views. */
	private void fill() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No convert view is passed, so every fill creates fresh views.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				// Added without its own layout request; the single requestLayout after the loop
				// covers every child.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		// A width of 1080 with 4 children gives a share of 270, so a child 200 wide is measured
		// again at exactly 270. With 6 children each 300 wide the share is 180, none is widened,
		// and the row totals 1800.
		int share = count > 0 ? width / count : 0;
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		int total = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			if (child.getMeasuredWidth() < share) {
				child.measure(MeasureSpec.makeMeasureSpec(share, MeasureSpec.EXACTLY), childHeightSpec);
			}
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			total += child.getMeasuredWidth();
		}
		// With no width limit the view takes the whole row, which leaves mMaxOffset at 0.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = total;
		}
		int height = maxHeight;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, heightSize);
		}
		// In the 6-child example this allows 1800 - 1080 = 720 pixels of scroll. Clamping mOffset
		// keeps a shrunken row from showing space past its last child.
		mMaxOffset = Math.max(0, total - width);
		mOffset = Math.min(mOffset, mMaxOffset);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// All children sit at the top edge. With mOffset 100 and widths of 300, their left edges
		// are -100, 200 and 500.
		int x = -mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// The detector sees every event, including those a child consumed. Returning true keeps
		// the rest of the gesture coming here.
		mGesture.onTouchEvent(ev);
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
