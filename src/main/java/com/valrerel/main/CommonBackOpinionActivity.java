/*
 * Form screen for a complaint, a consultation or an opinion, chosen by the back_sign int extra (1,
 * 2 or 3). onCreate reads the extra and wires the views and title. It then starts GetDeptAsync,
 * which posts to a department endpoint, parses the reply with Gson into depts and fills spinner01
 * with their names; SpinnerSelectedListener keeps the chosen position in index. On confirm,
 * doCheck requires the content field, and for signs 1 and 2 ComitAsync posts the form and reports
 * the result from the reply's code field. Both tasks share one progressDialog, showing and
 * dismissing it.
 */
package com.valrerel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.Dept;
import com.valrerel.constants.ScreenInfo;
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
 * 我要投诉、我要咨询、意见征集
 */
public class CommonBackOpinionActivity extends SherlockActivity {

	private viewTitle title;
	private BottomView bottom_view;
	private EditText main_content,main_content1,main_content2,main_content3,main_content4;
	private Context context;
	private ProgressDialog progressDialog;
	private RadiusButtonView confir_btn;
	/**
	 * Stays -1 when the intent has no extras; getInt yields 0 when extras exist but lack the key.
	 * init and ComitAsync both branch on this value.
	 */
	private int back_sign = -1;
	/**
	 * Position picked in spinner01. It is also an index into depts, because deptNames is built in
	 * the same order; it is 0 until a selection arrives.
	 */
	private int index = 0;
	/**
	 * Starts empty, so deptcode falls back to "" before the list loads or when loading fails.
	 */
	private List<Dept> depts = new ArrayList<Dept>();
    private Spinner spinner01;
    private ArrayAdapter<String> adapter;
    private static String[] deptNames = new String[] {};
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getActionBar().hide();
		setContentView(R.layout.ac_common_back);
		Utils.initScreen(getApplicationContext());
		
		// On screens wider than 1100, as read from ScreenInfo after Utils.initScreen, the
		// left/right panel is pinned to 400 dp wide and full height.
		if (ScreenInfo.screen_width > 1100) {
			RelativeLayout CommonMetroUILeftRightLayout = (RelativeLayout) this
					.findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = CommonMetroUILeftRightLayout
					.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			CommonMetroUILeftRightLayout.setLayoutParams(slideShowViewparams);
		}

