// Stands in for the SwipeListView library (com.fortysevendeg.swipelistview), which no Maven
// repository serves.
package com.fortysevendeg.swipelistview;

/**
 * Callbacks of a SwipeListView; override the ones wanted, the others do nothing.
 */
public class BaseSwipeListViewListener {

	/** A row (its front view) was tapped; position counts the adapter's rows. */
	public void onClickFrontView(int position) {
	}

	/** Rows were dismissed; positions come highest first, so removing them in order is safe. */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
