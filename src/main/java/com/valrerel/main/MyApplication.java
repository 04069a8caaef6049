package com.valrerel.main;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the instance the static helpers reach (CommonConstants reads its shared
 * preferences through it), the image loader's configuration and the network check.
 */
public class MyApplication extends Application {

	/** 新闻列表每页条数 */
	private static final int PAGE_SIZE = 10;

	private static MyApplication instance;

	private boolean login;
	private boolean flag;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 网络是否可用：有一个已连接的活动网络
	 */
	public boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The page size the news requests send. */
	public int getPageSize() {
		return PAGE_SIZE;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
