/*
 * Collects registration details for a personal or a company account and posts them to the
 * registration service. The launching intent's "person_or_company" extra is copied into the static
 * CommonConstants.person_or_company before init runs. That value then decides which inputs are
 * shown, which checks registerCheck applies and which form fields RegisterAsync sends. A tap on
 * the register button runs registerCheck, and only a null result starts RegisterAsync, which shows
 * the loading dialog while posting and finishes with RESULT_OK when the reply's isOk is true.
 */
package com.valrerel.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerel.bean.BaseBO;
import com.valrerel.common.LoadingDialog;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.ClearEditTextView;
import com.valrerel.view.CommonInput;
import com.valrerel.view.RadiusButtonView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegActivity extends SherlockActivity {

	private LinearLayout person_layout;
	private LinearLayout company_layout;

	private LinearLayout person_layout_tip;
	private LinearLayout company_layout_tip;

	private CommonInput company_location_view;
	private CommonInput company_user_no;
	private CommonInput bus_reg_no;

	private CommonInput company_name;
	private CommonInput company_type;

	private CommonInput card_id;
	private CommonInput user_no;

	private CommonInput truth_name;
	private CommonInput account_type;

	private RadiusButtonView regButton;

	private CommonInput email;
	
	private ClearEditTextView password_ed;
	private ClearEditTextView confir_password_ed;
	private LoadingDialog progressDialog;
	
	/**
	 * Server codes picked by input position: position 0 sends "1" and position 1 sends "2", used
	 * for both the personal usertype and the company location.
	 */
	private String [] choiceCodes =  {"1","2"};
	/**
	 * Sent as enttype, indexed by company_type's position, so this order must line up with the
	 * positions that input can return.
	 */
	private String [] entTypeCodes =  {"100","110","120","130","140","141","142","143","149","150","151","159","159","160","170","171","172","173","174","190","191","200","210","220","230","240","300","310","320","330","340"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_reg);
		Utils.initScreen(getApplicationContext());
		// ScreenInfo.screen_width is filled in by Utils.initScreen just above; above 1100 the form
		// is held to a 400dp column instead of stretching across the display.
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout
					.getLayoutParams(); // 取控件当前的布局参数
			slideShowViewparams.width = Utils.dip2px(400); // 强制控制控件的宽
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT; // 强制控制控件的高
			relativeLayout.setLayoutParams(slideShowViewparams); // 使设置好的布局参数应用到控件
		}
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// getBundle must run before init, because init reads the mode it stores to choose which
		// layouts are visible.
		getBundle();
		init();
	}

	/**
	 * The intent must carry extras, since bundle is used without a null check. A missing key gives
	 * getInt's default 0, which matches neither mode, so init leaves the layout's own visibility
	 * and registerCheck tests only the passwords.
	 */
	private void getBundle() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		CommonConstants.person_or_company = bundle.getInt("person_or_company");
	}

	private void init() {
		person_layout = (LinearLayout) findViewById(R.id.person_layout);
		company_layout = (LinearLayout) findViewById(R.id.company_layout);

		person_layout_tip = (LinearLayout) findViewById(R.id.person_layout_tip);
		company_layout_tip = (LinearLayout) findViewById(R.id.company_layout_tip);

		company_location_view = (CommonInput) findViewById(R.id.company_location_view);
		company_user_no = (CommonInput) findViewById(R.id.company_user_no);
		bus_reg_no = (CommonInput) findViewById(R.id.bus_reg_no);

		company_name = (CommonInput) findViewById(R.id.company_name);
		company_type = (CommonInput) findViewById(R.id.company_type);

		card_id = (CommonInput) findViewById(R.id.card_id);
		user_no = (CommonInput) findViewById(R.id.user_no);

		truth_name = (CommonInput) findViewById(R.id.truth_name);
		account_type = (CommonInput) findViewById(R.id.account_type);
				
		email = (CommonInput) findViewById(R.id.email);

		regButton = (RadiusButtonView) findViewById(R.id.regButton);
		password_ed = (ClearEditTextView) findViewById(R.id.password_ed);
		confir_password_ed = (ClearEditTextView) findViewById(R.id.confir_password_ed);

		regButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// registerCheck returns the first failing message or null, and only null starts
				// the upload.
				String result = registerCheck();
				if(result!= null){
					UIHelper.ToastMessage(getApplicationContext(), result);
				}else{
					new RegisterAsync().execute();
				}
				
			}

		});

		if (CommonConstants.person_or_company == 1) {
			person_layout.setVisibility(View.VISIBLE);
			company_layout.setVisibility(View.GONE);

			person_layout_tip.setVisibility(View.VISIBLE);
			company_layout_tip.setVisibility(View.GONE);
			
			bus_reg_no.setVisibility(View.GONE);
			company_name.setVisibility(View.GONE);
		}

		if (CommonConstants.person_or_company == 2) {
			person_layout.setVisibility(View.GONE);
			company_layout.setVisibility(View.VISIBLE);

			person_layout_tip.setVisibility(View.GONE);
			company_layout_tip.setVisibility(View.VISIBLE);
			
			bus_reg_no.setVisibility(View.VISIBLE);
			company_name.setVisibility(View.VISIBLE);
		}
	}

	

	/**
	 * Returns the message for the first rule broken, in the order written, or null when all pass.
	 * Mode 1 needs an ID of exactly 18 characters, a name and an email; mode 2 needs a
	 * registration code and a company name; both need a password of at least 5 characters equal to
	 * its confirmation. Example: a 17-character ID in mode 1 returns the ID message at once, even
	 * if the passwords also differ.
	 */
	private String registerCheck() {
		String result = null;
		if (CommonConstants.person_or_company == 1) {
			if (card_id.getInfoEdit().length() < 18|| card_id.getInfoEdit().length() > 18) {
				result = "请输入正确的身份证号";
				return result;
			}
			if (truth_name.getInfoEdit().length() < 1) {
				result = "请输入姓名";
				return result;
			}
			if (email.getInfoEdit().length() < 1) {
				result = "请输入邮箱";
				return result;
			}
		}
		if (CommonConstants.person_or_company == 2) {
			if (bus_reg_no.getInfoEdit().length() < 1) {
				result = "请输入企业代码";
				return result;
			}
			if (company_name.getInfoEdit().length() < 1) {
				result = "请输入公司名称";
				return result;
			}
		}

		// Length counts characters without trimming, so "1234" fails and "12345" passes.
		if (password_ed.getText().length() < 5) {
			result = "请输入长度不小于5位的密码";
			return result;
		}
		
		if(!password_ed.getText().toString().equals(confir_password_ed.getText().toString())){
			result = "两次输入密码不一样";
			return result;
		}
		
		return result;
	}
	
	private void show(){
    	// An earlier dialog is closed first, leaving progressDialog null so a new one is built and
    	// shown.
    	disMiss();
    	if(progressDialog == null){
    		progressDialog = LoadingDialog.createDialog(this);
    		progressDialog.setMessage("正在加载，请稍后");
    		progressDialog.show();
    	}
    }
    
    private void disMiss(){
    	if(progressDialog!=null){
    		progressDialog.dismiss();
            // Clearing the field lets show create a fresh dialog and keeps a later disMiss from
            // touching a closed one.
            progressDialog = null;
    	}
    }
    
    public class RegisterAsync extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Without a network the post is skipped and null is returned, which onPostExecute
			// reports as a failed registration.
			if(MyApplication.getInstance().isOpenNetwork(RegActivity.this)){
				IHttp httpRequest = new HttpURLConnectionImp();  
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				if (CommonConstants.person_or_company == 1) {
					list.add(new BasicNameValuePair("type",String.valueOf(CommonConstants.person_or_company)));
					list.add(new BasicNameValuePair("IDNumber",card_id.getInfoEdit()));
					list.add(new BasicNameValuePair("password",password_ed.getText().toString()));
					list.add(new BasicNameValuePair("usertype",choiceCodes[account_type.getPosition()]));
					list.add(new BasicNameValuePair("name",truth_name.getInfoEdit()));
					list.add(new BasicNameValuePair("email",email.getInfoEdit()));
				}
				if (CommonConstants.person_or_company == 2) {
					list.add(new BasicNameValuePair("type",String.valueOf(CommonConstants.person_or_company)));
					list.add(new BasicNameValuePair("password",password_ed.getText().toString()));
					list.add(new BasicNameValuePair("location",choiceCodes[company_location_view.getPosition()]));
					list.add(new BasicNameValuePair("code",bus_reg_no.getInfoEdit()));
					list.add(new BasicNameValuePair("company",company_name.getInfoEdit()));
					list.add(new BasicNameValuePair("enttype",entTypeCodes[company_type.getPosition()]));
				}
				// Any exception from post is printed and leaves result null, so the user sees the
				// failure toast.
				try {
					result = httpRequest.post(URLs.REG_URL, list);
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed first so it never outlives the request, whatever the reply.
			disMiss();
			Gson gson = new Gson();  
			if (!TextUtils.isEmpty(result)) {
				try {
					BaseBO updateResult = gson.fromJson(result, BaseBO.class);
					// On success RESULT_OK tells the starting activity an account was created
					// before this screen closes; otherwise the server's own message is shown and
					// the form stays open.
					if (updateResult.isOk()) {
						Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						Toast.makeText(RegActivity.this, updateResult.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (JsonSyntaxException e) {
					// An answer that is no JSON, such as an error page, is a failed registration.
					Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}
    }

}
