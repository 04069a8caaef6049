/*
 * Collects a user suggestion with an optional name, an optional phone number and a radio choice,
 * and posts them on a background task. The confirm button validates that the suggestion is
 * non-empty and then starts ComitAsync. ComitAsync shows a progress dialog, sends the form as
 * name-value pairs, and parses the JSON reply to pick a success or failure toast. Back navigation
 * goes through CommonConstants.back.
 */
package com.valrerel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.RadiusButtonView;
import com.valrerel.view.viewTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户建议
 * */
public class FeedBackActivity extends SherlockActivity {
	private BottomView bottom_view;
	private viewTitle title;
	private EditText main_content;
	private EditText main_content1;
	private EditText main_content2;

	private RadioGroup radioGroup;
	private RadioButton radio1;
	private RadioButton radio2;

	private RadiusButtonView confir_btn;
	/**
	 * Assigned in onCreate to the newest instance, giving static access to it.
	 */
	public static FeedBackActivity feedBackActivity; // 共享当前对象

	private Context context;
	/**
	 * Created once in init and reused by every submission: shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog; // 提交时显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		feedBackActivity = this;
		getActionBar().hide();
		setContentView(R.layout.feed_back);
		// 初始化屏幕宽度
		Utils.initScreen(getApplicationContext());
		init();
	}

	private void init() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgress(0);
		title = (viewTitle) findViewById(R.id.title);
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		confir_btn = (RadiusButtonView) findViewById(R.id.confir_btn);
		// 建议内容
		main_content = (EditText) findViewById(R.id.main_back_content);
		// 用户名称
		main_content1 = (EditText) findViewById(R.id.main_back_content1);
		// 电话
		main_content2 = (EditText) findViewById(R.id.main_back_content2);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radio1 = (RadioButton) findViewById(R.id.reg_radio1);
		radio2 = (RadioButton) findViewById(R.id.reg_radio2);
		// Selects the first choice by default, so field1 is sent as "0" unless the user switches.
		radioGroup.check(radio1.getId());

		title.setLeftInfo("用户建议");

		bottom_view.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回
				CommonConstants.back(FeedBackActivity.this);
			}
		});
		confir_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// doCheck returns null when the form is valid, so an empty result starts the
				// upload; otherwise its message is shown as a toast.
				if (!TextUtils.isEmpty(doCheck())) {
					UIHelper.ToastMessage(getApplicationContext(), doCheck());
				} else {
					new ComitAsync().execute();
				}

			}
		});
	}

	/*
	 * 表单提交验证
	 */
	private String doCheck() {
		// Only the suggestion text is required, and name and phone may be empty. A single space
		// already passes, because the length is checked without trimming.
		String message = null;
		if (main_content.getText().toString().length() < 1) {
			message = "说两句";
		}
		return message;
	}

	private class ComitAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("正在提交");
			progressDialog.show();
			// A missing network only produces a warning toast, and doInBackground still runs
			// afterwards.
			if (!MyApplication.getInstance().isOpenNetwork(context)) {
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			IHttp hr = new HttpURLConnectionImp();
			String data = null;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberName", main_content1.getText().toString()));
			// Maps the selected radio button to a code: the first gives "0", the second "1", and
			// anything else, such as no selection (id -1), gives "2".
			nameValuePairs.add(new BasicNameValuePair("field1", radioGroup.getCheckedRadioButtonId() == radio1.getId() ? "0" : (radioGroup.getCheckedRadioButtonId() == radio2.getId() ? "1" : "2")));
			nameValuePairs.add(new BasicNameValuePair("phone", main_content2.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("content", main_content.getText().toString()));
			// Any exception from the post is printed and swallowed, which leaves data null, so
			// onPostExecute reports failure.
			try {
				data = hr.post("http://api.service.example/Service/comment", nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Failure is the default. Only a parsable JSON reply whose code is 0 switches to
			// success: {"code":0} clears the three text fields, while {"code":1}, non-JSON text or
			// a missing code keeps the failure toast. The radio choice is never reset.
			String message = "提交失败";
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("code") == 0) {
						message = "提交成功";
						main_content.setText(""); // 清空所有内容
						main_content1.setText("");
						main_content2.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			UIHelper.ToastMessage(context, message);
			super.onPostExecute(result);
		}

	}

	private OnClickListener mErrorClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through CommonConstants.back, and returning true keeps super from handling it
		// as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
