/*
 * Holds the labels and drawable ids for a grid of five menu entries and a one-entry bottom bar,
 * with lookups from a label to its icon. The label and icon arrays are parallel, so index i of
 * Item0 pairs with index i of Item0_icon.
 */
package com.valrerel.utils;

import com.valrerel.main.R;

import java.util.HashMap;
import java.util.Map;

public class Data {


	public static String[] Item0 = new String[] { "高新人才", "信用服务", "西安创业园",
			"高新圈", "用户建议" };
	public static int[] Item0_icon = new int[] { R.drawable.view_gxrc_new,
			R.drawable.view_xyfw, R.drawable.cyy_item, R.drawable.view_gxq,
			R.drawable.view_yhjy };

	public static String[] ItemBottom = new String[] { "聚智" };
	public static int[] ItemBottom_icon = { R.drawable.view_jz };

	/**
	 * Builds a fresh label-to-id map on each call, storing ids as strings and parsing them back,
	 * so "聚智" yields R.drawable.view_jz. An unknown label gets null from the map, and
	 * Integer.valueOf then throws NumberFormatException.
	 */
	public static int getIconId(String info) {
		Map<String, String> temp = new HashMap<String, String>();
		temp.clear();
		String value_gxrc = String.valueOf(R.drawable.view_gxrc_new);
		String view_xyfw = String.valueOf(R.drawable.view_xyfw);
		String cyy_item = String.valueOf(R.drawable.cyy_item);
		String view_gxq = String.valueOf(R.drawable.view_gxq);
		String value_yhjy = String.valueOf(R.drawable.view_yhjy);
		String value_jz = String.valueOf(R.drawable.view_jz);
		temp.put("高新人才", value_gxrc);
		temp.put("信用服务", view_xyfw);
		temp.put("西安创业园", cyy_item);
		temp.put("高新圈", view_gxq);
		temp.put("用户建议", value_yhjy);
		temp.put("聚智", value_jz);

		return Integer.valueOf(temp.get(info));
	}

	/**
	 * Uses the same six-entry map as getIconId, so any label from either array resolves here too.
	 */
	public static int getIconBottomId(String info) {
		Map<String, String> temp = new HashMap<String, String>();
		temp.clear();
		String value_gxrc = String.valueOf(R.drawable.view_gxrc_new);
		String view_xyfw = String.valueOf(R.drawable.view_xyfw);
		String cyy_item = String.valueOf(R.drawable.cyy_item);
		String view_gxq = String.valueOf(R.drawable.view_gxq);
		String value_yhjy = String.valueOf(R.drawable.view_yhjy);
		String value_jz = String.valueOf(R.drawable.view_jz);
		temp.put("高新人才", value_gxrc);
		temp.put("信用服务", view_xyfw);
		temp.put("西安创业园", cyy_item);
		temp.put("高新圈", view_gxq);
		temp.put("用户建议", value_yhjy);
		temp.put("聚智", value_jz);

		return Integer.valueOf(temp.get(info));
	}
}
