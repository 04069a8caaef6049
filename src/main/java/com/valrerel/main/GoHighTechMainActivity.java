/*
 * Hosts four fragments in one frame and switches between them from a horizontal bottom menu or a
 * radio group; the back arrow and the back key both leave through CommonConstants.back.
 * switchContent hides the shown fragment and adds or shows the chosen one. As a result, each
 * fragment is created once in initFragment and keeps its views and data while hidden. On screens
 * wider than 1100 pixels, a side layout is fixed at 400dp wide.
 */
package com.valrerel.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrerel.adapter.MenuAdapter;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.widget.HorizontalListView;

/****
 * 我要高新
 */
public class GoHighTechMainActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
	private LinearLayout left_img_layout; // 顶部返回
	private HorizontalListView listView;
	private MenuAdapter adapter;
	private RadioGroup group;
	/**
	 * Index i is the position that switchContent(i) shows; the menu and the radio group both map
	 * onto indexes 0 to 3.
	 */
	private Fragment[] mFragments = new Fragment[4];

	private Fragment mContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: initFragment adds new ones, which restored ones would lie under.
		super.onCreate(null);
		getActionBar().hide();
		setContentView(R.layout.ac_go_gx);
		Utils.initScreen(getApplicationContext());
		if (ScreenInfo.screen_width > 1100) {
			FrameLayout relativeLayout = (FrameLayout) findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams(); // 取控件当前的布局参数
			slideShowViewparams.width = Utils.dip2px(400);// 控件的宽强制设成400dp
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;// 控件的高充满父布局
			relativeLayout.setLayoutParams(slideShowViewparams); // 使设置好的布局参数应用到控件
		}

		mContext = this;
		// initFragment shows fragment 0 without needing any view, so it can run before initView.
		initFragment();
		initView();
	}

	private void initView() {
		left_img_layout = (LinearLayout) findViewById(R.id.left_img_layout);
		listView = (HorizontalListView) findViewById(R.id.footMenu);
		adapter = new MenuAdapter(mContext);
		listView.setAdapter(adapter);
		left_img_layout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching and highlighting use the same position, so menu item i must correspond
				// to mFragments[i].
				switchContent(position);
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
			}
		});

		group = (RadioGroup) findViewById(R.id.rg_layout);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int rbId) {
				switch (rbId) {
				case R.id.rb_1:
					switchContent(0);
					break;
				case R.id.rb_2:
					switchContent(1);
					break;
				case R.id.rb_3:
					switchContent(2);
					break;
				case R.id.rb_4:
					switchContent(3);
					break;

				default:
					break;
				}
			}
		});

	}

	private void initFragment() {
		mFragments[0] = new GoHighTechFM1();
		mFragments[1] = new GoHighTechFM_ex1();
		mFragments[2] = new GoHighTechFM4();
		mFragments[3] = new GoHighTechFM_ex2_n();
		switchContent(0); // 默认采取第一个
	}

	private void switchContent(int index) {
		int len = mFragments.length;
		// Out-of-range indexes are ignored; for example, a menu item at position 4 does nothing.
		if (index >= len || index < 0)
			return;
		Fragment to = mFragments[index]; // 需要加载的

		// Choosing the fragment already shown does nothing, so no empty transaction is committed.
		if (mContentFragment != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (mContentFragment != null) {
				// A fragment is added only on its first selection, because adding an already-added
				// fragment throws; later selections just show it.
				if (!to.isAdded()) {
					// 先判断是否被add过
					fragmentTransaction.hide(mContentFragment).add(
							R.id.frame_content, to).commit();
				} else {
					fragmentTransaction.hide(mContentFragment).show(to)
							.commit(); // 隐藏当前的fragment，显示下一个
				}
			} else {
				fragmentTransaction.add(R.id.frame_content, to).commit();
			}
			mContentFragment = to;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_img_layout:
			CommonConstants.back(this);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, such as volume, go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