		// getBundleData must run before init because initTitle reads back_sign. initData must come
		// last because GetDeptAsync uses progressDialog and spinner01, which init creates.
		getBundleData();
		init();
		initData();
	}

	private void initData() {
		new GetDeptAsync().execute();
	}

	private void init() {
		// One dialog serves both tasks; each sets its own message before showing it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgress(0);

		title = (viewTitle) this.findViewById(R.id.title);
		initTitle(back_sign);
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		confir_btn = (RadiusButtonView) findViewById(R.id.confir_btn);
		main_content = (EditText) findViewById(R.id.main_back_content);//意见内容
		main_content1 = (EditText) findViewById(R.id.main_back_content1);//姓名
		main_content2 = (EditText) findViewById(R.id.main_back_content2);//身份证号
		main_content3 = (EditText) findViewById(R.id.main_back_content3);//电话号码
		main_content4 = (EditText) findViewById(R.id.main_back_content4);//标题
		spinner01 = (Spinner) findViewById(R.id.spinner01);
		spinner01.setOnItemSelectedListener(new SpinnerSelectedListener());

		bottom_view
				.setLeftImgOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonConstants.back(CommonBackOpinionActivity.this);
					}

				});
		
		confir_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// doCheck is called twice, once to test and once to get the text. Signs 1 and 2
				// take the same path here; doInBackground picks the endpoint from back_sign.
				if(back_sign == 1){//我要投诉参数为姓名，身份证号，电话，标题，内容，deptcode 
					if (!TextUtils.isEmpty(doCheck())) {
						UIHelper.ToastMessage(getApplicationContext(),
								doCheck());
					} else {
						new ComitAsync().execute();
					}
				}
				if(back_sign == 2){//我要咨询参数为姓名，身份证号，电话，标题，内容，deptcode 
					if (!TextUtils.isEmpty(doCheck())) {
						UIHelper.ToastMessage(getApplicationContext(),
								doCheck());
					} else {
						new ComitAsync().execute();
					}
				}
				if(back_sign == 3){
					if (!TextUtils.isEmpty(doCheck())) {
						UIHelper.ToastMessage(getApplicationContext(),
								doCheck());
					} else {
						UIHelper.ToastMessage(getApplicationContext(),
								"OPINION");
					}
				}

			}
		});

	}

	private void getBundleData() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// getInt returns 0 when the key is missing, which matches no title case.
			back_sign = data.getInt("back_sign");
		}
	}

	/**
	 * 输入判断
	 * 
	 * @return 错误提示，输入有效时为null
	 */
	private String doCheck() {

		// Only the content field is required; name, ID number, phone and title may be empty. Any
		// non-null return is the prompt to show.
		if (main_content.getText().toString().length() < 1) {
			return "说两句";
		}
		return null;
	}

	private void initTitle(int titleSign) {

		// Values other than 1 to 3 leave the title as the layout set it.
		switch (titleSign) {
		case 1:
			title.setLeftInfo("我要投诉");
			break;
		case 2:
			title.setLeftInfo("我要咨询");
			break;
		case 3:
			title.setLeftInfo("意见征集");
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through CommonConstants.back and consumed; other keys fall
		// through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(CommonBackOpinionActivity.this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 异步请求提交表单
	 */
	private class ComitAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("正在提交");
			progressDialog.show();
			// This only warns when offline. The task still runs, and a failed post ends as the
			// failure toast in onPostExecute.
			if (!MyApplication.getInstance().isOpenNetwork(context)) {
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("name", main_content1.getText().toString()));//姓名
			// The code of the selected department, e.g. with three departments and position 2
			// picked, depts.get(2).getWbcode(). An empty list sends "".
			nameValuePairs.add(new BasicNameValuePair("deptcode", depts.isEmpty() ? "" : depts.get(index).getWbcode()));//部门
			nameValuePairs.add(new BasicNameValuePair("iden", main_content2.getText().toString()));//身份证号
			nameValuePairs.add(new BasicNameValuePair("phone", main_content3.getText().toString()));//电话
			nameValuePairs.add(new BasicNameValuePair("title", main_content4.getText().toString()));//标题
			nameValuePairs.add(new BasicNameValuePair("content", main_content.getText().toString()));//内容
			String json = null;
			try {
				
				// Sign 1 posts to the complaint endpoint and 2 to the consultation one. Any other
				// sign leaves json null, which onPostExecute reports as failure.
				switch (back_sign) {
				case 1:
					json = httpRequest.post(
							"http://api.example/infoList/addComplaint", nameValuePairs);
					break;
				case 2:
					json = httpRequest.post(
							"http://api.example/infoList/addConsultation", nameValuePairs);
					break;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or request error yields null, which is shown as a failure.
				return null;
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// Defaults to failure. Only a reply whose "code" is 0 changes it; a non-JSON reply or
			// a missing code throws JSONException, which is caught and keeps the failure text.
			String message = "提交失败";
			try {
				if (result != null) {
					JSONObject js=new JSONObject(result);
					int code=js.getInt("code");
					if(code==0) {
						message = "提交成功";
						// After success the five text fields are cleared, while the spinner keeps
						// its selection.
						main_content.setText("");
						main_content1.setText("");
						main_content2.setText("");
						main_content3.setText("");
						main_content4.setText("");
					}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UIHelper.ToastMessage(context, message);

			// Dismissed on every path, success or failure.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 获取部门列表
	 */
	private class GetDeptAsync extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("正在拉取部门列表");
			progressDialog.show();
			// When offline it warns and hides the dialog at once, though doInBackground still
			// runs.
			if (!MyApplication.getInstance().isOpenNetwork(context)) {
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
				progressDialog.dismiss();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String json = null;
			try {
				json = httpRequest.post(
						"http://api.example/infoList/getDept", nameValuePairs);
			} catch (Exception e) {
				// On error json stays null, so onPostExecute leaves the spinner untouched and
				// depts empty.
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result!=null) {
				Gson gson = new Gson();
				// Expects a JSON array of Dept objects and replaces the initial empty list.
				depts= gson.fromJson(result,new TypeToken<List<Dept>>(){}.getType());
				
				// Names are copied in list order, so spinner position i matches depts.get(i).
				deptNames = new String[depts.size()];
				for(int i = 0;i < depts.size();i++){
					deptNames[i] = depts.get(i).getWbdeptname();
				}
				adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, deptNames);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner01.setAdapter(adapter);
			}
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * arg2 is the adapter position, stored for ComitAsync to look up the department.
		 */
		public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
            // 记录所选部门的位置
		    index = arg2;	     
		}
		
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
}
