/*
 * Loads the list of service items as soon as the screen opens and shows it in an XListView with
 * pull-to-refresh and load-more turned off. onCreate calls init before starting SearchAsync, since
 * the task's callbacks use the progress dialog and listAdapter that init creates. SearchAsync
 * posts an empty form and reads the "result" array into gilist, the list shared with DeptAdapter.
 * A tap on a row forwards that ServiceItem, together with the caller's "isim" flag, to
 * ServiceGuideThreeSeahActivity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ServiceGuideForeSeahActivity extends SherlockActivity implements Handler.Callback{
	private List<ServiceItem> gilist = new ArrayList<ServiceItem>();
	private XListView listView;  
    private BottomView bottom_view; 
    private DeptAdapter listAdapter;
    private Context mContext;
    private ProgressDialog progressDialog;
    private Context context;
    private Department dept;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        mContext = this;
        setContentView(R.layout.ac_join_child_sergui);  
        Utils.initScreen(getApplicationContext());
	    if (ScreenInfo.screen_width > 1100) {
	    	RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout .getLayoutParams(); // 取控件当前的布局参数
			slideShowViewparams.width = Utils.dip2px(400); // 强制控制控件的宽
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT; // 强制控制控件的高
			relativeLayout.setLayoutParams(slideShowViewparams); //使设置好的布局参数应用到控件
		} 
        context = getApplicationContext();
        init();
        new SearchAsync(context).execute();
    }  
    
    private void init() {  
    	progressDialog = new ProgressDialog(mContext);
    	progressDialog.setProgress(0);
    	progressDialog.setMessage("加载中");
    	viewTitle title = (viewTitle) findViewById(R.id.title);
    	title.setLeftInfo("在线预约");
    	LinearLayout ly_sub = (LinearLayout) findViewById(R.id.ly_sub);
    	ly_sub.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.news_list);                    // 绑定组件 
        // With both pull gestures off, the single load started in onCreate is the only time the
        // list is filled.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listAdapter = new DeptAdapter(context, gilist);
        listView.setAdapter(listAdapter);
        bottom_view = (BottomView) findViewById(R.id.bottom_view);
        bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonConstants.back(ServiceGuideForeSeahActivity.this);
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,    long arg3) {
             // the list has a header row, so item positions are shifted by one
             Bundle bundle = new Bundle();
             bundle.putSerializable("sg", gilist.get(arg2-1));
             // The starting intent must have extras, and "isim" falls back to false when missing.
             // putSerializable requires ServiceItem to be Serializable.
             bundle.putBoolean("isim", getIntent().getExtras().getBoolean("isim",false));
             CommonConstants.toActivity(ServiceGuideForeSeahActivity.this, ServiceGuideThreeSeahActivity.class, bundle);
            }
        });
    }  
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through CommonConstants.back and is consumed; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	public class SearchAsync extends AsyncTask<String, Integer, String>{

		private Context context;
		
		public SearchAsync(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is shown only when a network is available; otherwise a toast appears and
			// doInBackground still runs.
			if(!(MyApplication.getInstance().isOpenNetwork(context))){
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
    	    }else{
    	    	progressDialog.show();
    	    	super.onPreExecute();
    	    }
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				IHttp http = new HttpURLConnectionImp();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// No parameters are sent, so the reply alone decides which items are listed.
				result = http.post("http://203.0.113.10/app/serv/getByDeptId", list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result != null) {
				try {
					// Expects a JSON object with the items under "result"; if that key is absent,
					// JSONException is printed and the list keeps its current rows.
					JSONObject jsonObject = new JSONObject(result);
					String data = jsonObject.getString("result");
					Gson gson = new Gson();
					List<ServiceItem> loaded = gson.fromJson(data, new TypeToken<List<ServiceItem>>(){}.getType());
					// Gson returns null when "result" holds JSON null, so the guard keeps null out
					// of addAll; the adapter is told to refresh either way.
					if(loaded!=null) gilist.addAll(loaded);
					listAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
			// peekDecorView does not create a decor view and can return null, so the soft keyboard
			// is hidden only when one exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
			super.onPostExecute(result);
		}
		
	}
}
