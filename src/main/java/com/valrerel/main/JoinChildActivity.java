/*
 * Child screen of the online services hub. It inflates its layout and, on screens wider than 1100
 * px, fixes the side layout at 400 dip. It wires the bottom bar's left image and the back key to
 * CommonConstants.back. The search button gets a listener with an empty body.
 */
package com.valrerel.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.RadiusButtonView;

/**
 * 
 * 
 * 在线办事子目录
 * 
 * */
public class JoinChildActivity extends SherlockActivity {
 private RadiusButtonView btn_search;
private BottomView bottom_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_join_child);
		Utils.initScreen(getApplicationContext());
		// Utils.initScreen above fills ScreenInfo, so it has to run before this width check.
		if(ScreenInfo.screen_width > 1100)
		{
			// In this layout the same id is a RelativeLayout, so the cast must match the layout
			// file.
			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
            slideShowViewparams.width = Utils.dip2px(400);
              slideShowViewparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
             relativeLayout.setLayoutParams(slideShowViewparams);
		}
		init();
	}
	private void init() {
		bottom_view = (BottomView)findViewById(R.id.bottom_view);
		btn_search = (RadiusButtonView)findViewById(R.id.btn_search);
		// Empty body, so tapping search does nothing.
		btn_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		bottom_view.setLeftImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonConstants.back(JoinChildActivity.this);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		// Back is reported as handled so the default finish does not run as well.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
