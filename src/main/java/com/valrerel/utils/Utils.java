package com.valrerel.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.valrerel.constants.ScreenInfo;

/**
 * 屏幕相关的工具方法
 */
public class Utils {

	/**
	 * Fills ScreenInfo from the context's display metrics. dip2px reads the density it stores,
	 * so this runs first.
	 */
	public static void initScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenInfo.screen_width = dm.widthPixels;
		ScreenInfo.screen_height = dm.heightPixels;
		ScreenInfo.screen_densityDpi = dm.densityDpi;
		ScreenInfo.screen_density = dm.density;
	}

	/** dp to pixels, rounded, with the density initScreen stored. */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * ScreenInfo.screen_density + 0.5f);
	}

	/** 是否平板：large 或 xlarge 屏幕 */
	public static boolean isPad(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
