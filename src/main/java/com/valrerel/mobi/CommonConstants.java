package com.valrerel.mobi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrerel.bean.NewsInfo;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.main.CommonJumpActivity;
import com.valrerel.main.MyApplication;
import com.valrerel.main.R;
import com.valrerel.main.laucherActiity;
import com.valrerel.utils.UIHelper;
import com.valrerel.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共方法与常量: screen changes, the stored settings (shared preferences of MyApplication), read
 * news, and opening or downloading the other apps.
 */
public class CommonConstants {

	/** Actions the picker fragments hand to OnFragmentClickListener.onFragmentClick. */
	public static final int DATE_PICKER_ACTION = 1;
	public static final int TIME_PICKER_ACTION = 2;

	/** Package of the other app to open, set by the caller of toAnotherApp. */
	public static String PACKAGENAME;
	/** Set once a member has signed in. */
	public static boolean isMcLogin = false;
	/** The registration form shown: 1 person, 2 company. */
	public static int person_or_company;

	/** Images of the banners and the news pages, kept in memory and on disc. */
	public static final DisplayImageOptions displayContentImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Flags (isGuide, islaucher…), the only ones clearSharedBoolean clears. */
	private static final String PREFS_BOOLEAN = "shared_boolean";
	/** Stored version and text size. */
	private static final String PREFS_SETTING = "setting";
	private static final String KEY_VERSION = "version";
	private static final String KEY_TEXT_SIZE = "text_size";

	/**
	 * 跳转: starts cls with the bundle as extras (when not null) and the slide transition.
	 */
	public static void toActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/** 返回 */
	public static void back(Activity activity) {
		activity.finish();
	}

	/**
	 * 回到首页: the home screen below comes back to the top (the screens above it close), and
	 * this screen closes.
	 */
	public static void toMain(Activity activity) {
		Intent intent = new Intent(activity, laucherActiity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/** A stored flag; false when never set. */
	public static boolean getSharedPBoolean(String key) {
		return preferences(PREFS_BOOLEAN).getBoolean(key, false);
	}

	public static void setSharedPBoolean(String key, boolean value) {
		preferences(PREFS_BOOLEAN).edit().putBoolean(key, value).commit();
	}

	/** Clears every stored flag (a newer version runs the first-run path again). */
	public static void clearSharedBoolean() {
		preferences(PREFS_BOOLEAN).edit().clear().commit();
	}

	/** The version stored by setVersion, as a number text; "0" before any. */
	public static String getVersionCode() {
		return preferences(PREFS_SETTING).getString(KEY_VERSION, "0");
	}

	public static void setVersion(String version) {
		preferences(PREFS_SETTING).edit().putString(KEY_VERSION, version)
				.commit();
	}

	/** The app's versionName (e.g. "1.0") as a number; 0 when it is not one. */
	public static double getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return Double.parseDouble(name);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 字体大小：1 小，2 中（未设置时），3 大 */
	public static int getTextSize() {
		return preferences(PREFS_SETTING).getInt(KEY_TEXT_SIZE, 2);
	}

	public static void setTextSize(int size) {
		preferences(PREFS_SETTING).edit().putInt(KEY_TEXT_SIZE, size).commit();
	}

	/** 记录已读新闻: the lists then grey the item. */
	public static void InsertIdToReadedNews(Context context, NewsInfo info) {
		LaucherDataBase database = new LaucherDataBase(context);
		database.open();
		database.insertNewsId(info.getId());
		database.close();
	}

	/** 设置刷新时间 on the list's pull-to-refresh header. */
	public static void setTime(XListView listView) {
		listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date()));
	}

	/**
	 * Opens the installed app of packageName; when it is not installed, CommonJumpActivity with
	 * the bundle (its skip_sign picks the page that offers the download).
	 */
	public static void toAnotherApp(Context context, String packageName,
			Bundle bundle, Activity activity) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (launch != null) {
			activity.startActivity(launch);
		} else {
			toActivity(activity, CommonJumpActivity.class, bundle);
		}
	}

	/** Offers to download and install the other app's apk from url. */
	public static void downApp(final Activity activity, final String url) {
		new AlertDialog.Builder(activity)
				.setTitle("下载提示")
				.setMessage("您还没有安装该应用，是否下载安装？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UIHelper.ToastMessage(activity, "正在下载…");
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									getDataSourceApkAndInstall(activity, url);
								} catch (Exception e) {
									e.printStackTrace();
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											UIHelper.ToastMessage(activity, "下载失败");
										}
									});
								}
							}
						}).start();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Downloads the apk at url into the app's cache folder and starts its installation. It
	 * blocks, so callers run it off the main thread; any failure is thrown.
	 */
	public static void getDataSourceApkAndInstall(final Activity activity,
			String url) throws Exception {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (!name.endsWith(".apk")) {
			name = name + ".apk";
		}
		File apk = new File(dir, name);
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The installer is handed a file:// URI, which API 24+ refuses under the default VM
		// policy (support-v4 r7 has no FileProvider).
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentSmartData() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 HH:mm */
	public static String getCurrentSmartTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	private static SharedPreferences preferences(String name) {
		return MyApplication.getInstance().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}
}
