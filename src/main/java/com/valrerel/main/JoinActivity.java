/*
 * Hub screen for online services: six tiles open other screens, and a pager of three local images
 * sits at the top. onCreate hides the action bar, inflates the layout, stores this instance in a
 * static field and measures the screen. It then wires the views in initView and builds the pager
 * from initData. Every tile click goes through onClick, which picks the target screen by view id
 * and passes it to CommonConstants.toActivity, with a Bundle where one is needed. The back key and
 * the bottom bar's left image both leave through CommonConstants.back.
 */
package com.valrerel.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.bean.PagerImgInfo;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.widget.CommonViewPageWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 在线办事
 * 
 * */
public class JoinActivity extends SherlockActivity implements OnClickListener {

	/**
	 * Set in onCreate to the latest created instance, so other code can reach this screen
	 * statically.
	 */
	public static JoinActivity joinActivity;
	private LinearLayout CommonViewPage;
	private LinearLayout work_guid; // 办事指南
	private LinearLayout info_public; // 办结进度公示
	private LinearLayout online_order; // 预约挂号
	private LinearLayout complain; // 投诉建议
	private LinearLayout ask_ques; // 办事咨询
	private LinearLayout opinion_collect; // 意见征集
	private BottomView bottom_view;
	/**
	 * Bottom bar's left image handler; it leaves the screen the same way the back key does in
	 * onKeyDown.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonConstants.back(JoinActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_join);
		joinActivity = this;
		Utils.initScreen(getApplicationContext());
		// ScreenInfo is filled by Utils.initScreen on the line above, so that call must come
		// first; on screens wider than 1100 px the side layout is fixed at 400 dip.
		if (ScreenInfo.screen_width > 1100) {
			LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		// initView must run before the pager is built, because getAdzoneListDataResponseShow
		// writes into CommonViewPage, which initView looks up.
		initView();
		getAdzoneListDataResponseShow(initData());
	}

	private void initView() {
		CommonViewPage = (LinearLayout) findViewById(R.id.CommonViewPage);
		work_guid = (LinearLayout) findViewById(R.id.work_guid);
		info_public = (LinearLayout) findViewById(R.id.info_public);
		online_order = (LinearLayout) findViewById(R.id.online_order);
		complain = (LinearLayout) findViewById(R.id.complain);
		ask_ques = (LinearLayout) findViewById(R.id.ask_ques);
		opinion_collect = (LinearLayout) findViewById(R.id.opinion_collect);
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		bottom_view.setLeftImgOnClickListener(listener);

		// 设置事件
		work_guid.setOnClickListener(this);
		info_public.setOnClickListener(this);
		online_order.setOnClickListener(this);
		complain.setOnClickListener(this);
		ask_ques.setOnClickListener(this);
		opinion_collect.setOnClickListener(this);
	}

	/**
	 * Both guide tiles open a guide screen with "isim" set (false for work_guid, true for
	 * online_order), while complain and ask_ques share one screen and differ only in "back_sign"
	 * (1 or 2).
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_guid:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isim", false);
			CommonConstants.toActivity(this, ServiceGuideSeahActivity.class, bundle);
			break;
		case R.id.info_public:
			CommonConstants.toActivity(this, SearchActivity.class, null);
			break;
		case R.id.online_order:
			// No stored OAuth member means nobody is signed in, so the login screen opens instead
			// of the booking guide.
			if (MemeberKeeper.getOauth(getApplicationContext()) == null) {
				// 进入登陆页面
				CommonConstants.toActivity(this, LoginActicity.class, null);
			} else {
				Bundle bundle_2 = new Bundle();
				bundle_2.putBoolean("isim", true);
				CommonConstants.toActivity(this, ServiceGuideForeSeahActivity.class, bundle_2);
			}
			break;
		case R.id.complain:
			Bundle bundle_1 = new Bundle();
			bundle_1.putInt("back_sign", 1);
			CommonConstants.toActivity(this, CommonBackOpinionActivity.class, bundle_1);
			break;
		case R.id.ask_ques:

			Bundle bundle2 = new Bundle();
			bundle2.putInt("back_sign", 2);
			CommonConstants.toActivity(this, CommonBackOpinionActivity.class, bundle2);
			break;
		case R.id.opinion_collect:
			Bundle bundle_web = new Bundle();
			bundle_web.putString("web_sign", "http://portal.example/question/list.html");
			CommonConstants.toActivity(this, CommonWebViewActivity.class, bundle_web);
			break;
		default:
			break;
		}

	}
	
			/**
			 * Turns each PagerImgInfo into a map keyed srcId, image_url and info_title, keeping
			 * list order, then sets the pager to a third of the screen height by integer division,
			 * e.g. 1920 px gives 640 px.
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
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfo.screen_height/3);
				// Clears any earlier pager before the new one is added, so calling this again does
				// not stack pagers.
				this.CommonViewPage.removeAllViewsInLayout();
				this.CommonViewPage.setLayoutParams(lp);
				CommonViewPageWidget cdi = new CommonViewPageWidget (this, mHandler, mList);
				CommonViewPage.addView(cdi.getView(0, 0));
			
				cdi.OnCreate();
			}
			
			/**
			 * Handed to the pager widget; it keeps the default handling, so messages sent to it
			 * have no effect here.
			 */
			public Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
			
			/**
			 * Three entries with empty titles and the URL "test", using drawables one, two and
			 * fore in that order.
			 */
			private ArrayList<PagerImgInfo> initData() {
				ArrayList<PagerImgInfo> arrayList = new ArrayList<PagerImgInfo>();
				PagerImgInfo p1 = new PagerImgInfo();
				p1.setSrcId(R.drawable.one);
				p1.setTitle("");
				p1.setUrl("test");
				
				
				PagerImgInfo p2 = new PagerImgInfo();
				p2.setSrcId(R.drawable.two);
				p2.setTitle("");
				p2.setUrl("test");
				
				
				PagerImgInfo p3 = new PagerImgInfo();
				p3.setSrcId(R.drawable.fore);
				p3.setTitle("");
				p3.setUrl("test");
				
				arrayList.add(0, p1);
				arrayList.add(1, p2);
				arrayList.add(2, p3);
				return arrayList;
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back is consumed here; every other key gets the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					CommonConstants.back(this);
				}
				// Returning true for back keeps the default back handling from also running after
				// CommonConstants.back.
				return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
			}
}
