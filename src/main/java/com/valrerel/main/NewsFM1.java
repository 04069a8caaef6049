/*
 * Shows one news category (item id 5) as a paged list with pull-to-refresh and pull-to-load-more,
 * and opens the tapped item's URL in CommonWebViewActivity. Once the host activity exists,
 * initView binds a NewsAdapter to the newList and recInfoResults lists and starts the first
 * GetOntimeNewsAsync. Each fetch posts the current pageNo with a page size of 10. onPostExecute
 * parses the JSON reply with Gson, appends that page's items to newList, replaces recInfoResults
 * and refreshes the adapter. Refresh resets pageNo to 1 and empties newList, while load-more
 * advances pageNo.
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
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.widget.EmptyLayout;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsFM1 extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private Context context;
	//ViewPager
	private LinearLayout imgLayout;
	private XListView listview;
	private List<NewsInfo> dataList;  //原始的测试数据
	private NewsAdapter mAdapter;    //适配器
	/**
	 * Created up front and afterwards only cleared and refilled by onPostExecute, so the adapter
	 * given this list in initView sees each update; it holds only the latest reply's recommended
	 * items.
	 */
	private List<RecInfoResult> recInfoResults = new ArrayList<RecInfoResult>();
	/**
	 * Accumulates items across pages: each successful fetch appends to it, and only onRefresh
	 * empties it.
	 */
	private List<NewsInfo> newList =  new ArrayList<NewsInfo>();  //定义一个显示的数据
	/**
	 * Page to request next: starts at 1, reset by onRefresh, raised by onLoadMore and lowered
	 * again when a fetch returns null.
	 */
	private int pageNo = 1;
	private EmptyLayout mEmptyLayout ;
	
	//接收消息中的数据
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 110 carries a Result in obj; the handler points both fields at the lists inside
			// it instead of copying into the existing list objects.
			if(msg.what == 110){
				Result tempResult = (Result) msg.obj;
				recInfoResults = tempResult.getRecInfoResult();
				newList = tempResult.getPortalInfo();   //获取解析的数据列表
			}
			super.handleMessage(msg);
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_new_one, container,false);
		return view;
	};
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context must be set before initView, which hands it to NewsAdapter and to the no-network
		// toast.
		context = getActivity();
		initView();
		
	};
	
	private void initView(){
		// Found through the activity, which works here because the fragment's view is attached by
		// the time onActivityCreated runs.
		listview = (XListView)getActivity().findViewById(R.id.news_listview);
		mAdapter = new NewsAdapter(context, newList, recInfoResults);
		listview.setAdapter(mAdapter); //设置listview的适配器
		// Built before the first fetch starts, so onPreExecute can already show its loading state.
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
		// Builds four fixed banner entries at indexes 0 to 3, each with a drawable, a title and
		// the URL string "test"; nothing is fetched.
		ArrayList<PagerImgInfo> arrayList = new ArrayList<PagerImgInfo>();
		
		PagerImgInfo img1 = new PagerImgInfo();
		img1.setSrcId(R.drawable.test_1);
		img1.setTitle("一切以群众满意为目标");
		img1.setUrl("test");
		PagerImgInfo img2 = new PagerImgInfo();
		img2.setSrcId(R.drawable.b);
		img2.setTitle("test2adasdasdasdasdasdadsadasd");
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
		arrayList.add(3, img4);
		
		return arrayList;
	}
	
	private void initAdapter() { //测试数据生成列表
		// Fills dataList with five local entries whose title, content and summary end in the loop
		// index, 0 to 4.
		dataList = new ArrayList<NewsInfo>();
		for (int i = 0; i < 5; i++) {
			NewsInfo one = new NewsInfo();
			one.setImgSrcId(R.drawable.test_1);
			one.setContent("11月12日，市委常委、高新区党工委书记王立新来到西安高新区热力有限公司"+i);
			one.setTitle("一切以群众满意为目标"+i);
			one.setSummary("11月12日，市委常委、高新区党工委书记王立新来到西安高新区热力有限公司"+i);
			dataList.add(i, one);
		}
	}
	
	
	//下拉刷新和上拉加载
	@SuppressLint("ShowToast")
	@Override
	public void onRefresh() {
		pageNo = 1;
		// Cleared in place rather than replaced, so the adapter keeps the same list object; the
		// notify empties the visible rows before page 1 arrives.
		newList.clear();
		mAdapter.notifyDataSetChanged();
		new GetOntimeNewsAsync().execute();
		Toast.makeText(getActivity(), "刷新", Toast.LENGTH_SHORT).show();
	}
	@SuppressLint("ShowToast")
	@Override
	public void onLoadMore() {
		// pageNo is read when doInBackground runs. Starting from 1, one load-more requests page 2
		// and a second requests page 3; a failed request steps it back, so its page is asked again.
		pageNo++; //更新数据到下一页
		new GetOntimeNewsAsync().execute(); //加载更多
		Toast.makeText(getActivity(), "加载", Toast.LENGTH_SHORT).show();
	}
	
	//异步处理请求
	private class GetOntimeNewsAsync extends AsyncTask<String,Integer, String> {
		@Override
		protected void onPreExecute() {
			// A missing network only produces a toast; the request still runs, and its failure
			// shows up as a null result.
			if (!MyApplication.getInstance().isOpenNetwork(getActivity())) {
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
			paramsl.add(new BasicNameValuePair("itemId", String.valueOf(5))); // 对应一个栏目
			paramsl.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
			paramsl.add(new BasicNameValuePair("pageSize", "10"));
			try {
				result = httpRequest.post(URLs.GET_ONTIME_NEWS, paramsl);
			} catch (Exception e) {
				// Any exception leaves result null, which onPostExecute handles as a failed page.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		// 完成时候的数据初始化
		protected void onPostExecute(String result) {
			//停止刷新功能
			listview.stopRefresh();
			// Both indicators are stopped before the result is examined, so neither stays visible
			// after a failure.
			listview.stopLoadMore();
			CommonConstants.setTime(listview); //设置刷新时间
			
			if (result != null) { //数据不为空的情况下
				Gson gson = new Gson();
				BaseBO<Result> baseBo = gson.fromJson(result,new TypeToken<BaseBO<Result>>() {}.getType());
				
				Result resultBean = baseBo.getResult();
				newList.addAll(resultBean.getPortalInfo());  //不同请求回来的数据使用这个加入到一个列表
				// clear then addAll keeps the list object the adapter holds.
				recInfoResults.clear();
				recInfoResults.addAll(resultBean.getRecInfoResult());
				
				// An empty page means the server has no more items, so pull-load is switched off.
				if (resultBean.getPortalInfo().size() == 0) {
					UIHelper.ToastMessage(getActivity(), "已经加载全部··");
					listview.setPullLoadEnable(false);
				}
				// Checked after the empty-page test: with a page size of 10, a first page of 10
				// items keeps pull-load on, and 10 items followed by an empty page switch it off
				// and then back on.
				if (newList.size() == MyApplication.getInstance().getPageSize()) {
					listview.setPullLoadEnable(true);
				}
				if (newList.size() == 0) {
					mEmptyLayout.showEmpty();
				}
				mAdapter.notifyDataSetChanged(); //通知适配器更新数据
				
			} else {
				// After a failed first-page request pageNo becomes 0, so the next load-more asks
				// for page 1.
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
		// Position 2 reads newList entry 0, so the tapped position must be at least 2; the item's
		// URL is passed under the key web_sign.
		bundle.putString("web_sign", newList.get(position-2).getUrl()); //传递网页过去
		CommonConstants.toActivity(getActivity(),CommonWebViewActivity.class,bundle);
	}

}
