/*
 * Searches published information by keyword and lists the matches. The search button shows the
 * shared progress dialog and calls clickSearch, which empties gilist and starts SearchAsync with
 * the keyword, page 1 and page size 100. SearchAsync posts these and appends the parsed
 * "resultList" entries to gilist, the same list the adapter draws from. Tapping a row opens
 * CommontContentActivity with that row's title, stripped of its highlight markup, and its content.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.SearchListAdapter;
import com.valrerel.bean.Gi;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.view.RadiusButtonView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends SherlockActivity implements Handler.Callback{
	/**
	 * Also held by searchListAdapter; it is only changed in place, each change followed by
	 * notifyDataSetChanged, and never reassigned.
	 */
	private List<Gi> gilist = new ArrayList<Gi>();
	private EditText et_search;  
    private ListView listView;  
    private RadiusButtonView btn_search;
    private BottomView bottom_view; 
    private SearchListAdapter searchListAdapter;
    private Context mContext;
    private ProgressDialog progressDialog;
    private Context context;
    private Handler handler;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        mContext = this;
        setContentView(R.layout.ac_join_child2);  
        Utils.initScreen(getApplicationContext());
	    if (ScreenInfo.screen_width > 1100) {
	    	RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.CommonLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout .getLayoutParams(); // 取控件当前的布局参数
			slideShowViewparams.width = Utils.dip2px(400); // 强制控制控件的宽
			slideShowViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT; // 强制控制控件的高
			relativeLayout.setLayoutParams(slideShowViewparams); //使设置好的布局参数应用到控件
		} 
        context = getApplicationContext();
        // Built with this activity as callback; handleMessage returns false for every message.
        handler = new Handler(this);
        init();
    }  
    
    private void init(){
    	// One dialog is created here and reused for every search; the button shows it and
    	// SearchAsync.onPostExecute dismisses it.
    	progressDialog = new ProgressDialog(mContext);
    	progressDialog.setProgress(0);
    	progressDialog.setMessage("正在查询，请稍后");
        et_search = (EditText) findViewById(R.id.et_search);                        // 搜索文本框  
        listView = (ListView) findViewById(R.id.news_list);                    // 绑定组件  
        searchListAdapter = new SearchListAdapter(context, gilist);
        listView.setAdapter(searchListAdapter);
        bottom_view = (BottomView) findViewById(R.id.bottom_view);
        btn_search = (RadiusButtonView) findViewById(R.id.btn_search);                // 搜索按钮  
        btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				clickSearch();
			}
		});
        
        bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonConstants.back(SearchActivity.this);
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,    long arg3) {
               Bundle bundle = new Bundle();
               // arg2 indexes gilist directly. The highlight span is removed from the title, so
               // "<span style='color:#dd4b39'>Tax</span> guide" becomes "Tax guide".
               String result = gilist.get(arg2).getGititle().replaceAll("<span style='color:#dd4b39'>", "").replaceAll("</span>", "");
               bundle.putString("title", result);
               bundle.putString("content", gilist.get(arg2).getGicontent());
               CommonConstants.toActivity(SearchActivity.this, CommontContentActivity.class, bundle);
            }
        });
    }

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private void clickSearch() {  
        listView.setVisibility(View.VISIBLE);  
        // Earlier results are cleared before the request so a new search replaces the list rather
        // than extending it; only the first page of up to 100 entries is asked for.
        gilist.clear();
        searchListAdapter.notifyDataSetChanged();
       new SearchAsync(context, handler).execute(et_search.getText().toString(),String.valueOf(1),String.valueOf(100));
  
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to CommonConstants.back and reported as handled; every other key keeps
		// its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	public class SearchAsync extends AsyncTask<String, Integer, String>{

		private Context context;
		private Handler handler;
		public SearchAsync(Context context, Handler handler){
			this.handler = handler;
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			// Without a network only a toast appears; onPreExecute cannot stop the task, so
			// doInBackground still runs.
			if(!(MyApplication.getInstance().isOpenNetwork(context))){
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
    	    }else{
    	    	super.onPreExecute();
    	    }
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				IHttp http = new HttpURLConnectionImp();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// params must arrive in the order keyword, page index, page size, as clickSearch
				// passes them.
				list.add(new BasicNameValuePair("keyword",params[0]));
				list.add(new BasicNameValuePair("pageindex",params[1]));
				list.add(new BasicNameValuePair("pagesize",params[2]));
				result = http.post("http://portal.example/infoList/search", list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					// The reply must be a JSON object holding the entries under "resultList"; a
					// reply without it throws JSONException, which is printed and leaves the list
					// empty.
					JSONObject jsonObject = new JSONObject(result);
					String data = jsonObject.getString("resultList");
					Gson gson = new Gson();
					List<Gi> loaded = gson.fromJson(data, new TypeToken<List<Gi>>(){}.getType());
					gilist.addAll(loaded);
					searchListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached on every path, so the dialog shown by the button is closed even when no
			// result arrived.
			progressDialog.dismiss();
			// peekDecorView does not create a decor view and may return null, so the keyboard is
			// hidden only when a window token exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
			super.onPostExecute(result);
		}
		
	}
}
