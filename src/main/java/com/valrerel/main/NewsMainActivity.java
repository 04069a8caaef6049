/*
 * Hosts three news fragments in one container and switches between them with a bottom bar.
 * onCreate narrows the main layout on wide screens, reads the starting tab from saved state or the
 * intent, creates the fragments, shows the chosen one, then wires the bar. The sign flags mark the
 * selected tab so tapping it again does nothing. switchContent adds a fragment the first time it
 * is shown and afterwards only hides and shows, so each fragment instance and its loaded content
 * persist. init and initSign must run before initBottomView, which reads botView and the flags.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;

public class NewsMainActivity extends SherlockFragmentActivity {
	private BottomView botView;
	/**
	 * At most one of the three flags is 1, marking the active tab; none is set when number is out
	 * of range.
	 */
	private int signFirst = 0;
	private int signSecnd = 0;
	private int signThird = 0;
	private Fragment mContentFragment;
	/**
	 * Index i matches bottom tab i+1 in setTopLineColor.
	 */
	private Fragment[] mFragments = new Fragment[3];
	/**
	 * Comes from the "number" intent extra, or after a recreation from the saved state, and then
	 * follows the fragment shown. The default of -1 sets no flag and shows no fragment, because
	 * switchContent ignores out-of-range indices.
	 */
	private int number = -1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: initFragment adds its own, and would add them over restored ones.
		super.onCreate(null);
		getActionBar().hide();
		setContentView(R.layout.ac_news_main);
		Utils.initScreen(getApplicationContext());
		// On screens wider than 1100, CommonLayout is limited to 400dp wide and full height.
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		// Saved state wins over the intent, so a recreated activity reopens the tab last shown.
		number = savedInstanceState != null ? savedInstanceState.getInt("number", -1)
				: getIntent().getIntExtra("number", -1);
		init();
		initSign();
		initFragment();
		initBottomView();
	}

	private void init() {
		botView = (BottomView) findViewById(R.id.bottom_view);
	}

	private void initSign() {
		if (number == 0) {
			signFirst = 1;
			signSecnd = 0;
			signThird = 0;
		} else if (number == 1) {
			signFirst = 0;
			signSecnd = 1;
			signThird = 0;
		} else if (number == 2) {
			signFirst = 0;
			signSecnd = 0;
			signThird = 1;
		}

	}

	private void initFragment() {
		mFragments[0] = new NewsFM1();
		mFragments[1] = new NewsFM2();
		mFragments[2] = new NewsFM3();
		// 切换Fragment
		switchContent(number);
	}

	@SuppressLint("ResourceAsColor")
	private void initBottomView() {
		// Tabs are numbered from 1, hence number + 1; e.g. number 2 highlights the third tab, and
		// -1 passes 0.
		botView.setTopLineColor(R.color.any_know, number + 1);

		botView.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonConstants.back(NewsMainActivity.this);
			}
		});

		botView.setFirstViewOnClickListener(signFirst,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Guard makes a tap on the already selected tab a no-op.
						if (signFirst != 1) {
							botView.setTopLineColor(R.color.any_know, 1);
							signFirst = 1;
							signSecnd = 0;
							signThird = 0;
							switchContent(0);
						}
					}
				});

		botView.setSecondViewOnClickListener(signSecnd,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (signSecnd != 1) {
							botView.setTopLineColor(R.color.any_know, 2);
							signFirst = 0;
							signSecnd = 1;
							signThird = 0;
							switchContent(1);
						}
					}
				});

		botView.setThirdViewOnClickListener(signThird,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (signThird != 1) {
							botView.setTopLineColor(R.color.any_know, 3);
							signFirst = 0;
							signSecnd = 0;
							signThird = 1;
							switchContent(2);
						}
					}
				});

	}

	private void switchContent(int i) {
		FragmentTransaction fragmentTransaction;
		Fragment to;
		int len = mFragments.length;
		// An out-of-range index leaves mContentFragment and number unchanged.
		if (i >= len || i < 0) {
			return;
		} else {
			to = mFragments[i];
		}
		if (mContentFragment != to) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (mContentFragment != null) {
				// Trace for tabs 0, 2, 0: add 0; hide 0 and add 2; hide 2 and show 0, with no
				// fragment recreated.
				if (!to.isAdded()) { // 先判断是否被add过
					fragmentTransaction.hide(mContentFragment)
							.add(R.id.frame_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					fragmentTransaction.hide(mContentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
				}
			} else {
				fragmentTransaction.add(R.id.frame_content, to).commit();
			}
			mContentFragment = to;
			// Kept in step with the shown fragment so onSaveInstanceState stores the current tab.
			number = i;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate after recreation.
		outState.putInt("number", number);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigation is delegated to CommonConstants.back in place of the default finish.
			CommonConstants.back(this);
		}
		// Back is handled here; other keys, such as volume, fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
