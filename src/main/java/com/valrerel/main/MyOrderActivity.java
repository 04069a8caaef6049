/*
 * Screen whose title comes from the int extra "type" (1 to 5). It also sets the right-hand title
 * text and shows a toast on every open, and its bottom bar and back key call CommonConstants.back.
 * initData builds five sample orders, and SwiptListener reacts to taps and swipe dismissals on the
 * order list.
 */
package com.valrerel.main;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.valrerel.adapter.MyOrderAdapter;
import com.valrerel.bean.OrderInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.viewTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的申请
 * 
 * */
public class MyOrderActivity extends SherlockActivity {

	/**
	 * The application context, used for screen setup and toasts.
	 */
	private Context context;
	private viewTitle title;
	private BottomView bottom_view;
	private SwipeListView order_listview;
	private MyOrderAdapter mAdapter;
	private List<OrderInfo> dataList;
	/**
	 * Set in onCreate to the latest created instance.
	 */
	public static MyOrderActivity myOrderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myOrderActivity = this;
		context = getApplicationContext();
		getActionBar().hide();
		setContentView(R.layout.ac_my_order);

		Utils.initScreen(context);

		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		bottom_view.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonConstants.back(MyOrderActivity.this);
			}
		});
		title = (viewTitle) findViewById(R.id.title);

		String tit = "";
		// The caller must pass extras, since getExtras() is dereferenced directly. A missing
		// "type" reads as 0, matches no case and leaves the title empty.
		int typeId = getIntent().getExtras().getInt("type");
		switch (typeId) {
		case 1: // 办事进度
			tit = "办事进度";
			break;
		case 2: // 我的收藏
			tit = "我的收藏";
			break;
		case 3: // 待办事项
			tit = "待办事项";
			break;
		case 4: // 我的预约
			tit = "我的预约";
			break;
		case 5: // 系统消息
			tit = "系统消息";
			break;
		}
		title.setLeftInfo(tit);
		title.setRightInfo("上一页");
		Toast.makeText(context, "暂无信息哦~", Toast.LENGTH_LONG).show();
	}

	private void initData() {
		dataList = new ArrayList<OrderInfo>();
		for (int i = 0; i < 5; i++) {
			OrderInfo order = new OrderInfo();
			// Appends the loop index to a fixed prefix, so each of the five orders gets a distinct
			// number.
			order.setNo("20141210000123" + i);
			order.setThing("预约" + i);
			// Date and time strings are joined with no separator.
			order.setTime(CommonConstants.getCurrentSmartData() + CommonConstants.getCurrentSmartTime());
			order.setState("" + i);

			dataList.add(order);
		}
	}

	private class SwiptListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Toast.makeText(getApplicationContext(),dataList.get(position).getThing(),Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so removing one never shifts a position still to be
			// removed, e.g. {4, 1} removes index 4 and then index 1. The int argument makes this
			// remove by index, not by object.
			for (int position : reverseSortedPositions) {
				dataList.remove(position);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		// Returns true for every key, so keys other than back also skip the default handling.
		return true;
	}
}
