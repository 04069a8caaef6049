/*
 * Shared, mutable static screen metrics that stay zero until something assigns them.
 */
package com.valrerel.constants;

public class ScreenInfo {
	public static int screen_width;
	public static int screen_height;
	public static int screen_densityDpi;
	public static float screen_density;


}
