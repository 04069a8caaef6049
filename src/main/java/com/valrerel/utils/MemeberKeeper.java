/*
 * Keeps one Member as a Gson JSON string under a single key of a private preferences file, reads
 * it back into a Member or removes it; a null from getOauth means nothing is saved or it was
 * cleared.
 */
package com.valrerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valrerel.bean.Member;

/**
 * Keeps the signed-in member in the shared preferences, as JSON.
 */
public class MemeberKeeper {

	private static final String PREFS_NAME = "member";
	private static final String KEY_MEMBER = "member";

	/** 保存登录的会员 */
	public static void saveOAuth(Member member, Context context) {
		// commit writes the change to disk on the calling thread before it returns.
		getPreferences(context).edit()
				.putString(KEY_MEMBER, new Gson().toJson(member)).commit();
	}

	/** 读取登录的会员，未登录时为 null */
	public static Member getOauth(Context context) {
		String json = getPreferences(context).getString(KEY_MEMBER, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, Member.class);
	}

	/** 注销 */
	public static void clearOauth(Context context) {
		getPreferences(context).edit().remove(KEY_MEMBER).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
