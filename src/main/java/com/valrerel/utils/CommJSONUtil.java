package com.valrerel.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJSONUtil {

	/**
	 * Returns the value under key. Gives an empty string when parsing fails or the key is absent.
	 */
	public static String getString(String json, String key) {
		JSONObject jsonObject;
		String result = "";
		try {
			jsonObject = new JSONObject(json);
			result = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the "ok" field. Gives false when parsing fails or the field is missing or not boolean.
	 */
	public static boolean getBoolean(String json) {
		JSONObject jsonObject;
		boolean ok = false;
		try {
			jsonObject = new JSONObject(json);
		    ok = jsonObject.getBoolean("ok");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ok;
	}
}
