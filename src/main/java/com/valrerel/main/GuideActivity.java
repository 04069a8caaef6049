/*
 * Runs the launch screen. It starts the push and crash-report libraries, posts a token request in
 * the background, resets stored flags after a version change, and plays a loading animation. Once
 * the animation's total duration has passed, it opens laucherActiity. The shared boolean isGuide
 * picks the animation: when it is false, launcher and bottom-item rows are deleted from
 * LaucherDataBase and init1 plays bg_loading1; otherwise init plays bg_loading. The skip button
 * sets state to 1 and opens laucherActiity at once, so the delayed redTo then does nothing.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.igexin.sdk.PushManager;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class GuideActivity extends SherlockActivity {
	/**
	 * Holds the most recently created instance; set in onCreate.
	 */
	public static GuideActivity instance = null;
	private Context context;
	private ViewGroup viewPics;
	private ViewGroup viewPoints;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;

	private ImageView loadView;
	private Handler handler;
	/**
	 * Stays 0 until the skip button is pressed, then becomes 1; redTo opens the next screen only
	 * while it is 0.
	 */
	private int state = 0;

	private Button to_luatbtn;
	AnimationDrawable animationDrawable1;
	AnimationDrawable animationDrawable2;
	private SharedPreferences pushsPreferences;
	private String clientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getActionBar().hide();
		context = GuideActivity.this.getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guide_page0_0, null));
		pageViews.add(inflater.inflate(R.layout.guide_page0_1, null));
		pageViews.add(inflater.inflate(R.layout.guide_page0_2, null));
		pageViews.add(inflater.inflate(R.layout.guide_page0_3, null));

		pageViews.add(inflater.inflate(R.layout.guide_page1, null));
		pageViews.add(inflater.inflate(R.layout.guide_page2, null));
		pageViews.add(inflater.inflate(R.layout.guide_page3, null));

		// One dot per page, seven in all, indexed like pageViews.
		imageViews = new ImageView[pageViews.size()];
		viewPics = (ViewGroup) inflater.inflate(R.layout.ac_guide, null);
		viewPager = (ViewPager) viewPics.findViewById(R.id.guidePages);
		viewPoints = (ViewGroup) viewPics.findViewById(R.id.viewGroup);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		new NotiyfThread().execute();
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuideActivity.this);
			// Each dot is 20 by 20 pixels; only the first starts as focused, matching page 0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.common_dot_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.common_dot_normal);
			}

			viewPoints.addView(imageViews[i]);
		}
		viewPoints.setVisibility(View.GONE);
		// 检查是否更新版本
		if (Double.valueOf(CommonConstants.getVersionCode()) < CommonConstants
				.getVersionName(context)) {
			CommonConstants.clearSharedBoolean();
			CommonConstants.setVersion(String.valueOf(CommonConstants
					.getVersionName(context)));
			System.out.println("进入这个");

		}

		setContentView(R.layout.ac_loading);
		Utils.initScreen(this.getApplicationContext());
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams(); // 取控件当前的布局参数
			slideShowViewparams.width = Utils.dip2px(400);// 控件的宽强制设成400dp
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;// 控件的高充满父布局
			relativeLayout.setLayoutParams(slideShowViewparams); // 使设置好的布局参数应用到控件
		}
		// 跳过按钮
		to_luatbtn = (Button) findViewById(R.id.to_luatbtn);
		to_luatbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state = 1;
				// Stops the animation started at the end of onCreate, chosen by the same isGuide
				// test.
				if (!CommonConstants.getSharedPBoolean("isGuide")) {
					animationDrawable2.stop();
				} else {
					animationDrawable1.stop();
				}
				Intent intent = new Intent(GuideActivity.this,
						laucherActiity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
		// First-run branch: stored launcher and bottom-item rows are removed before init1 plays
		// the first-run animation.
		if (!CommonConstants.getSharedPBoolean("isGuide")) {
			LaucherDataBase database = new LaucherDataBase(this);
			database.open();
			database.deleteLauncher();
			database.deleteBottomItem();
			database.close();
			init1();
		} else {
			init();
		}

	}

	@Override
	protected void onDestroy() {
		// A screen left during the animation opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 向服务器提交clientId
	 */
	public class NotiyfThread extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

			// Offline only adds a toast; the request still runs in doInBackground.
			if (MyApplication.getInstance().isOpenNetwork(context) == false)
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// 发送post请求
			String response = null;
			IHttp httpRequest = new HttpURLConnectionImp();

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("code", "oncurrent"));
			list.add(new BasicNameValuePair("AndroidToken",
					String.valueOf(clientId)));
		
			try {
				// The reply is returned but onPostExecute ignores it; any exception leaves it
				// null.
				response = httpRequest.post(URLs.GET_HEAD_IMG, list);
				
			} catch (Exception e) {

				e.printStackTrace();

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	private void init() {
		loadView = (ImageView) findViewById(R.id.loadView);
		loadView.setImageResource(R.drawable.bg_loading);
		animationDrawable1 = (AnimationDrawable) loadView.getDrawable();
		animationDrawable1.start();
		// 多次进入
		int duration = 0;
		// Sums all frame durations so the redirect fires when one pass of the animation ends.
		// Example: 4 frames of 250 ms give a delay of 1000 ms.
		for (int i = 0; i < animationDrawable1.getNumberOfFrames(); i++) {
			duration += animationDrawable1.getDuration(i);
		}
		
		handler = new Handler();
		// The Handler is made on the UI thread, so redTo runs there and can start the next
		// activity; onDestroy removes it if the screen closes first.
		handler.postDelayed(new redTo(), duration);
	}

	private void init1() {
		loadView = (ImageView) findViewById(R.id.loadView);
		loadView.setImageResource(R.drawable.bg_loading1);
		animationDrawable2 = (AnimationDrawable) loadView.getDrawable();
		animationDrawable2.start();
		// 第一次进入
		int duration = 0;
		for (int i = 0; i < animationDrawable2.getNumberOfFrames(); i++) {
			duration += animationDrawable2.getDuration(i);
		}
		handler = new Handler();
		handler.postDelayed(new redTo(), duration);
	}

	class redTo implements Runnable {
		private boolean finished;

		@Override
		public void run() {
			// The loop ends after one pass either way: redirectTo sets finished, and a nonzero
			// state sets it directly.
			do {
				if (state == 0) {
					redirectTo();
				} else {
					finished = true;
				}
			} while (!finished);
		}

		private void redirectTo() {
			finished = true;
			Intent intent = new Intent(GuideActivity.this,
					laucherActiity.class);
			startActivity(intent);
			// finish keeps this screen out of the back stack, so going back from the launcher does
			// not return here.
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View v, int position) {

			((ViewPager) v).addView(pageViews.get(position));
			// Only the last page carries the start button; a page without one is left without a
			// listener.
			if (position == pageViews.size() - 1) {
				ImageButton mStartWeiboImageButton = (ImageButton) v
						.findViewById(R.id.start);
				if (mStartWeiboImageButton != null)
					mStartWeiboImageButton
							.setOnClickListener(ImageButton_OnClickListener);
			}
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return v == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// Each pass re-marks the selected dot, and every other index is reset, so exactly
				// one dot ends focused.
				imageViews[position]
						.setBackgroundResource(R.drawable.common_dot_focused);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.common_dot_normal);
				}
			}

		}
	}

	private View.OnClickListener ImageButton_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonConstants.toActivity(GuideActivity.this,
					laucherActiity.class, null);
			finish(); // 加上finish，不留下启动该activity的痕迹
		}

	};

	

}
