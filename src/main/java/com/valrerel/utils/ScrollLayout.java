package com.valrerel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valrerel.main.R;

/**
 * Horizontal pager: each child is one page as wide as the layout. A horizontal swipe scrolls the
 * pages and, on release, snaps to the next or previous page (a fling) or to the nearest one. Taps
 * and long presses stay with the children. The home pager keeps Configure.currentPage equal to the
 * page shown; the add popup's pager (R.id.popviews) leaves it alone.
 */
public class ScrollLayout extends ViewGroup {

	/** Fling speed, in pixels per second, that turns the page whatever the distance. */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private PageListener pageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Pages may have been removed while a later one was shown.
		if (count > 0 && mCurScreen > count - 1) {
			setPage(count - 1);
		}
		// A snap still running goes on from where it is; otherwise the page shown is put in place.
		mScroller.computeScrollOffset();
		if (mScroller.isFinished() && !mIsBeingDragged) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Scrolls to the page whichScreen (kept within the pages there are).
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.forceFinished(true);
			mScroller.startScroll(getScrollX(), 0, delta, 0, 400);
			invalidate();
		}
		setPage(whichScreen);
	}

	/** Snaps to the page that covers most of the layout. */
	private void snapToDestination() {
		int width = getWidth();
		snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
	}

	private void setPage(int page) {
		boolean changed = page != mCurScreen;
		mCurScreen = page;
		if (getId() != R.id.popviews) {
			Configure.currentPage = page;
		}
		if (changed && pageListener != null) {
			pageListener.page(page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a move mostly sideways and longer than the touch slop becomes a swipe; the pages
			// then follow the finger from where it went down.
			float dx = Math.abs(ev.getX() - mLastMotionX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			mIsBeingDragged = true;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			mIsBeingDragged = false;
			if (event.getAction() == MotionEvent.ACTION_UP
					&& velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/** Told the new page whenever the page shown changes. */
	public interface PageListener {
		void page(int page);
	}
}
