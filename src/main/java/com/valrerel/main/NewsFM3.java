/*
 * Shows a paged news list in an XListView and fills it from the server with a background task.
 * initView wires the list, adapter and empty layout once the activity exists, then requests the
 * first page. Pull-to-refresh resets pageNo to 1 and clears the list, while load-more advances
 * pageNo. Each response is parsed into BaseBO<Result>; its portal info is appended to newList and
 * its recInfoResult entries replace recInfoResults, the same list objects given to NewsAdapter at
 * construction, before notifyDataSetChanged. Clicking a row opens CommonWebViewActivity with that
 * item's URL.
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

public class NewsFM3 extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private Context context;
	private List<NewsInfo> dataList;
	private XListView listview;
	private NewsAdapter mAdapter;
	private EmptyLayout mEmptyLayout;
	/**
	 * Replaced as a whole on every successful response, while newList keeps growing across pages
	 * until a refresh clears it.
	 */
	private List<RecInfoResult> recInfoResults = new ArrayList<RecInfoResult>();
	private List<NewsInfo> newList = new ArrayList<NewsInfo>();
	/**
	 * Page number sent by the next request, starting at 1.
	 */
	private int pageNo = 1;

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_three, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initView, because the adapter and the task's network toast both use
		// it.
		context = getActivity();
		initView();
	}

	private void initView() {
		listview = (XListView) getActivity().findViewById(R.id.news_listview3);
		mAdapter = new NewsAdapter(context, newList, recInfoResults);
		listview.setAdapter(mAdapter);
		mEmptyLayout = new EmptyLayout(getActivity(), listview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		// First page request; later requests come only from onRefresh and onLoadMore.
		new GetOntimeNewsAsync().execute();
	}

	/**
	 * Builds a fixed list of four PagerImgInfo entries at indices 0 to 3, each with a local
	 * drawable, a title and a URL.
	 */
	private ArrayList<PagerImgInfo> initData() {

		ArrayList<PagerImgInfo> arrayList = new ArrayList<PagerImgInfo>();
		PagerImgInfo pagerImgInfo1 = new PagerImgInfo();
		pagerImgInfo1.setSrcId(R.drawable.test_3);
		pagerImgInfo1.setTitle("委领导调研创意产业发展");
		pagerImgInfo1.setUrl("test");
		PagerImgInfo pagerImgInfo2 = new PagerImgInfo();
		pagerImgInfo2.setSrcId(R.drawable.b);
		pagerImgInfo2.setTitle("test2adasdasdasdasdasdadsadasd");
		pagerImgInfo2.setUrl("test");
		PagerImgInfo pagerImgInfo3 = new PagerImgInfo();
		pagerImgInfo3.setSrcId(R.drawable.c);
		pagerImgInfo3.setTitle("test3adasdasdasdasdasdasdasd");
		pagerImgInfo3.setUrl("test");
		PagerImgInfo pagerImgInfo4 = new PagerImgInfo();
		pagerImgInfo4.setSrcId(R.drawable.d);
		pagerImgInfo4.setTitle("test4adadadasdasddasdasdasd");
		pagerImgInfo4.setUrl("test");

		arrayList.add(0, pagerImgInfo1);
		arrayList.add(1, pagerImgInfo2);
		arrayList.add(2, pagerImgInfo3);
		arrayList.add(3, pagerImgInfo4);

		return arrayList;

	}

	/**
	 * Fills dataList with five generated NewsInfo items whose title and texts end with the loop
	 * index 0 to 4.
	 */
	private void initAdapter() {
		dataList = new ArrayList<NewsInfo>();
		for (int i = 0; i < 5; i++) {
			NewsInfo news = new NewsInfo();
			news.setImgSrcId(R.drawable.test_3);
			news.setContent("为推动创意产业发展，协调企业和项目建设中存在的困难，11月10日" + i);
			news.setTitle("委领导调研创意产业发展" + i);
			news.setSummary("为推动创意产业发展，协调企业和项目建设中存在的困难，11月10日" + i);
			dataList.add(i, news);
		}

	}

	private class GetOntimeNewsAsync extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// The network check only warns; the request is still sent.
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
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Page size is fixed at 10 in the request, independent of MyApplication's page size.
			data.add(new BasicNameValuePair("itemId", String.valueOf(7)));
			data.add(new BasicNameValuePair("pageNo", pageNo + ""));
			data.add(new BasicNameValuePair("pageSize", "10"));
			try {
				// Any exception leaves result null, which onPostExecute handles as a failed load.
				result = httpRequest.post(URLs.GET_ONTIME_NEWS, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both indicators are stopped whatever the outcome, since either a refresh or a
			// load-more may have started this task.
			listview.stopRefresh();
			listview.stopLoadMore();
			CommonConstants.setTime(listview);
			if (result != null) {
				Gson gson = new Gson();
				// 解析 构造BaseBO<T> 注意BaseBO<T>中的T要改成具体的类！
				BaseBO<Result> baseResult = gson.fromJson(result,
						new TypeToken<BaseBO<Result>>() {
						}.getType());
				Result bizResult = baseResult.getResult();
				// Appends, so load-more pages accumulate; onRefresh clears the list before its
				// request so the new first page is not added to old rows.
				newList.addAll(bizResult.getPortalInfo());// 添加数据
				recInfoResults.clear();
				recInfoResults.addAll(bizResult.getRecInfoResult());
				// An empty page means nothing is left to load, so load-more is turned off; e.g. if
				// page 3 returns 0 items, pulling up no longer fires onLoadMore.
				if (bizResult.getPortalInfo().size() == 0) {
					UIHelper.ToastMessage(getActivity(), "已经加载全部··");
					listview.setPullLoadEnable(false);
				}

				// Load-more is switched back on only when the accumulated count equals the
				// configured page size exactly.
				if (newList.size() == MyApplication.getInstance().getPageSize()) {
					listview.setPullLoadEnable(true);
				}
				if (newList.size() == 0) {
					mEmptyLayout.showEmpty();
				}

				mAdapter.notifyDataSetChanged();

			} else {
				// Rows from earlier pages stay in newList; only the empty layout switches to its
				// error state.
				pageNo--;
				mEmptyLayout.showError();
			}
			super.onPostExecute(result);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onRefresh() {
		pageNo = 1;
		newList.clear();
		// Notified at once so the list shows no stale rows while the new first page loads.
		mAdapter.notifyDataSetChanged();
		new GetOntimeNewsAsync().execute();
		Toast.makeText(getActivity(), "刷新", Toast.LENGTH_SHORT).show();

	}

	@SuppressLint("ShowToast")
	@Override
	public void onLoadMore() {
		// Paging moves forward; a failed request steps it back, so its page is asked again.
		pageNo++;
		new GetOntimeNewsAsync().execute();
		Toast.makeText(getActivity(), "加载", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The row position is shifted by 2 to index newList; e.g. position 2 opens newList.get(0).
		bundle.putString("web_sign", newList.get(position - 2).getUrl());
		CommonConstants.toActivity(getActivity(),
				CommonWebViewActivity.class, bundle);
	}
}
