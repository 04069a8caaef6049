/*
 * Screen that shows a pager of four local images with titles. onCreate hides the action bar and
 * inflates the layout. On screens wider than 1100 px it fixes CommonLayout at 400 dip. init finds
 * the pager container, and the list from initData is turned into maps and handed to
 * CommonViewPageWidget at a third of the screen height.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.bean.PagerImgInfo;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.utils.Utils;
import com.valrerel.widget.CommonViewPageWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends SherlockActivity {

	private LinearLayout topLayout;

	/**
	 * getActionBar is a platform call from API 11, so the lint warning about newer APIs is
	 * suppressed here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		getActionBar().hide();
		setContentView(R.layout.top_img);
		Utils.initScreen(getApplicationContext());
		if(ScreenInfo.screen_width > 1100)
		{
			LinearLayout relativeLayout = (LinearLayout)findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		// init must run first, because getAdzoneListDataResponseShow uses topLayout, which init
		// looks up.
		init();
		getAdzoneListDataResponseShow(initData());
	}

	private void init() {
		topLayout = (LinearLayout) findViewById(R.id.CommonViewPage01);
	}

	/**
	 * Four entries using drawables a, b, c and d; the explicit indices match the order they are
	 * appended.
	 */
	private ArrayList<PagerImgInfo> initData() {
		ArrayList<PagerImgInfo> arrayList = new ArrayList<PagerImgInfo>();
		PagerImgInfo p1 = new PagerImgInfo();
		p1.setSrcId(R.drawable.a);
		p1.setTitle("test1adasdasdasdasdasdasdasddasdas");
		p1.setUrl("test");
		
		
		PagerImgInfo p2 = new PagerImgInfo();
		p2.setSrcId(R.drawable.b);
		p2.setTitle("test2adasdasdasdasdasdadsadasd");
		p2.setUrl("test");
		
		
		PagerImgInfo p3 = new PagerImgInfo();
		p3.setSrcId(R.drawable.c);
		p3.setTitle("test3adasdasdasdasdasdasdasd");
		p3.setUrl("test");
		
		PagerImgInfo p4 = new PagerImgInfo();
		p4.setSrcId(R.drawable.d);
		p4.setTitle("test4adadadasdasddasdasdasd");
		p4.setUrl("test");
		
		
		
		arrayList.add(0, p1);
		arrayList.add(1, p2);
		arrayList.add(2, p3);
		arrayList.add(3, p4);
		return arrayList;
	}

	/**
	 * Passed to the pager widget; it keeps the default handling, so messages sent to it do nothing
	 * here.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Each entry becomes a map keyed srcId, image_url and info_title, kept in list order.
	 */
	private void getAdzoneListDataResponseShow(ArrayList<PagerImgInfo> adzoneArray) {
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < adzoneArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("srcId", adzoneArray.get(i).getSrcId());
			map.put("image_url", adzoneArray.get(i).getUrl());
			map.put("info_title", adzoneArray.get(i).getTitle());
			mList.add(map);
		}
		
		// Integer division drops the remainder, e.g. a 1280 px screen gives a 426 px pager.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfo.screen_height/3);
		// Drops any earlier pager so repeated calls do not stack views.
		topLayout.removeAllViewsInLayout();
		topLayout.setLayoutParams(lp);
		CommonViewPageWidget cdi = new CommonViewPageWidget (this, mHandler, mList);
		topLayout.addView(cdi.getView(0, 0));

		cdi.OnCreate();
	}

	
}
