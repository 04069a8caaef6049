/*
 * Form page with one text input for the name and two spinner inputs for location and type. The
 * button reads all three when clicked and shows them together in a toast; nothing is stored or
 * sent anywhere else.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.utils.Utils;
import com.valrerel.view.CommonInput;
import com.valrerel.view.RadiusButtonView;

/**
 * @name 通用页面
 */
public class viewActivity extends SherlockActivity {

	private CommonInput nameCommonInput;
	private CommonInput locationCommonInput;
	private CommonInput typeCommonInput;

	private RadiusButtonView ectButton;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide(); // 隐藏导航菜单
		setContentView(R.layout.view);
		Utils.initScreen(getApplicationContext());
		// On screens wider than 1100 the root layout is narrowed to dip2px(400) and stretched to
		// full height.
		if (ScreenInfo.screen_width > 1100) {
			LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		init();
	}

	private void init() {
		nameCommonInput = (CommonInput) findViewById(R.id.f_view);
		locationCommonInput = (CommonInput) findViewById(R.id.s_view);
		typeCommonInput = (CommonInput) findViewById(R.id.t_view);
		ectButton = (RadiusButtonView) findViewById(R.id.ectButton);

		ectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The name comes from the CommonInput edit field, and location and type come from
				// its spinner. All three are read again on every click, so the toast always shows
				// the current entries.
				String name = nameCommonInput.getInfoEdit();
				String location = locationCommonInput.getInfoSpin();
				String type = typeCommonInput.getInfoSpin();

				Toast.makeText(viewActivity.this, "账号:" + name + "location" + location + "type" + type, 2000).show();

			}
		});
	}

}
