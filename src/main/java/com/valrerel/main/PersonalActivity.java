/*
 * Shows the signed-in member's account details and links to that member's lists. onCreate narrows
 * the layout on wide screens. init fills the two info rows from the stored member and routes five
 * rows to MyOrderActivity, each with its own "type". initBottomView wires the bottom bar's back
 * button and its three tabs. The exit button clears the stored login and closes the screen.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.bean.Member;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.SimpleLayout;
import com.valrerel.view.SimpleTextView;

public class PersonalActivity extends SherlockActivity implements
		OnClickListener {
	private BottomView botView;
	private SimpleTextView simple_num;
	private SimpleLayout work_schedule;
	private SimpleLayout my_collect;
	private SimpleLayout wait_work;
	private SimpleLayout my_order;
	private SimpleLayout info_system;
	private SimpleTextView simple_userid;
	private SimpleTextView simple_card;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_peronal);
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
		init();
		initBottomView();
	}
	private void init(){
		
		// The stored login is cleared before this screen closes.
		findViewById(R.id.exit_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MemeberKeeper.clearOauth(PersonalActivity.this);
				PersonalActivity.this.finish();
			}
			
		});
		
		simple_userid = (SimpleTextView) findViewById(R.id.simple_userid);
		simple_card = (SimpleTextView) findViewById(R.id.simple_card);
		botView = (BottomView) findViewById(R.id.bottom_view);
		work_schedule = (SimpleLayout) findViewById(R.id.work_schedule);
		my_collect = (SimpleLayout) findViewById(R.id.my_collect);
		wait_work = (SimpleLayout) findViewById(R.id.wait_work);
		my_order = (SimpleLayout) findViewById(R.id.my_order);
		info_system = (SimpleLayout) findViewById(R.id.info_system);
		
		work_schedule.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		wait_work.setOnClickListener(this);
		my_order.setOnClickListener(this);
		info_system.setOnClickListener(this);

		// Type "1" shows identity and name and relabels the second row; type "2" shows account and
		// company under the layout's own label. The two checks are separate ifs, and any other
		// type leaves both rows as laid out.
		Member member = MemeberKeeper.getOauth(this);
		if(member!=null){
			if(member.getType().equals("1")){
				simple_userid.setRightInfo(member.getIdentity());
				simple_card.setLeftTitle("姓\t\t名:");
				simple_card.setRightInfo(member.getName());
			}if(member.getType().equals("2")){
				simple_userid.setRightInfo(member.getAccount());
				simple_card.setRightInfo(member.getCompany());
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Every row opens the same MyOrderActivity and differs only in the "type" int: work
		// schedule 1, collections 2, pending tasks 3, appointments 4, information system 5. Any
		// other id does nothing.
		Bundle bundle ;
		switch (v.getId()) {
		case R.id.work_schedule://办事进度
			bundle = new Bundle();
			bundle.putInt("type", 1);
			CommonConstants.toActivity(this, MyOrderActivity.class, bundle);
			break;
		case R.id.my_collect://我收藏的
			bundle = new Bundle();
			bundle.putInt("type", 2);
			CommonConstants.toActivity(this, MyOrderActivity.class, bundle);
			break;
			
		case R.id.wait_work://待办任务
			bundle = new Bundle();
			bundle.putInt("type", 3);
			CommonConstants.toActivity(this, MyOrderActivity.class, bundle);
			break;
		case R.id.my_order://我的预约
			bundle = new Bundle();
			bundle.putInt("type", 4);
			CommonConstants.toActivity(this, MyOrderActivity.class, bundle);
			break;
		case R.id.info_system://信息系统
			bundle = new Bundle();
			bundle.putInt("type", 5);
			CommonConstants.toActivity(this, MyOrderActivity.class, bundle);
			break;
		}
	}
	/**
	 * One of these three flags is 1 at a time, marking the selected bottom tab, and the first tab
	 * starts selected. Ints are passed by value, so the set...OnClickListener calls receive only
	 * these starting values.
	 */
	private int signFirst = 1;
	private int signSecnd = 0;
	private int signThird = 0;
	/**
	 * 初始化下面的导航条
	 */
	@SuppressLint("ResourceAsColor")
	private void initBottomView() {
		// Colours the first tab's top line at start, matching signFirst = 1.
		this.botView.setTopLineColor(R.color.go_gx_bg, 1);
		this.botView.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonConstants.back(PersonalActivity.this);
			}
		});
		this.botView.setFirstViewOnClickListener(signFirst,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the tab already selected is ignored. Otherwise the line moves
						// to this tab and the flags are reset so only this tab's flag is 1.
						if (signFirst != 1) {
							Toast.makeText(PersonalActivity.this, "你点击了1", 2000)
									.show();
							botView.setTopLineColor(R.color.go_gx_bg, 1);
							signFirst = 1;
							signSecnd = 0;
							signThird = 0;
						}
					}
				});
		this.botView.setSecondViewOnClickListener(signSecnd,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same rule as the first tab, for index 2.
						if (signSecnd != 1) {
							Toast.makeText(PersonalActivity.this, "你点击了2", 2000)
									.show();
							botView.setTopLineColor(R.color.go_gx_bg, 2);
							signFirst = 0;
							signSecnd = 1;
							signThird = 0;
						}
					}
				});
		this.botView.setThirdViewOnClickListener(signThird,
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Same rule again, for index 3.
						if (signThird != 1) {
							Toast.makeText(PersonalActivity.this, "你点击了3", 2000).show();
							botView.setTopLineColor(R.color.go_gx_bg, 3);
							signFirst = 0;
							signSecnd = 0;
							signThird = 1;
						}

					}
				});

	}
}
