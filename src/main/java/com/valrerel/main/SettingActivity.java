/*
 * Settings screen that keeps user choices in two SharedPreferences files and applies them at once.
 * init binds the views, restores the push toggle and the day/night icon from the stored values,
 * then wires the listeners. The text-size rows, cache, update, QR code and the two web-page rows
 * all go through the shared onClick, which switches on the view id. The text-size choice is stored
 * through CommonConstants, and changeFocus only recolors the three labels to match it. Back, from
 * the key or from the bottom bar, is handed to CommonConstants.back.
 */
package com.valrerel.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.igexin.sdk.PushManager;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.SimpleLayout;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends SherlockActivity implements View.OnClickListener{

	/**
	 * Holds the boolean "id": true, which is also the default, shows the day drawable and false
	 * shows the night one.
	 */
	private SharedPreferences sp_skin;
	/**
	 * Holds the int "push": 0 means off, and any other value means on, including the default 1
	 * when the key has never been written.
	 */
	private SharedPreferences pushsPreferences;
	
	private SimpleLayout clear_cache;
	private SimpleLayout version_update;
	private SimpleLayout qr_code;
	
	private RelativeLayout small_layout;
	private RelativeLayout middle_layout;
	private RelativeLayout big_layout;
	private TextView small_text;
	private TextView middle_text;
	private TextView big_text;
	
	private ToggleButton toggleButton;
	
	private ImageView day_nightView;
	private LinearLayout day_layout;
	
	private BottomView bottom_view;
	
	private RelativeLayout sec_layout;
	private RelativeLayout use_layout;
	
	private Context context;
	
	/**
	 * init must run after setContentView, because every findViewById in it searches the ac_setting
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide(); 
		setContentView(R.layout.ac_setting);
		Utils.initScreen(getApplicationContext());
		// On screens wider than 1100 the root layout is limited to dip2px(400) wide.
		if(ScreenInfo.screen_width > 1100){
			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px( 400 );
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		// Kept so the anonymous listeners can hand the activity to PushManager and UIHelper.
		context = this;
		init();
	}

	//初始化控件
	private void init(){
		bottom_view = (BottomView)findViewById(R.id.bottom_view);
		
		toggleButton = (ToggleButton)findViewById(R.id.myToggleButton);
		
		clear_cache = (SimpleLayout) findViewById(R.id.clear_cache);
		version_update = (SimpleLayout) findViewById(R.id.version_update);
		qr_code = (SimpleLayout) findViewById(R.id.qr_code);
		
		
		small_layout = (RelativeLayout) findViewById(R.id.small_layout);
		middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
		big_layout = (RelativeLayout) findViewById(R.id.big_layout);

		sec_layout = (RelativeLayout)findViewById(R.id.sec_layout);
		use_layout = (RelativeLayout)findViewById(R.id.use_layout);
		
		day_layout = (LinearLayout)findViewById(R.id.day_layout);
		
		small_text = (TextView) findViewById(R.id.small_text);
		middle_text = (TextView) findViewById(R.id.middle_text);
		big_text = (TextView) findViewById(R.id.big_text);
		
		day_nightView = (ImageView)findViewById(R.id.night);
		
		// The keys used are "id" in "skin" and "push" in "pushstate".
		sp_skin = getSharedPreferences("skin", Context.MODE_PRIVATE);
		pushsPreferences = getSharedPreferences("pushstate", Context.MODE_PRIVATE);
		
		int push = pushsPreferences.getInt("push", 1);
		// The toggle is set before its listener is attached below, so restoring the saved state
		// neither calls PushManager nor shows a toast.
		if(push == 0){
			toggleButton.setChecked(false);
		}else{
			toggleButton.setChecked(true);
		}
		day_nightView.setImageResource(sp_skin.getBoolean("id" , true)?R.drawable.day:R.drawable.night);
		
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// toggleButton.isChecked() equals the isChecked argument here. The new value is
				// committed to "push" before PushManager is called, so the next init restores the
				// same state the user just chose.
				if(!toggleButton.isChecked()){
					SharedPreferences.Editor editor = pushsPreferences.edit();
					editor.putInt("push", 0);
					editor.commit();
					PushManager.getInstance().turnOffPush(context);
					
					UIHelper.ToastMessage(context, "推送提醒已关闭,将不再收到通知");
				}else{
					SharedPreferences.Editor editor = pushsPreferences.edit();
					editor.putInt("push", 1);
					editor.commit();
					
					PushManager.getInstance().turnOnPush(context);
					UIHelper.ToastMessage(context, "推送提醒已开启,将收到应用通知");
				}
				
			}
		});
		
		
		day_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips "id" and commits it synchronously, then re-reads it for both the icon and
				// the branch below, so the picture and the brightness always agree.
				sp_skin.edit().putBoolean("id" ,  !sp_skin.getBoolean("id", true)).commit();
				day_nightView.setImageResource(sp_skin.getBoolean("id" , true)?R.drawable.day:R.drawable.night);
				
				// When "id" has just become false (night icon), the system brightness is written
				// as 80; the else branch writes 120.
				if(!sp_skin.getBoolean("id" , true)){
					System.out.println("白天模式");
				       int tmpInt = 80;
				       //设置系统亮度
				        android.provider.Settings.System.putInt(getContentResolver(),    
				        Settings.System.SCREEN_BRIGHTNESS,    
				        tmpInt);    
				    
				       //获取系统亮度    
				       tmpInt =  android.provider.Settings.System.getInt(getContentResolver(),    
				        Settings.System.SCREEN_BRIGHTNESS, -1);    
				    
				      //获取Activity的属性    
				      WindowManager.LayoutParams wl = getWindow().getAttributes();    
				     
				    //根据系统亮度和最大亮度算出当前亮度占最大亮度的百分比    
				       float tmpFloat = (float)tmpInt/255;    
				     // The value read back is divided by 255, so 80 gives about 0.31. If the read
				     // falls back to the default -1, the ratio is negative, the check fails and
				     // the window keeps its current brightness.
				     if(tmpFloat > 0 && tmpFloat <= 1){    
				      wl.screenBrightness = tmpFloat;    
				    } 
				      //把activity属性更改为当前亮度;    
				      getWindow().setAttributes(wl);  
					
					
				}else{
					int tmpInt = 120;
				       //设置系统亮度
				        android.provider.Settings.System.putInt(getContentResolver(),    
				        Settings.System.SCREEN_BRIGHTNESS,    
				        tmpInt);    
				    
				       //获取系统亮度    
				       tmpInt =  android.provider.Settings.System.getInt(getContentResolver(),    
				        Settings.System.SCREEN_BRIGHTNESS, -1);    
				    
				      //获取Activity的属性    
				      WindowManager.LayoutParams wl = getWindow().getAttributes();    
				     
				    //根据系统亮度和最大亮度算出当前亮度占最大亮度的百分比    
				       float tmpFloat = (float)tmpInt/255;    
				     // Same check as the other branch; 120/255 is about 0.47, which lies inside
				     // (0, 1] and is applied to the window.
				     if(tmpFloat > 0 && tmpFloat <= 1){    
				      wl.screenBrightness = tmpFloat;    
				    } 
				      //把activity属性更改为当前亮度;    
				      getWindow().setAttributes(wl);  
				}
			}
		});
		
		bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonConstants.back(SettingActivity.this);
			}
		});
		
		small_layout.setOnClickListener(this);
		middle_layout.setOnClickListener(this);
		big_layout.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		version_update.setOnClickListener(this);
		qr_code.setOnClickListener(this);
		sec_layout.setOnClickListener(this);
		use_layout.setOnClickListener(this);
		// Highlights the stored size on entry. A value outside 1 to 3 matches no case and leaves
		// all three labels in their layout colors.
		changeFocus(CommonConstants.getTextSize());
	}
	//其中1是小，2是中，3是大
	private void changeFocus(int textSize){
		switch(textSize){
		case 1:
			small_text.setTextColor(this.getResources().getColor(R.color.redcolor));
			middle_text.setTextColor(this.getResources().getColor(R.color.black));
			big_text.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 2:
			middle_text.setTextColor(this.getResources().getColor(R.color.redcolor));
			small_text.setTextColor(this.getResources().getColor(R.color.black));
			big_text.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 3:
			big_text.setTextColor(this.getResources().getColor(R.color.redcolor));
			middle_text.setTextColor(this.getResources().getColor(R.color.black));
			small_text.setTextColor(this.getResources().getColor(R.color.black));
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A new Bundle is made on each click, but only the two web-page cases fill it. Each of
		// them stores a URLs constant under "web_sign" for CommonWebViewActivity.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		// Each size row recolors the labels first and then stores the size with
		// CommonConstants.setTextSize, which init reads back on the next visit.
		case R.id.small_layout:
			changeFocus(1);
			CommonConstants.setTextSize(1);
			break;
		case R.id.middle_layout:
			changeFocus(2);
			CommonConstants.setTextSize(2);
			break;
		case R.id.big_layout:
			changeFocus(3);
			CommonConstants.setTextSize(3);
			break;
		// The toast appears before MemeberKeeper.clearOauth runs.
		case R.id.clear_cache:
			Toast.makeText(this, "缓存已清除", 2000).show();
			MemeberKeeper.clearOauth(getApplicationContext());	
			break;
		case R.id.version_update:
			// Auto popup is turned off so the listener below decides what to show.
			// setUpdateOnlyWifi(false) lets the check run without Wi-Fi.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			// The listener is set before update(this) so this check's result reaches it. Statuses
			// 0 and 2 both open the update dialog, 1 and 3 show a short toast, and any other
			// status shows nothing.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			    switch (updateStatus) {
			    case 0: // has update
				UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
			        break;
			    case 1: // has no update
			    	Toast.makeText(SettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT)
						.show();
			        break;
			    case 2: // none wifi
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
			    	break;
			   
			    case 3: // time out
			    	Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT)
					.show();
			        break;
			    }
			  }
			});
			UmengUpdateAgent.update(this);
			
			break;

		case R.id.qr_code:
			// Opens QrCodeActivity with no extras.
			CommonConstants.toActivity(this, QrCodeActivity.class, null);
			break;
		case R.id.sec_layout:
			bundle.putString("web_sign",URLs.SEC_DES);
			CommonConstants.toActivity(this, CommonWebViewActivity.class, bundle);
			break;
		case R.id.use_layout:
			bundle.putString("web_sign",URLs.DESCRIPTION);
			CommonConstants.toActivity(this, CommonWebViewActivity.class, bundle);
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			CommonConstants.back(this);
		}
		// Only back is consumed, through CommonConstants.back; other keys, such as volume, keep
		// their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
