/*
 * Registration entry page where the user picks a person or a company account, but only after
 * ticking the agreement check box. Each button opens RegActivity for a result with request code 0
 * and "person_or_company" set to 1 or 2. A RESULT_OK reply closes this page as well. Tapping the
 * tips row flips the box, and back is passed to CommonConstants.back.
 */
package com.valrerel.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.RadiusButtonView;

public class TempActivity extends SherlockActivity implements View.OnClickListener{

	private RadiusButtonView reg_person;
	private RadiusButtonView reg_company;
	
	private LinearLayout tips_layout;
	
	private CheckBox check_box;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_temp);
		Utils.initScreen(getApplicationContext());
		// On screens wider than 1100 the root layout is narrowed to dip2px(400) and stretched to
		// full height.
		if(ScreenInfo.screen_width > 1100){
			LinearLayout relativeLayout = (LinearLayout)findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px( 400 );
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		getActionBar().hide();
		init();
	}
	
	private void init(){
		reg_person = (RadiusButtonView)findViewById(R.id.reg_person_Button);
		reg_company = (RadiusButtonView)findViewById(R.id.reg_company_Button);
		
		tips_layout = (LinearLayout)findViewById(R.id.tips_layout);
		
		check_box = (CheckBox)findViewById(R.id.check_box);
		
		tips_layout.setOnClickListener(this);
		
		reg_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the box is unticked, a long toast is shown and nothing is opened.
				if(!check_box.isChecked()){
					Toast.makeText(TempActivity.this, "请同意用户协议", Toast.LENGTH_LONG).show();
				}else{
					Bundle bundle = new Bundle();
					// The person button sends 1 here; the company button below sends 2 under the
					// same key.
					bundle.putInt("person_or_company", 1);
					Intent intent = new Intent(TempActivity.this,
							RegActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
				
			}
		});
		
		reg_company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!check_box.isChecked()){
					Toast.makeText(TempActivity.this, "请同意用户协议", Toast.LENGTH_LONG).show();
				}else {
					
				Bundle bundle = new Bundle();
				bundle.putInt("person_or_company", 2);
				Intent intent = new Intent(TempActivity.this,
						RegActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
					
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both buttons use request code 0. On RESULT_OK a finished registration also closes
		// this page. Any other result returns here.
		if(requestCode == 0 && resultCode == RESULT_OK){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Makes the whole tips row act as the check box by inverting its current state.
		if(v.getId() == R.id.tips_layout){
			if(check_box.isChecked()){
				check_box.setChecked(false);
			}else{
				check_box.setChecked(true);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			CommonConstants.back(this);
		}
		// Every key is reported as handled, so keys other than back get no default handling on
		// this page.
		return true;
	}
}
