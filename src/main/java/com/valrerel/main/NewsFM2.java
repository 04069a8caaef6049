/*
 * Shows the news category with item id 6 as a paged list with pull-to-refresh and
 * pull-to-load-more, and opens the tapped item's URL in CommonWebViewActivity. After the host
 * activity is created, initView binds a NewsAdapter to the shared newList and recInfoResults lists
 * and starts GetOntimeNewsAsync. That task posts pageNo with a page size of 10, and its
 * onPostExecute parses the JSON reply with Gson, appends the items and refreshes the adapter.
 * Refresh resets to page 1 and load-more advances the page. A separate helper turns banner entries
 * into maps and puts a CommonViewPageWidget into imgLayout.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.NewsAdapter;
import com.valrerel.bean.BaseBO;
import com.valrerel.bean.NewsInfo;
import com.valrerel.bean.PagerImgInfo;
import com.valrerel.bean.RecInfoResult;
import com.valrerel.bean.Result;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.widget.CommonViewPageWidget;
import com.valrerel.widget.EmptyLayout;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsFM2 extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private Context context;
	//ViewPager
	private LinearLayout imgLayout;
	private XListView listview;
	private List<NewsInfo> dataList;  //原始的测试数据
	private NewsAdapter mAdapter;    //适配器
	/**
	 * Never replaced, only cleared and refilled, so the adapter built in initView keeps seeing the
	 * current recommended items.
	 */
	private List<RecInfoResult> recInfoResults = new ArrayList<RecInfoResult>();
	/**
	 * Grows by one page per successful fetch and is emptied only by onRefresh, which keeps rows
	 * from earlier pages in view during load-more.
	 */
	private List<NewsInfo> newList =  new ArrayList<NewsInfo>();  //定义一个显示的数据
	/**
	 * Next page to request: 1 at start and after refresh, raised by onLoadMore, lowered when a
	 * fetch fails.
	 */
	private int pageNo = 1;
	private EmptyLayout mEmptyLayout ;
	
	/**
	 * Handed to CommonViewPageWidget by the banner helper; its own handling only passes each
	 * message on to the base class.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_new_two, container,false);
		return view;
	};
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before initView because NewsAdapter and the no-network toast both use it.
		context = getActivity();
		initView();
		
	};
	
	private void initView(){
		// Uses the list id news_listview2 from the fragment_new_two layout, found through the
		// activity once the fragment's view is attached.
		listview = (XListView)getActivity().findViewById(R.id.news_listview2);
		mAdapter = new NewsAdapter(context, newList,recInfoResults);
		listview.setAdapter(mAdapter); //设置listview的适配器
		mEmptyLayout = new EmptyLayout(getActivity(), listview);
		
		//分页属性设置
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		
		// 启动一下下载数据的动作
		new GetOntimeNewsAsync().execute();
	}
	
	
	//数据
	private ArrayList<PagerImgInfo> initData(){
		// Returns four fixed banner entries in order, each with a drawable resource, a title and
		// the URL string "test".
		ArrayList<PagerImgInfo> arrayList = new ArrayList<PagerImgInfo>();
		
		PagerImgInfo img1 = new PagerImgInfo();
		img1.setSrcId(R.drawable.test_2);
		img1.setTitle("李志远调研重点项目进展情况");
		img1.setUrl("test");
		PagerImgInfo img2 = new PagerImgInfo();
		img2.setSrcId(R.drawable.b);
		img2.setTitle("test2adasdasdasdasdasdadsadasd");;
		img2.setUrl("test");
		PagerImgInfo img3 = new PagerImgInfo();
		img3.setSrcId(R.drawable.c);
		img3.setTitle("test3adasdasdasdasdasdasdasd");
		img3.setUrl("test");
		PagerImgInfo img4 = new PagerImgInfo();
		img4.setSrcId(R.drawable.d);
		img4.setTitle("test4adadadasdasddasdasdasd");
		img4.setUrl("test");
		
		arrayList.add(0, img1);
		arrayList.add(1, img2);
		arrayList.add(2, img3);
		arrayList.add(3,img4);
		
		return arrayList;
	}
	
	private void initAdapter() { //测试数据生成列表
		// Builds five local NewsInfo entries whose texts end in 0 to 4; the list shown on screen
		// comes from newList instead.
		dataList = new ArrayList<NewsInfo>();
		for (int i = 0; i < 5; i++) {
			NewsInfo one = new NewsInfo();
			one.setImgSrcId(R.drawable.test_2);
			one.setContent("11月13日，高新区党工委副书记、管委会主任李志远带队，前往氵皂河"+i);
			one.setTitle("李志远调研重点项目进展情况"+i);
			one.setSummary("11月13日，高新区党工委副书记、管委会主任李志远带队，前往氵皂河"+i);
			dataList.add(i, one);
		}
	}
	
	//初始化广告位
	private void getAdzoneListDataResponseShow(ArrayList<PagerImgInfo> adzoneArray) {
		// Each banner becomes a map with the keys srcId, image_url and info_title, in the same
		// order as adzoneArray; an empty array gives an empty list.
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < adzoneArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("srcId", adzoneArray.get(i).getSrcId());
			map.put("image_url", adzoneArray.get(i).getUrl());
			map.put("info_title", adzoneArray.get(i).getTitle());
			mList.add(map);
		}
		// Full width and a third of the screen height, e.g. a screen_height of 1920 gives a banner
		// 640 pixels tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ScreenInfo.screen_height / 3);
		
		// Old banner views are removed first, so repeated calls replace the banner instead of
		// stacking new ones.
		imgLayout.removeAllViewsInLayout();
		imgLayout.setLayoutParams(lp);
		
		CommonViewPageWidget cdi = new CommonViewPageWidget(getActivity(),mHandler, mList);
		
		imgLayout.addView(cdi.getView(0, 0));
		// OnCreate is called only after the widget's view has been added to imgLayout.
		cdi.OnCreate();
	}
	
	//下拉刷新和上拉加载
	@SuppressLint("ShowToast")
	@Override
	public void onRefresh() {
		pageNo = 1;
		// Cleared in place so the adapter's list object stays the same, and the notify removes the
		// old rows at once.
		newList.clear();
		mAdapter.notifyDataSetChanged();
		new GetOntimeNewsAsync().execute();
		Toast.makeText(getActivity(), "刷新", Toast.LENGTH_SHORT).show();
	}
	@SuppressLint("ShowToast")
	@Override
	public void onLoadMore() {
		// The new value is what doInBackground sends. From 1, the first load-more asks for page 2;
		// a failed request steps it back, so its page is asked again.
		pageNo++; //更新数据到下一页
		new GetOntimeNewsAsync().execute(); //加载更多
		Toast.makeText(getActivity(), "加载", Toast.LENGTH_SHORT).show();
	}
	
	//异步处理请求
	private class GetOntimeNewsAsync extends AsyncTask<String,Integer, String> {
		@Override
		protected void onPreExecute() {
			if (!MyApplication.getInstance().isOpenNetwork(getActivity())) {
				// Only a warning; the fetch goes ahead, and its failure later arrives as a null
				// result.
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			}
			if (mEmptyLayout != null) {
				mEmptyLayout.showLoading();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> paramsl = new ArrayList<NameValuePair>();
			paramsl.add(new BasicNameValuePair("itemId", String.valueOf(6))); // 对应一个栏目
			paramsl.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
			paramsl.add(new BasicNameValuePair("pageSize", "10"));
			try {
				result = httpRequest.post(URLs.GET_ONTIME_NEWS, paramsl);
			} catch (Exception e) {
				// Any exception leaves result null, and onPostExecute then shows the error state.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		// 完成时候的数据初始化
		protected void onPostExecute(String result) {
			//停止刷新功能
			listview.stopRefresh();
			listview.stopLoadMore();
			CommonConstants.setTime(listview); //设置刷新时间
			
			if (result != null) { //数据不为空的情况下
				Gson gson = new Gson();
				BaseBO<Result> baseBo = gson.fromJson(result,new TypeToken<BaseBO<Result>>() {}.getType());
				
				Result resultBean = baseBo.getResult();
				newList.addAll(resultBean.getPortalInfo());  //不同请求回来的数据使用这个加入到一个列表
				recInfoResults.clear();
				// Replaces the recommended items in place, so only those from the latest reply
				// remain.
				recInfoResults.addAll(resultBean.getRecInfoResult());
				
				// An empty portal list ends paging: a toast appears and pull-load is disabled.
				if (resultBean.getPortalInfo().size() == 0) {
					UIHelper.ToastMessage(getActivity(), "已经加载全部··");
					listview.setPullLoadEnable(false);
				}
				// Runs after the empty-page test, so exactly one page size of items in newList (10
				// items if the application's size is 10) re-enables pull-load even when that last
				// reply was empty.
				if (newList.size() == MyApplication.getInstance().getPageSize()) {
					listview.setPullLoadEnable(true);
				}
				// The empty view appears only when no items have loaded at all, not when a later
				// page comes back empty.
				if (newList.size() == 0) {
					mEmptyLayout.showEmpty();
				}
				mAdapter.notifyDataSetChanged(); //通知适配器更新数据
				
			} else {
				// On a failed first page pageNo drops to 0, and the next load-more requests page 1
				// again.
				pageNo--;
				mEmptyLayout.showError();
			}
			super.onPostExecute(result);
		}

	}
	
	//Item的点击处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// The tapped position minus 2 is the newList index, so position 2 maps to entry 0;
		// positions below 2 have no matching entry.
		bundle.putString("web_sign", newList.get(position-2).getUrl()); //传递网页过去
		CommonConstants.toActivity(getActivity(),CommonWebViewActivity.class,bundle);
	}
	
	
}
