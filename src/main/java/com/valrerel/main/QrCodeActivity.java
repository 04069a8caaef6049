/*
 * Shows a screen built from the about layout; its right bottom-bar button opens a full-screen
 * share menu. showPopMenu inflates a new menu view on each call but creates the PopupWindow only
 * once, swapping in the new content each time. Each share target only shows a toast and prints a
 * line. Tapping the menu's backdrop dismisses it, while the left button and the back key go
 * through CommonConstants.back.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;

public class QrCodeActivity extends SherlockActivity implements OnClickListener {
	private BottomView bottom_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Utils.initScreen(getApplicationContext());
		// Screens wider than 1100 get a fixed 400 dp column.
		if(ScreenInfo.screen_width > 1100){
			RelativeLayout relativeLayout = (RelativeLayout) this
					.findViewById(R.id.CommonLayout);

			ViewGroup.LayoutParams slideShowViewparams = relativeLayout
					.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400f);
			slideShowViewparams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
			
		}
		// init must run before the listeners below, because it is what looks up bottom_view.
		init();
		bottom_view.setRightImgOnClickListener(new OnClickListener(
) {

			@Override
			public void onClick(View v) {
				showPopMenu();
			}

		});
		bottom_view.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonConstants.back(QrCodeActivity.this);
			}

		});
	}

	private void init() {
		this.bottom_view = (BottomView) findViewById(R.id.bottom_view);
	}

	private PopupWindow mpopupWindow;


	@SuppressLint("ShowToast")
	private void showPopMenu() {
		// A fresh view on each call restarts both animations: the whole menu fades in while the
		// share_popup panel slides up from the bottom.
		View view = View.inflate(getApplicationContext(),
				R.layout.pop_share, null);
		
		FrameLayout wei_chat_layout = (FrameLayout) view.findViewById(R.id.wei_chat_layout);
		FrameLayout friend_circle = (FrameLayout) view
				.findViewById(R.id.friend_circle);
		FrameLayout sina = (FrameLayout) view.findViewById(R.id.sina);
		FrameLayout qq = (FrameLayout) view.findViewById(R.id.qq);
		FrameLayout qq_zone = (FrameLayout) view.findViewById(R.id.qq_zone);
		FrameLayout collect_article = (FrameLayout) view
				.findViewById(R.id.collect_article);
		// The five targets share this activity's onClick, which switches on the view id; the first
		// target has its own inline listener instead.
		friend_circle.setOnClickListener(this);
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		qq_zone.setOnClickListener(this);
		collect_article.setOnClickListener(this);
		wei_chat_layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "微信", 1000).show();
				System.out.println("您点击了微信分享");
			}
			
		});
		// A click landing on the root, outside any target, closes the menu.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout share_popup = (LinearLayout) view
				.findViewById(R.id.share_popup);
		share_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is built once and kept in mpopupWindow. The background drawable, together
		// with focusable and outside-touchable, lets an outside touch or the back key dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
			mpopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		}
		// The content is replaced on every call, so reopening shows the newly inflated view with
		// its listeners.
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Handles the five share targets wired in showPopMenu. Each one shows a short toast and prints
	 * to standard output, and the menu stays open afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_circle:
			Toast.makeText(getApplicationContext(), "朋友圈", 1000).show();
			System.out.println("您点击了朋友圈分享");
			break;
		case R.id.sina:
			Toast.makeText(getApplicationContext(), "新浪", 1000).show();
			System.out.println("您点击了新浪分享");
			break;
		case R.id.qq:
			Toast.makeText(getApplicationContext(), "qq", 1000).show();
			System.out.println("您点击了qq分享");
			break;
		case R.id.qq_zone:
			Toast.makeText(getApplicationContext(), "qq空间", 1000).show();
			System.out.println("您点击了qq空间分享");
			break;
		case R.id.collect_article:
			Toast.makeText(getApplicationContext(), "收藏文章", 1000).show();
			System.out.println("您点击了收藏文章");
			break;
		}
	}
	
	/**
	 * Back goes through CommonConstants.back; other keys, such as volume, keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}

		// Returning true for back without calling super stops the default back handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
