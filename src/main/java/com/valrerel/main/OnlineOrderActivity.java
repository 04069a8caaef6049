/*
 * Collects an appointment request for one service item and posts it as form fields over HTTP.
 * onCreate reads the ServiceItem from the intent extra "sg", and init wires the views. The date
 * and time rows open picker fragments, and their Calendar results come back through
 * onFragmentClick into date_tv and time_tv. The confirm button checks the name, phone, remark and
 * date fields in that order and only then starts ComitAsync. ComitAsync reads those same views on
 * its background thread and closes the activity when the reply parses with a "message" key.
 */
package com.valrerel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrerel.bean.Member;
import com.valrerel.bean.ServiceItem;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.OnFragmentClickListener;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.RadiusButtonView;
import com.valrerel.widget.DatePickerFragment;
import com.valrerel.widget.TimePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOrderActivity extends  SherlockFragmentActivity implements  OnFragmentClickListener, OnItemSelectedListener, OnClickListener{
	private BottomView bottom_view;
	private Spinner spinner;
	private RelativeLayout time_layout,date_layout;
	private TextView date_tv,sub_tit;
	private EditText bhusername;
	private EditText bhusernametel;
	private EditText bhremark;
	private RadiusButtonView confir_btn;
	private Context context;
	private ProgressDialog progressDialog;
	private ServiceItem serviceItem;
	private EditText sg_name;
	/**
	 * orderTime holds "H:mm" and orderTime_date holds year-month-day with no zero padding on month
	 * or day; both are set only by onFragmentClick.
	 */
	private  String orderTime,orderTime_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_online_order);
		Utils.initScreen(getApplicationContext());
		this.context = this;
		// Screens wider than 1100 get a fixed 400 dp column. The height is MATCH_PARENT, so
		// the column still fills vertically.
		if(ScreenInfo.screen_width > 1100){
			RelativeLayout relativeLayout = (RelativeLayout) this
					.findViewById(R.id.CommonLayout);

			ViewGroup.LayoutParams slideShowViewparams = relativeLayout
					.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400f);
			slideShowViewparams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
			
		}
		// getExtras() is read with no null check, so the starting intent must carry extras. The
		// "sg" entry itself may still be missing and yield null, which is why init and the submit
		// task test serviceItem before each use.
		serviceItem = (ServiceItem) getIntent()
				.getExtras().getSerializable("sg");
		init();
	}

	
	/**
	 * Builds the progress dialog and binds the views and listeners. It prefills the name field
	 * from the stored member: type "1" uses the personal name, type "2" the company name, and any
	 * other type leaves the field as laid out.
	 */
	private void init(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgress(0);
		progressDialog.setMessage("正在提交");
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		spinner = (Spinner) findViewById(R.id.spinner);
		time_layout = (RelativeLayout) findViewById(R.id.time_layout);
		date_layout = (RelativeLayout) findViewById(R.id.date_layout);
		bhusername = (EditText) findViewById(R.id.bhusername);
		Member member = MemeberKeeper.getOauth(this);
		if(member!=null){
			if(member.getType().equals("1")){
				bhusername.setText(member.getName());
			}if(member.getType().equals("2")){
				bhusername.setText(member.getCompany());
			}
		}
		bhusernametel = (EditText) findViewById(R.id.bhusernametel);
		bhremark  = (EditText) findViewById(R.id.bhremark);
		date_tv = (TextView) findViewById(R.id.date_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);

		sub_tit = (TextView) findViewById(R.id.sub_tit);
		if(serviceItem!=null){
			sub_tit.setText(serviceItem.getServname()+"办事预约");
		}
		 sg_name = (EditText) findViewById(R.id.sg_name);
		if(serviceItem!=null){
		 sg_name.setText(serviceItem.getDeptname());
		}
		confir_btn = (RadiusButtonView) findViewById(R.id.confir_btn);
		
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
	    		R.array.user_type, R.layout.spinnerlayout);
	    adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		date_layout.setOnClickListener(this);
		time_layout.setOnClickListener(this);
		confir_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//判断条件
				if(bhusername.getText().toString().equals("")){
					Toast.makeText(context, "请输入预约人姓名", Toast.LENGTH_SHORT).show();
				}else if(bhusernametel.getText().toString().equals("")){
					Toast.makeText(context, "请输入预约人电话", Toast.LENGTH_SHORT).show();
				}else if(bhremark.getText().toString().equals("")){
					Toast.makeText(context, "请输入预约服务内容", Toast.LENGTH_SHORT).show();
				}else if(date_tv.getText().toString().equals("请选择日期")){
					Toast.makeText(context, "请选择日期", Toast.LENGTH_SHORT).show();
				}else{
				new ComitAsync(context).execute();
				}
			}
			
		});
		bottom_view.setLeftImgOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			    CommonConstants.back(OnlineOrderActivity.this);
			}
		});
	}
	
	/**
	 * Posts the form and reports the outcome. It reads the activity's views and progressDialog
	 * directly, so it depends on this activity's views still existing when it runs.
	 */
	public class ComitAsync extends AsyncTask<String, Integer, String> {
		private Context context;
		public ComitAsync (Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			// With no network, only a toast is shown here and the dialog stays hidden.
			if (!MyApplication.getInstance().isOpenNetwork(context)) {
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			} else  {
				progressDialog.show();
				super.onPreExecute();
			}
		}
		@Override
		protected String  doInBackground(String... params) {

			// result stays null when building or posting throws, and onPostExecute then takes the
			// failure path.
			String result = null;
			try {
				IHttp http = new HttpURLConnectionImp();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				if(serviceItem!=null){
					// Appending "" turns servid into its string form whatever its type. With no
					// serviceItem, the bhservid field is left out entirely.
					list.add(new BasicNameValuePair("bhservid",serviceItem.getServid()+""));
				}
				
				list.add(new BasicNameValuePair("bhusername", bhusername.getText().toString()));
				list.add(new BasicNameValuePair("bhusernametel", bhusernametel.getText().toString()));
				list.add(new BasicNameValuePair("bhremark", bhremark.getText().toString()));
				// The date and time labels are joined with a space, and seconds are appended. For
				// example, a time label of "9:05" ends the value with "9:05:00".
				list.add(new BasicNameValuePair("date", date_tv.getText().toString()+" "+time_tv.getText().toString()+":00"));
				result = http.post("http://203.0.113.10/wiseGX/bh/insert", list);
				} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if(result != null){

				// Success means the reply parses as JSON with a "message" key, since getString
				// throws otherwise. On failure the activity stays open with the form as entered and
				// says so.
				try {
					JSONObject json = new JSONObject(result);
					json.getString("message");
					Toast.makeText(context, "您的预约已经提交成功", Toast.LENGTH_SHORT).show();
					OnlineOrderActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// isFinishing() serves as the success signal. finish() is called only after a parsed
			// "message", so every other path, a null result included, shows the failure toast.
			if(!OnlineOrderActivity.this.isFinishing()){
				Toast.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
	        // peekDecorView returns null if the window has no decor yet, hence the check.
	        // Otherwise the soft keyboard is hidden so it does not stay up after submitting.
	        View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) OnlineOrderActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			super.onPostExecute(result);
		}
	};
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		parent.getItemAtPosition(position).toString();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	/**
	 * 对日期和时间进行监听，并回调
	 */
	@Override
	public void onFragmentClick(int action, Object object) {
        // The object is cast to Calendar before the action is checked, so each action sent here
        // must pass a Calendar. Calendar months are zero based, hence the +1: a MONTH of 0 gives
        // month 1.
        Calendar c = (Calendar)object;  
		if (action == CommonConstants.DATE_PICKER_ACTION) {
				 orderTime_date =  c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) +"-"+ c.get(Calendar.DAY_OF_MONTH);
				date_tv.setText(orderTime_date);
			}
		if (action == CommonConstants.TIME_PICKER_ACTION) {
			// Only minutes get a leading zero, hours do not: hour 9 with minute 5 gives "9:05",
			// and hour 14 with minute 30 gives "14:30".
			if(c.get(Calendar.MINUTE)<10){
				orderTime =c.get(Calendar.HOUR_OF_DAY) + ":" +"0"+c.get(Calendar.MINUTE) ;
			}else{
				orderTime =c.get(Calendar.HOUR_OF_DAY) + ":" +c.get(Calendar.MINUTE) ;
			}
			time_tv.setText(orderTime);
		}
	}
	/**
	 * Bound in init; read by onFragmentClick and by the submit task.
	 */
	private TextView time_tv;

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but handed to a picker's show only for the date
		// and time layouts.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		switch (v.getId()) {
		case R.id.date_layout://选择日期
			DatePickerFragment newFragment = new DatePickerFragment();
			newFragment.show(ft, null);
			break;
		case R.id.time_layout:
			TimePickerFragment timeFragment = new TimePickerFragment();
			timeFragment.show(ft, null);
			
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through CommonConstants.back; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		// Returning true for back without calling super keeps the default back handling from also
		// running.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
