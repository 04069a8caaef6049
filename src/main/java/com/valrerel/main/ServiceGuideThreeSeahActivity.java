/*
 * Shows the details of one service item. onCreate takes the ServiceItem passed as `sg`, and
 * SearchAsync posts its `servid` to the server. The task replaces `item` with the decoded
 * ServiceItem, and setdata copies its fields into eleven TextViews. The `isim` extra shows the
 * confirm button and switches the title. Confirm opens OnlineOrderActivity with the fetched
 * `item`.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.ServiceItem;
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

public class ServiceGuideThreeSeahActivity extends SherlockActivity implements Handler.Callback{
	private BottomView bottom_view;
	private Context context;
	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Starts as an empty ServiceItem and is replaced by the server's item; the confirm button
	 * sends whatever this holds at click time, so a click before the load finishes sends the empty
	 * instance.
	 */
	private ServiceItem item=new ServiceItem();
	/**
	 * Item received from the previous screen; only its name (for the subtitle) and `servid` (for
	 * the request) are read.
	 */
	private ServiceItem selectedItem;
	private RadiusButtonView confir_btn;
	private TextView sg1;
	private TextView sg2;
	private TextView sg3;
	private TextView sg4;
	private TextView sg5;
	private TextView sg6;
	private TextView sg7;
	private TextView sg8;
	private TextView sg9;
	private TextView sg10;
	private TextView sg11;
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        getActionBar().hide();  
	        mContext=this;
	        setContentView(R.layout.ac_join_child_sergui1);//加载布局  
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
			// Must be read before init and the task, since init reads the service name and the
			// task reads the id.
			selectedItem=(ServiceItem) (getIntent().getExtras().getSerializable("sg"));
			init();
	    	new SearchAsync(context).execute();
	    }  

	private void init() {
		// The dialog is built on the activity (`mContext`), not the application context, so it has
		// a window to show in.
		progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgress(0);
        progressDialog.setMessage("加载中");
        confir_btn=(RadiusButtonView) findViewById(R.id.confir_btn);
        // The confirm button is hidden unless `isim` is true, defaulting to false when the extra
        // is absent.
        if(!getIntent().getExtras().getBoolean("isim",false)){
        	confir_btn.setVisibility(View.GONE);
        }
		 sg1=(TextView) findViewById(R.id.sg1);
		 sg2=(TextView) findViewById(R.id.sg2);
		 sg3=(TextView) findViewById(R.id.sg3);
		 sg4=(TextView) findViewById(R.id.sg4);
		 sg5=(TextView) findViewById(R.id.sg5);
		 sg6=(TextView) findViewById(R.id.sg6);
		 sg7=(TextView) findViewById(R.id.sg7);
		 sg8=(TextView) findViewById(R.id.sg8);
		 sg9=(TextView) findViewById(R.id.sg9);
		 sg10=(TextView) findViewById(R.id.sg10);
		 sg11=(TextView) findViewById(R.id.sg11);
		viewTitle title=(viewTitle) findViewById(R.id.title);
		title.setLeftInfo("办事指南查询");
		// The title text set just above is replaced when the screen is opened with `isim` true.
		if(getIntent().getExtras().getBoolean("isim",false)){
			title.setLeftInfo("在线预约");
		}
		TextView sub_tit=(TextView) findViewById(R.id.sub_tit);
		sub_tit.setText(selectedItem.getServname()+"办事须知");
		bottom_view=(BottomView) findViewById(R.id.bottom_view);
		bottom_view.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonConstants.back(ServiceGuideThreeSeahActivity.this);
				
			}
		});
		confir_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// Sends the fetched `item`, not `selectedItem`, under the same `sg` key.
				bundle.putSerializable("sg", item);
				CommonConstants.toActivity(ServiceGuideThreeSeahActivity.this, OnlineOrderActivity.class,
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
    * Copies each non-null field into its TextView, so a null field leaves that view's layout text
    * unchanged; sg8 and sg9 are always set to "0" and sg10 is always cleared. If Gson decodes the
    * text null, `item` becomes null and no view changes.
    */
   private void setdata(){
	   if(item!=null){
		   if(item.getServcontactphone()!=null){
			   sg1.setText(item.getServcontactphone());   
		   }
		   if(item.getServhandleplace()!=null){
			   sg2.setText(item.getServhandleplace());   
		   }
		   if(item.getServcondition()!=null){
			   sg3.setText(item.getServcondition());   
		   }
		   if(item.getMatename()!=null){
			   sg4.setText(item.getMatename());   
		   }
		   if(item.getServflow()!=null){
			   sg5.setText(item.getServflow());   
		   }
		   if(item.getServapplicanttype()!=null){
			   sg6.setText(item.getServapplicanttype());   
		   }
		   if(item.getTakedeptname()!=null){
			   sg7.setText(item.getTakedeptname());   
		   }
		   sg8.setText("0");   
		   sg9.setText("0");   
		   sg10.setText("");   
		   if(item.getServbylaw()!=null){
			   sg11.setText(item.getServbylaw());   
		   }
	   }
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
					// The id is turned into text by string concatenation before being posted as
					// `servid`.
					data.add(new BasicNameValuePair("servid", ""+selectedItem.getServid()));
					str=httpModle.post("http://203.0.113.10/guide/serv/getById", data);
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
						// Only a successful parse replaces `item`; on a JSON error it keeps its
						// previous value and setdata is not called.
						item=gson.fromJson(resultStr,   new TypeToken<ServiceItem>(){}.getType());
						setdata();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					// A null response, from a failed request or the catch above, produces a
					// load-failed toast.
					UIHelper.ToastMessage(context,"加载失败，请检查网络");
				}
				progressDialog.dismiss();
				 // Hides the soft keyboard using the decor view's window token; the null check
				 // covers a window with no decor yet.
				 View view = getWindow().peekDecorView();  
			       if (view != null) {  
			           InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			           inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
			       }  
				super.onPostExecute(result);
			}

		}

	
}
