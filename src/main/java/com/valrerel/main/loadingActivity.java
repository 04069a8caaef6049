/*
 * Splash screen that plays the bg_loading frame animation once and then moves on. init adds up the
 * frame durations and posts redTo on the handler with that delay. redTo reads the "isGuide" flag
 * and sends message 2 or 1 back to the same handler. handleMessage then starts laucherActiity or
 * GuideActivity and finishes this activity.
 */
package com.valrerel.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;

/**
 * just for loading ，to determine the activity which will go to
 */
public class loadingActivity extends SherlockActivity implements Handler.Callback {

	private ImageView loadView;
	/**
	 * Created in init with this activity as its callback, so the delayed redTo and the messages it
	 * sends both run on the main thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_loading);

		getActionBar().hide(); // 隐藏导航菜单
		Utils.initScreen(getApplicationContext());
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		init();
	}

	private void init() {
		loadView = (ImageView) findViewById(R.id.loadView);
		loadView.setImageResource(R.drawable.bg_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		// 等待整段加载动画播放完毕再跳转
		int ms = 0;
		// For example, 12 frames of 100 ms each give ms = 1200, the moment the last frame ends.
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
			ms += animationDrawable.getDuration(i);

		handler = new Handler(this);
		handler.postDelayed(new redTo(), ms);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1：去到引导页；2：去到启动的Activity
		switch (msg.what) {
			// Case 2 applies the slide transition after finish, while case 1 goes through
			// CommonConstants.toActivity with no extras. Returning false also passes the message
			// to the plain Handler's own handleMessage, which does nothing.
			case 2:
				Intent intent = new Intent(loadingActivity.this, laucherActiity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 1:
				CommonConstants.toActivity(loadingActivity.this, GuideActivity.class, null);
				finish();
				break;
		}
		return false;
	}

	/**
	 * 根据是否已看过引导页决定跳转的页面
	 */
	class redTo implements Runnable {
		private boolean finished;

		@Override
		public void run() {
			do {
				redirectTo();
			}
			while (!finished);
		}

		private void redirectTo() {
			// finished is set before the message is sent, so the do-while in run calls redirectTo
			// exactly once.
			finished = true;
			// 有了本地化存储之后，可以根据本地化存储判断是否引入
			if (CommonConstants.getSharedPBoolean("isGuide")) { // true : 不需要引入
				handler.sendEmptyMessage(2);
			}
			else { // false : 需要引入
				handler.sendEmptyMessage(1);
			}
		}
	}
}
