/*
 * Shows a paged list of departments fetched from the server, with two tabs that set the `type`
 * request parameter to 1 or 2. Each fetch runs SearchAsync, which posts the current list size as
 * `rowStart` with a page size of 10, then appends the decoded Department objects to `gilist`, the
 * list the adapter displays. A page shorter than 10 rows turns off load-more. A tab click clears
 * the list and turns it back on, so paging restarts at row 0. Tapping a row opens
 * ServiceGuideTwoSeahActivity with that department and the incoming `isim` flag.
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.DeptListAdapter;
import com.valrerel.bean.Department;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGuideSeahActivity extends SherlockActivity implements Handler.Callback, XListView.IXListViewListener{
	private BottomView bottom_view;
	private Context context;
	private Context mContext;
	private XListView listView;
	private DeptListAdapter listAdapter;
	/**
	 * Backing list shared with the adapter and the task; its size is the `rowStart` offset of the
	 * next request, so clearing it restarts paging from row 0.
	 */
	private List<Department> gilist = new ArrayList<Department>();
	private ProgressDialog progressDialog;
	/**
	 * Value sent as the `type` parameter; it starts at 1, the same value the first tab's click
	 * sets, so the first load in onCreate matches that tab.
	 */
	private int type=1;
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        getActionBar().hide();  
	        mContext=this;
	        setContentView(R.layout.ac_join_child_sergui);//加载布局  
			Utils.initScreen(getApplicationContext());
			// On screens whose recorded width is over 1100, the root layout is narrowed to 400 dp
			// (converted by Utils.dip2px) and stretched to full height.
			if(ScreenInfo.screen_width>1100){
				RelativeLayout viewLayout=(RelativeLayout)findViewById(R.id.CommonLayout);
			    ViewGroup.LayoutParams slideShowViewparams=viewLayout.getLayoutParams();
			    slideShowViewparams.width=Utils.dip2px(400);
			    slideShowViewparams.height=ViewGroup.LayoutParams.MATCH_PARENT;
			    viewLayout.setLayoutParams(slideShowViewparams);
			}
			// The application context goes to the adapter and the tasks, while the ProgressDialog
			// is built on the activity (`mContext`), because a dialog needs an activity window to
			// show.
			context=getApplicationContext();
			// init must run before the first SearchAsync, since the task uses the dialog, list
			// view and adapter that init creates.
			init();
	    	new SearchAsync(context).execute();
	    }  

	private void init() {
		final TextView sub_tit=(TextView) findViewById(R.id.sub_tit);
		final TextView sub_tit_1=(TextView) findViewById(R.id.sub_tit_1);
		sub_tit_1.setVisibility(View.VISIBLE);
		sub_tit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=1;
				// Clearing the list and notifying the adapter removes the old tab's rows at once,
				// and re-enabling load-more undoes any earlier short-page cutoff before the new
				// type is fetched from row 0.
				gilist.clear();
				listAdapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				new SearchAsync(context).execute();
				sub_tit.setTextColor(getResources().getColor(R.color._00aefd));
				sub_tit_1.setTextColor(getResources().getColor(R.color._666666));
			}
		});
		sub_tit_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=2;
				// Same reset as the first tab, with type 2 and the highlight colours swapped.
				gilist.clear();
				listAdapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				new SearchAsync(context).execute();
				sub_tit.setTextColor(getResources().getColor(R.color._666666));
				sub_tit_1.setTextColor(getResources().getColor(R.color._00aefd));
			}
		});
		progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgress(0);
        progressDialog.setMessage("加载中");
		listView=(XListView) findViewById(R.id.news_list);
		listAdapter=new DeptListAdapter(context, gilist,false);
		listView.setAdapter(listAdapter);
		// Load-more is enabled and pull-to-refresh disabled; with this activity as listener, a
		// load-more gesture reaches onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		bottom_view=(BottomView) findViewById(R.id.bottom_view);
		bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonConstants.back(ServiceGuideSeahActivity.this);
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle=new Bundle();
				// The clicked position is reduced by one before indexing `gilist`, so list
				// position 1 maps to the first department.
				bundle.putSerializable("dept", gilist.get(position-1));
				// Forwards this activity's own `isim` extra, defaulting to false, to the next
				// screen.
				bundle.putBoolean("isim", getIntent().getExtras().getBoolean("isim",false));
				CommonConstants.toActivity(ServiceGuideSeahActivity.this, ServiceGuideTwoSeahActivity.class,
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
			// Back returns true, so the default back handling is not applied after
			// CommonConstants.back; other keys fall through to the superclass.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		}
		@Override
		public void onRefresh() {
			
		}
		@Override
		public void onLoadMore() {
			// Fetches the next page; its offset comes from the current size of `gilist`, e.g. 20
			// after two full pages.
			new SearchAsync(context).execute();
			
		}
	  /**
	   * 异步请求服务端数据
	   */
	  public class SearchAsync extends AsyncTask<String, Integer, String> { 
		  /**
		   * Context used only for the network check and the toast.
		   */
		  private Context context;
		  public SearchAsync(Context context)
		  {
			  this.context=context;
		  }
			@Override
			protected void onPreExecute() {
				// When offline, a toast is shown and the dialog is skipped, but AsyncTask still
				// goes on to doInBackground and onPostExecute.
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
					// `rowStart` is the number of departments already loaded, e.g. 0 on the first
					// load or right after a tab switch.
					data.add(new BasicNameValuePair("rowStart", gilist.size()+""));
					data.add(new BasicNameValuePair("type", type+""));
					data.add(new BasicNameValuePair("pageSize", "10"));
					// Any exception is printed and `str` stays null, which onPostExecute treats as
					// no data.
					str=httpModle.post("http://203.0.113.10/guide/dept/list", data);
				} catch (Exception e) {
					e.printStackTrace();
					}
						return str;

			}

			@Override
			protected void onPostExecute(String result) {
				// Both XListView indicators are stopped whatever the result, so a failed load does
				// not leave the footer spinning.
				progressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
				if (result != null) {
					try {
						JSONObject json=new JSONObject(result);
						// The `result` field is read as a string and decoded by Gson into a list
						// of Department.
						String resultStr=json.getString("result");
						Gson gson=new Gson();
						List<Department> 	loaded=gson.fromJson(resultStr,   new TypeToken<List<Department>>(){}.getType());
						if(loaded!=null) gilist.addAll(loaded);
						// Short-page rule: with page size 10, a reply of 7 rows (or 0) shows a
						// no-more-data toast and disables load-more, while a reply of exactly 10
						// leaves it on.
						if(loaded!=null&&loaded.size()<10){
							Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
							listView.setPullLoadEnable(false);
						}
						listAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				progressDialog.dismiss();
				 // Hides the soft keyboard after each load through the decor view's window token;
				 // peekDecorView returns null when the window has no decor yet, hence the check.
				 View view = getWindow().peekDecorView();  
			       if (view != null) {  
			           InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			           inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
			       }  
				super.onPostExecute(result);
			}

		}

	
}
