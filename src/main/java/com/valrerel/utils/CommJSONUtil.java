package com.valrerel.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJSONUtil {

	/**
	 * Returns the value under str. Gives an empty string when parsing fails or the key is absent.
	 */
	public static String getString(String Json, String str) {
		JSONObject jsonObejcet;
		String result = "";
		try {
			jsonObejcet = new JSONObject(Json);
			result = jsonObejcet.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the "ok" field. Gives false when parsing fails or the field is missing or not boolean.
	 */
	public static boolean getBoolean(String message) {
		JSONObject jsonObejcet;
		boolean ok = false;
		try {
			jsonObejcet = new JSONObject(message);
		    ok = jsonObejcet.getBoolean("ok");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ok;
	}
}
