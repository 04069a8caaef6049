/*
 * Lists the service items of one department. onCreate reads the Department passed as `dept`, and
 * SearchAsync posts its id in a single request with no paging. The decoded items are appended to
 * `gilist`, which backs the adapter. Tapping a row opens ServiceGuideThreeSeahActivity with that
 * item as `sg` and forwards the incoming `isim` flag. It reuses the department-list layout, so the
 * same view ids are looked up.
 */
package com.valrerel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.DeptAdapter;
import com.valrerel.bean.Department;
import com.valrerel.bean.ServiceItem;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.viewTitle;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGuideTwoSeahActivity extends SherlockActivity implements Handler.Callback{
	private BottomView bottom_view;
	private Context context;
	private Context mContext;
	private XListView listView;
	private DeptAdapter listAdapter;
	/**
	 * Backing list shared with the adapter; it is filled once by the task and otherwise only read
	 * by the click handler.
	 */
	private List<ServiceItem> gilist = new ArrayList<ServiceItem>();
	private ProgressDialog progressDialog;
	/**
	 * Department from the previous screen; its name feeds the subtitle and its id feeds the
	 * request.
	 */
	private Department dept;
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        getActionBar().hide();  
	        mContext=this;
	        // Same layout as the department list, which provides the title, subtitle, list view
	        // and bottom bar ids used in init.
	        setContentView(R.layout.ac_join_child_sergui);//加载布局  
			Utils.initScreen(getApplicationContext());
			// On screens whose recorded width is over 1100, the root layout is narrowed to 400 dp
			// and stretched to full height.
			if(ScreenInfo.screen_width>1100){
				RelativeLayout viewLayout=(RelativeLayout)findViewById(R.id.CommonLayout);
			    ViewGroup.LayoutParams slideShowViewparams=viewLayout.getLayoutParams();
			    slideShowViewparams.width=Utils.dip2px(400);
			    slideShowViewparams.height=ViewGroup.LayoutParams.MATCH_PARENT;
			    viewLayout.setLayoutParams(slideShowViewparams);
			}
			context=getApplicationContext();
			// Must be read before init and the task, since both use `dept`.
			dept=(Department) (getIntent().getExtras().getSerializable("dept"));
			init();
	    	new SearchAsync(context).execute();
	    }  

	private void init() {
		progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgress(0);
        progressDialog.setMessage("加载中");
		viewTitle title=(viewTitle) findViewById(R.id.title);
		title.setLeftInfo("办事指南查询");
		TextView sub_tit=(TextView) findViewById(R.id.sub_tit);
		// Subtitle is the department name followed by a fixed suffix.
		sub_tit.setText(dept.getDeptname()+"办事事项");
		listView=(XListView) findViewById(R.id.news_list);
		// Both load-more and refresh are turned off, because one request returns the whole list
		// and no XListView listener is set.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listAdapter=new DeptAdapter(context, gilist);
		listView.setAdapter(listAdapter);
		bottom_view=(BottomView) findViewById(R.id.bottom_view);
		bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonConstants.back(ServiceGuideTwoSeahActivity.this);
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle=new Bundle();
				// The clicked position is reduced by one before indexing, so list position 1 maps
				// to the first service item.
				bundle.putSerializable("sg", gilist.get(position-1));
				// Forwards this activity's `isim` extra, defaulting to false, so the detail screen
				// can show its confirm button.
				bundle.putBoolean("isim", getIntent().getExtras().getBoolean("isim",false));
				CommonConstants.toActivity(ServiceGuideTwoSeahActivity.this, ServiceGuideThreeSeahActivity.class,
						bundle);
			}
		});
	}
		@Override
	    public boolean handleMessage(Message arg0) {
	        // Returning false leaves every Message unhandled here.
	        return false;
	    }

       /**
        * Back goes through CommonConstants.back; other keys get the default handling.
        */
       public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		// Back returns true after CommonConstants.back so the default back handling does not also
		// run.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	  /**
	   * 异步请求服务端数据
	   */
	  public class SearchAsync extends AsyncTask<String, Integer, String> { 
		  private Context context;
		  public SearchAsync(Context context)
		  {
			  this.context=context;
		  }
			@Override
			protected void onPreExecute() {
				// When offline, a toast is shown and the dialog is skipped, but the request still
				// runs afterwards.
				if(!MyApplication.getInstance().isOpenNetwork(context)){
					UIHelper.ToastMessage(context,"网络连接失败,请检查您的网络设置");
				}else{
					progressDialog.show();
					super.onPreExecute();
				}
				

			}

			@Override
			protected String doInBackground(String... params) {
					String str = null;
				try {
					IHttp httpModle = new HttpURLConnectionImp();
					List<NameValuePair> data = new ArrayList<NameValuePair>();
					// The department id is turned into text by string concatenation and posted as
					// `deptId`.
					data.add(new BasicNameValuePair("deptId",""+dept.getDeptid()));
					str=httpModle.post("http://203.0.113.10/guide/serv/getByDeptId", data);
				} catch (Exception e) {
					// Any exception is printed and `str` stays null, which onPostExecute reports
					// as a load failure.
					e.printStackTrace();
					}
						return str;

			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (result != null) {
					try {
						JSONObject json=new JSONObject(result);
						String resultStr=json.getString("result");
						Gson gson=new Gson();
						// The `result` field is read as a string and decoded by Gson into a list
						// of ServiceItem.
						List<ServiceItem> 	loaded=gson.fromJson(resultStr,   new TypeToken<List<ServiceItem>>(){}.getType());
						// Items are appended rather than replacing the list; a null decode leaves
						// the list as it was.
						if(loaded!=null) gilist.addAll(loaded);
						listAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					// A null response produces a load-failed toast and leaves the list empty.
					UIHelper.ToastMessage(context,"加载失败，请检查网络");
				}
				progressDialog.dismiss();
				 // Hides the soft keyboard using the decor view's window token, skipped when the
				 // window has no decor yet.
				 View view = getWindow().peekDecorView();  
			       if (view != null) {  
			           InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			           inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
			       }  
				super.onPostExecute(result);
			}

		}

	
}
