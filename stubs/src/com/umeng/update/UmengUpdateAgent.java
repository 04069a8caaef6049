// Stands in for the Umeng app-update SDK (com.umeng.update), which no Maven repository serves.
// The check asks the backend replacement in stubs/ (see CHECK_URL) instead of Umeng's servers.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks the update server whether a version newer than the installed one exists and reports the
 * answer to the listener on the main thread (statuses in UmengUpdateListener).
 */
public class UmengUpdateAgent {

	/** Answers versionCode=N with whether a newer version exists, its name and its text. */
	static final String CHECK_URL = "http://api.example/app/checkUpdate";

	private static boolean updateAutoPopup = true;
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener updateListener;

	/** With true, a found update shows the dialog by itself (the listener is still called). */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	/** With true, an update found while the device is not on wifi is reported as status 2. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Checks off the main thread. The listener and settings in force now are the ones used, so a
	 * later setUpdateListener does not steal this answer.
	 */
	public static void update(final Context context) {
		final Context appContext = context.getApplicationContext();
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		final boolean onlyWifi = updateOnlyWifi;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				UpdateResponse found = null;
				int status;
				try {
					found = check(appContext);
					if (found == null) {
						status = 1;
					} else if (onlyWifi && !isWifi(appContext)) {
						status = 2;
					} else {
						status = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					status = 3;
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = found;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (autoPopup && updateInfo != null) {
							showUpdateDialog(context, updateInfo);
						}
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		}, "UmengUpdateAgent").start();
	}

	/** Shows the newer version's name and text; context must be an Activity. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version)
				.setMessage(updateInfo.updateLog).setPositiveButton("知道了", null)
				.show();
	}

	/** The newer version, or null when the installed one is the latest. Failures are thrown. */
	private static UpdateResponse check(Context context) throws Exception {
		int versionCode = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("versionCode", String.valueOf(versionCode)));
		IHttp http = new HttpURLConnectionImp();
		JSONObject json = new JSONObject(http.get(CHECK_URL, params));
		if (json.getInt("code") != 0) {
			throw new IllegalStateException(json.optString("message"));
		}
		if (!json.getBoolean("hasUpdate")) {
			return null;
		}
		UpdateResponse response = new UpdateResponse();
		response.version = json.getString("version");
		response.updateLog = json.getString("updateLog");
		return response;
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
