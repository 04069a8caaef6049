/*
 * Sign-in screen. doCheck validates the account and password, then LoginAsync posts both to the
 * login URL on a background thread and parses the JSON reply into BaseBO<Member>. On code 0 the
 * member is stored through MemeberKeeper, the application login flags are set and the launcher
 * screen opens. Any other outcome shows a top message. A loading dialog is shown in onPreExecute
 * and dismissed in onPostExecute.
 */
package com.valrerel.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.BaseBO;
import com.valrerel.bean.Member;
import com.valrerel.common.LoadingDialog;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.Utils;
import com.valrerel.view.ClearEditTextView;
import com.valrerel.view.RadiusButtonView;
import com.valrerel.widget.AppMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActicity extends SherlockActivity implements OnClickListener {

	private ClearEditTextView info_ed; // 账号
	private ClearEditTextView password_ed; // 密码
	private LinearLayout reg_layout; // 注册
	private LinearLayout forget_layout; // 忘记密码
	private RadiusButtonView log_Button;
	/**
	 * Created lazily by show and set back to null by disMiss, so each login attempt builds a fresh
	 * dialog.
	 */
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		Utils.initScreen(getApplicationContext());
		if (ScreenInfo.screen_width > 1100) {
			LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		getActionBar().hide();
		init();
	}

	private void init() {
		info_ed = (ClearEditTextView) findViewById(R.id.info_ed);
		password_ed = (ClearEditTextView) findViewById(R.id.password_ed);
		reg_layout = (LinearLayout) findViewById(R.id.reg_layout);
		forget_layout = (LinearLayout) findViewById(R.id.forget_layout);
		log_Button = (RadiusButtonView) findViewById(R.id.log_Button);

		forget_layout.setOnClickListener(this);
		reg_layout.setOnClickListener(this);
		// The back view only finishes this activity, unlike the bottom bars elsewhere that go
		// through CommonConstants.back.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActicity.this.finish();
			}
		});
		log_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登陆操作
				doCheck();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_layout:
			// The forgot-password tile has no action.
			break;
		case R.id.reg_layout:
			CommonConstants.toActivity(this, TempActivity.class, null);
			break;
		default:
			break;
		}

	}

	// 判断输入的用户和密码
	private void doCheck() {
		String useraccount = info_ed.getText().toString();
		String password = password_ed.getText().toString();
		// An empty account is rejected. The password needs at least 6 characters, e.g. "12345"
		// (length 5) shakes the field and shows a message. Neither field is trimmed, so an account
		// of only spaces passes.
		if (useraccount.length() < 1) {
			info_ed.setShakeAnimation();
			AppMsg appMsg = AppMsg.makeText(this, "请正确输入你的账号", AppMsg.STYLE_CO);
			appMsg.setLayoutGravity(Gravity.TOP);
			appMsg.show();
		} else if (password.length() < 6) {
			password_ed.setShakeAnimation();
			AppMsg appMsg = AppMsg.makeText(this, "请正确输入你的密码", AppMsg.STYLE_CO);
			appMsg.setLayoutGravity(Gravity.TOP);
			appMsg.show();
		} else {
			// 进行登陆操作
			new LoginAsync().execute();

		}
	}

	private void show() {
		// Reuses the dialog if one is already open, otherwise creates it.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.createDialog(this);
		}
		progressDialog.setMessage("正在登录，请稍后");
		progressDialog.show();
	}

	private void disMiss() {
		// The null check and reset make a second dismiss call harmless.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 登陆
	private class LoginAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show();
		}

		@Override
		protected String doInBackground(String... params) {
			// With no network the task returns null, which onPostExecute shows as the generic
			// failure message.
			if (!MyApplication.getInstance().isOpenNetwork(LoginActicity.this)) {
				return null;
			}
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> params_Array = new ArrayList<NameValuePair>();
			String jsonStr = null;
			// The fields are read when the background task runs, not when the button was tapped.
			params_Array.add(new BasicNameValuePair("useraccount",info_ed.getText().toString()));
			params_Array.add(new BasicNameValuePair("password",password_ed.getText().toString()));

			try {
				// Any exception leaves jsonStr null, so network errors end in the same failure
				// message as having no network.
				jsonStr = httpRequest.post(URLs.LOGIN_URL, params_Array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			disMiss();
			if (result != null) {
				try {
					Gson gson = new Gson();
					// The TypeToken keeps the generic Member type, which a plain class literal
					// would lose.
					BaseBO<Member> loginBO = gson.fromJson(result,
							new TypeToken<BaseBO<Member>>() {
							}.getType());
					// Code 0 means success; the member is saved first, so MemeberKeeper.getOauth
					// no longer returns null, as JoinActivity checks.
					if (loginBO.getCode() == 0) {
						MemeberKeeper.saveOAuth(loginBO.getResult(),LoginActicity.this);
						MyApplication.getInstance().setLogin(true);
						MyApplication.getInstance().setFlag(true);
						CommonConstants.isMcLogin = true;
						CommonConstants.toActivity(LoginActicity.this,laucherActiity.class, null);
					} else {
						// Appending "" turns a null message into the text "null" instead of
						// passing null.
						AppMsg appMsg = AppMsg.makeText(LoginActicity.this,loginBO.getMessage() + "", AppMsg.STYLE_INFO);
						appMsg.setLayoutGravity(Gravity.TOP);
						appMsg.show();
					}
				} catch (NullPointerException e) {
					// Reached when loginBO is null, which Gson returns for an empty reply, so the
					// raw reply text is shown.
					AppMsg appMsg = AppMsg.makeText(LoginActicity.this,result, AppMsg.STYLE_CO);
					appMsg.setLayoutGravity(Gravity.TOP);
					appMsg.show();
				} catch (JsonSyntaxException e) {
					// An answer that is no JSON, such as an error page, is a failed sign-in.
					AppMsg appMsg = AppMsg.makeText(LoginActicity.this,"登陆失败，请稍候再试", AppMsg.STYLE_CO);
					appMsg.setLayoutGravity(Gravity.TOP);
					appMsg.show();
				}
			} else {
				// Null result: no network or the post threw.
				AppMsg appMsg = AppMsg.makeText(LoginActicity.this,"登陆失败，请稍候再试", AppMsg.STYLE_CO);
				appMsg.setLayoutGravity(Gravity.TOP);
				appMsg.show();
			}
		}
	}
}
