package com.valrerel.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * State of the home screen's pages and drag, shared by laucherActiity, ScrollLayout and DragGrid.
 */
public class Configure {

	/** Screens of the home pager: the index page plus the grid pages. */
	public static int countPages = 0;
	/** Pages of the add popup. */
	public static int count_pop_pages = 0;
	/** Screen the home pager shows; screen 0 is the index page, so grid page i is screen i + 1. */
	public static int currentPage = 0;
	/** Set while a drag turns the page; laucherActiity clears it once the turn has settled. */
	public static boolean isChangingPage = false;
	/** Set while a dragged item is over the trash. */
	public static boolean isDelDark = false;
	/** Delete mode of the home grids. */
	public static boolean isanimation = false;
	/** Position, on the current grid page, of the item dropped on the trash. */
	public static int removeItem = 0;
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Reads the screen size and starts the home screen on its first page.
	 */
	public static void inits(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		currentPage = 0;
		isChangingPage = false;
		isDelDark = false;
		isanimation = false;
	}
}
