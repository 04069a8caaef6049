/*
 * Shows an intro screen chosen by the skip_sign int extra. For codes 1 to 8, init sets the title
 * text, the main image and a clickable title image. Tapping the title image opens
 * CommonWebViewActivity with a page address under "web_sign", shows an under-construction toast,
 * or starts a download through CommonConstants.downApp, depending on the same code. The back key
 * and the bottom bar's left image both leave through CommonConstants.back.
 */
package com.valrerel.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.viewTitle;

public class CommonJumpActivity extends SherlockActivity implements
		View.OnClickListener {
	private viewTitle top_title;
	private BottomView bottom_view;
	private ImageView title_img, main_img;
	/**
	 * getIntentData overwrites the -1. getInt yields 0 when the key is absent, and 0 is the case
	 * onClick turns into a web page.
	 */
	private int skip_sign = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_jump);
		Utils.initScreen(getApplicationContext());
		// On screens wider than 1100, as read from ScreenInfo after Utils.initScreen, the panel is
		// pinned to 400 dp wide and full height.
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout CommonMetroUILeftRightLayout = (RelativeLayout) this
					.findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = CommonMetroUILeftRightLayout
					.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			CommonMetroUILeftRightLayout.setLayoutParams(slideShowViewparams);
		}
		// Must run before init, which chooses title and images from skip_sign.
		getIntentData();
		init();
	}

	private void init() {
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		top_title = (viewTitle) findViewById(R.id.top_title);
		main_img = (ImageView) findViewById(R.id.main_img);
		title_img = (ImageView) findViewById(R.id.title_img);
		
		bottom_view
		.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonConstants
						.back(CommonJumpActivity.this);
			}

		});

		// This activity is the listener; onClick dispatches on the view id.
		title_img.setOnClickListener(this);

		// Each code sets its own title text and both images; codes 2 and 5 share the same main
		// image. Codes outside 1 to 8, including 0, keep the layout defaults.
		if (skip_sign==6) {
			top_title.setLeftInfo("科技大市场");
			main_img.setImageResource(R.drawable.kjdsc_img);
			title_img.setImageResource(R.drawable.skip_kjdsc_img);
		}
		if (skip_sign==1) {
			top_title.setLeftInfo("西安创业园");
			main_img.setImageResource(R.drawable.cyy_img);
			title_img.setImageResource(R.drawable.skip_cyy_img);
		}
		
		if (skip_sign==2) {
			top_title.setLeftInfo("西安软件园");
			main_img.setImageResource(R.drawable.gxrc_rjy_img);
			title_img.setImageResource(R.drawable.skip_rjy_img);
		}
		
		if (skip_sign==3) {
			top_title.setLeftInfo("高新圈");
			main_img.setImageResource(R.drawable.gxq_img);
			title_img.setImageResource(R.drawable.skip_gxq_img);
		}
		if (skip_sign==5) {
			top_title.setLeftInfo("高新人才");
			main_img.setImageResource(R.drawable.gxrc_rjy_img);
			title_img.setImageResource(R.drawable.skip_gxrc_img);
		}
		if (skip_sign==4) {
			top_title.setLeftInfo("高新社保");
			main_img.setImageResource(R.drawable.gxsb_img);
			title_img.setImageResource(R.drawable.skip_gxsb_img);
		}
		
		if (skip_sign==7) {
			top_title.setLeftInfo("信用服务");
			main_img.setImageResource(R.drawable.xyfw_img);
			title_img.setImageResource(R.drawable.skip_xyfw_img);
		}
		
		if(skip_sign ==8){
			top_title.setLeftInfo("聚智");
			main_img.setImageResource(R.drawable.view_jz);
			title_img.setImageResource(R.drawable.skip_juzhi_img);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			// Codes 0, 5, 4 and 7 pass a page address to CommonWebViewActivity under "web_sign".
			if(skip_sign ==0){
				Bundle mBundle = new Bundle();
				mBundle.putString("web_sign", "http://news.example");
				CommonConstants.toActivity(
						CommonJumpActivity.this,
						CommonWebViewActivity.class, mBundle);			
			}


			if(skip_sign ==5){
				Bundle mBundle = new Bundle();
				mBundle.putString("web_sign","http://talent.example");
				CommonConstants.toActivity(this, CommonWebViewActivity.class, mBundle);
				
			}
			

			if(skip_sign ==4){
				Bundle mBundle = new Bundle();
				mBundle.putString("web_sign", "http://insurance.example");
				CommonConstants.toActivity(this,CommonWebViewActivity.class, mBundle);
				
			}
			if(skip_sign ==7){
				Bundle mBundle = new Bundle();
				mBundle.putString("web_sign", "http://credit.example");
				CommonConstants.toActivity(this,CommonWebViewActivity.class, mBundle);
				
			}
			
			// Codes 6 and 2 only show an under-construction toast.
			if(skip_sign ==6){			
				UIHelper.ToastMessage(getApplicationContext(), "正在建设中..");
				
			}
			
			// Codes 8, 3 and 1 pass a download address to CommonConstants.downApp.
			if(skip_sign ==8){
				CommonConstants.downApp(this, "http://static.example/download/app-a/android/AppA.apk");
			}
			
			if(skip_sign==3){
				CommonConstants.downApp(this, "http://static.example/download/app-b/android/AppB.apk");
			}
			
			if(skip_sign==1){
				CommonConstants.downApp(this,"http://downloads.example/download/16");
			}
			
			if(skip_sign==2){
				UIHelper.ToastMessage(getApplicationContext(), "正在建设中..");
			}
			break;
		}
	}

	/**
	 * Runs CommonConstants.getDataSourceApkAndInstall on a new thread, so the UI thread is not
	 * blocked; any exception is printed and dropped.
	 */
	private void downLoadCurrentApp(final String androidUrl) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					CommonConstants.getDataSourceApkAndInstall(
							CommonJumpActivity.this, androidUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	private void getIntentData() {
		// Needs the launching intent to carry extras; a missing skip_sign key reads as 0.
		skip_sign = getIntent().getExtras().getInt("skip_sign");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through CommonConstants.back and is consumed; other keys fall through
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
