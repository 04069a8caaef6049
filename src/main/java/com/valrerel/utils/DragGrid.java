package com.valrerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valrerel.bean.ContentItem;

/**
 * Grid of the home screen (mode 0) or of the add popup (mode 1). On the home screen a long press
 * on an item lifts a copy of it that follows the finger. The page listener hears: 1 drag started,
 * 2 over the trash (the bottom eighth of the screen), 3 off the trash, 0 turn to a page (finger at
 * the left or right tenth of the screen), 5 dropped on the trash (Configure.removeItem is the
 * item's position) and 4 drag ended otherwise. Dropped on a slot, the item change listener is
 * told the item's position, the slot's position and the pages turned since the drag started.
 * Empty (null) and filler ("none") slots cannot be dragged. Popup grids only take taps.
 */
public class DragGrid extends GridView {

	private Vibrator vibrator;
	private G_PageListener pageListener;
	private G_ItemChangeListener itemChangeListener;

	private boolean dragging;
	private boolean overTrash;
	private int dragPosition;
	private int startPage;
	private View dragItem;
	private View overlayHost;
	private BitmapDrawable dragImage;
	private int[] itemInWindow = new int[2];
	// Where the finger went down, in this grid and on the screen.
	private int downX;
	private int downY;
	private float downRawX;
	private float downRawY;

	public DragGrid(Context context, Vibrator vibrator, int mode) {
		super(context);
		this.vibrator = vibrator;
		if (mode == 0) {
			setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					return startDrag(view, position);
				}
			});
		}
	}

	private boolean startDrag(View item, int position) {
		ContentItem content = (ContentItem) getAdapter().getItem(position);
		if (content == null || content.getText() == null
				|| content.getText().equals("none")) {
			return false;
		}
		dragging = true;
		overTrash = false;
		dragPosition = position;
		startPage = Configure.currentPage;
		dragItem = item;
		// The copy is drawn over the whole window, so it stays in view while the pages scroll.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, item.getWidth()),
				Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap));
		dragImage = new BitmapDrawable(getResources(), bitmap);
		dragImage.setAlpha(180);
		item.getLocationInWindow(itemInWindow);
		overlayHost = getRootView();
		overlayHost.getOverlay().add(dragImage);
		moveImage(downRawX, downRawY);
		item.setVisibility(View.INVISIBLE);
		vibrator.vibrate(50);
		// The pager must not take the moves of a drag as a swipe.
		getParent().requestDisallowInterceptTouchEvent(true);
		pageListener.page(1, 0);
		return true;
	}

	private void moveImage(float rawX, float rawY) {
		int left = itemInWindow[0] + (int) (rawX - downRawX);
		int top = itemInWindow[1] + (int) (rawY - downRawY);
		Bitmap bitmap = dragImage.getBitmap();
		dragImage.setBounds(left, top, left + bitmap.getWidth(),
				top + bitmap.getHeight());
		overlayHost.invalidate();
	}

	/** Tells the listener when the finger enters or leaves the trash. */
	private void checkTrash(float rawY) {
		boolean over = rawY >= Configure.screenHeight * 7 / 8;
		if (over != overTrash) {
			overTrash = over;
			pageListener.page(over ? 2 : 3, 0);
		}
	}

	/** Turns to the page beside the current grid page when the finger is at a screen edge. */
	private void checkEdge(float rawX) {
		if (overTrash || Configure.isChangingPage) {
			return;
		}
		int edge = Configure.screenWidth / 10;
		int page = Configure.currentPage;
		if (rawX < edge && page > 1) {
			page--;
		} else if (rawX > Configure.screenWidth - edge
				&& page < Configure.countPages - 1) {
			page++;
		} else {
			return;
		}
		Configure.isChangingPage = true;
		pageListener.page(0, page);
	}

	private void endDrag(MotionEvent ev, boolean dropped) {
		dragging = false;
		overlayHost.getOverlay().remove(dragImage);
		overlayHost.invalidate();
		dragItem.setVisibility(View.VISIBLE);
		if (dropped && overTrash) {
			// The item is removed from the page it came from, so that page is shown again first.
			if (Configure.currentPage != startPage) {
				pageListener.page(0, startPage);
			}
			Configure.removeItem = dragPosition;
			pageListener.page(5, 0);
			return;
		}
		if (dropped) {
			// Every home page has the same slots, so the slot under the finger on the page shown
			// is found among this grid's own children.
			int to = pointToPosition(downX + (int) (ev.getRawX() - downRawX),
					downY + (int) (ev.getRawY() - downRawY));
			int count = Configure.currentPage - startPage;
			if (to != INVALID_POSITION && (to != dragPosition || count != 0)) {
				itemChangeListener.change(dragPosition, to, count);
			}
		}
		pageListener.page(4, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			downRawX = ev.getRawX();
			downRawY = ev.getRawY();
		}
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			moveImage(ev.getRawX(), ev.getRawY());
			checkTrash(ev.getRawY());
			checkEdge(ev.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			checkTrash(ev.getRawY());
			endDrag(ev, true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(ev, false);
			break;
		}
		return true;
	}

	public void setPageListener(G_PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOnItemChangeListener(G_ItemChangeListener itemChangeListener) {
		this.itemChangeListener = itemChangeListener;
	}

	/** Drag events; cases as in the class comment, page only for case 0. */
	public interface G_PageListener {
		void page(int cases, int page);
	}

	/** An item dropped on another slot: from on the page count pages back, to on the page shown. */
	public interface G_ItemChangeListener {
		void change(int from, int to, int count);
	}
}
