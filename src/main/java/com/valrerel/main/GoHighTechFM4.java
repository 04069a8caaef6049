/*
 * Shows a pull-to-refresh list of news items that a server returns page by page as JSON.
 * onActivityCreated calls init, which binds mAdapter to dataList and starts a NewsListAsync.
 * onRefresh, onLoadMore and the error view's retry button each start another task. Each task posts
 * pageNo and the page size in the background, then on the main thread parses the reply into
 * NewsInfo items and appends them to dataList. The length of that page decides whether load-more
 * stays on. dataList is the list the adapter was given and the list the item click handler indexes
 * into.
 */
package com.valrerel.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.CommonAdapter;
import com.valrerel.bean.NewsInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.widget.EmptyLayout;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Pull-to-refresh news list. Each fetch posts a request for page pageNo, and the items it returns
 * go into dataList, which was passed to mAdapter in init.
 */
public class GoHighTechFM4 extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView listview;
	private CommonAdapter mAdapter;
	private List<NewsInfo> dataList = new ArrayList<NewsInfo>();
	private EmptyLayout mEmptyLayout;
	private Context mContext;
	/**
	 * 1-based page number sent with the next request; onRefresh resets it to 1 and onLoadMore
	 * recomputes it from how many items are shown.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.high_tech_fm4, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached before init because init, the click handler and the task's toasts all use it.
		mContext=getActivity();
		init();
	}

	private void init() {
		listview = (XListView) getActivity().findViewById(
				R.id.high_tech_news_listview4);
		// dataList is passed here, and later it is cleared or appended to in place, each time
		// followed by notifyDataSetChanged.
		mAdapter = new CommonAdapter(mContext, dataList);
		listview.setAdapter(mAdapter);

		// Wraps the list with loading, empty and error states; the error state's button reruns the
		// fetch through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(getActivity(), listview);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

		// Load-more starts off, and onPostExecute turns it on only after a full page arrives.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);

		// With no network, only a toast is shown and no fetch starts; a pull to refresh tries
		// again.
		if (!MyApplication.getInstance().isOpenNetwork(mContext)) {
			UIHelper.ToastMessage(mContext, "网络连接失败,请检查您的网络设置");
		} else {
			new NewsListAsync().execute();
		}
	}

	/**
	 * Fills a new dataList with five locally built sample items, each of whose texts ends with its
	 * index 0 to 4.
	 */
	private void initAdapter() {

		dataList = new ArrayList<NewsInfo>();
		for (int i = 0; i < 5; i++) {
			NewsInfo news = new NewsInfo();
			news.setImgSrcId(R.drawable.view_gxq);
			news.setContent("本报讯（记者 张三）为进一步密切党群干群关系，高新区结合自身实际，日前制定出台了《关于深化西安高新区党员干部直接联系群众工作机制的实施意见》。"
					+ i);
			news.setTitle("高新区进一" + i);
			news.setSummary("我是我是优惠政策我是新闻摘要" + i);
			news.setTime("2014-11-27");

			dataList.add(i, news);
		}
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Retries with the current pageNo and does not clear dataList, so it repeats the last
			// page request.
			new NewsListAsync().execute();
		}
	};

	@Override
	public void onRefresh() {
		// Refresh starts again from page 1 and empties the list first, so the new first page is
		// not added after the old items.
		pageNo = 1;
		dataList.clear();
		mAdapter.notifyDataSetChanged();
		new NewsListAsync().execute();

	}

	@Override
	public void onLoadMore() {
		// Load-more is on only after whole pages, so the next page follows those shown and its
		// items are appended.
		pageNo = dataList.size() / MyApplication.getInstance().getPageSize() + 1;
		// For example, with a page size of 10 and 20 items shown, pageNo becomes 20 / 10 + 1 = 3.
		new NewsListAsync().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		// position 0 is taken by the list's header
		NewsInfo tempInfo = dataList.get(position - 1);
		// The item is recorded as read and the rows are then redrawn before the detail page opens.
		CommonConstants.InsertIdToReadedNews(mContext, tempInfo);
		mAdapter.notifyDataSetChanged();
		// The detail address is built from the item's uuid and passed with its title to
		// CommonWebViewActivity.
		bundle.putString("web_sign",
				"http://news.example/infoList/yhzcDetail?uuid=" + tempInfo.getUuid());
		bundle.putString("title", tempInfo.getTitle());
		CommonConstants.toActivity(getActivity(), CommonWebViewActivity.class, bundle);
	}

	private class NewsListAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// This check only warns; the request still runs, and a failure ends in showError.
			if (!MyApplication.getInstance().isOpenNetwork(getActivity())) {
				UIHelper.ToastMessage(mContext, "网络连接失败,请检查您的网络设置");
			}
			if (mEmptyLayout != null) {
				mEmptyLayout.showLoading();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// Asks for page pageNo in pages of getPageSize(), the size that onPostExecute checks.
			parameters.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
			parameters.add(new BasicNameValuePair("pageSize", String
					.valueOf(MyApplication.getInstance().getPageSize())));
			String response = null;

			try {
				String url = "http://news.example/infoList/yhzc";
				// Any exception leaves response null, which onPostExecute treats as an error.
				response = httpRequest.post(url, parameters);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String responseResult) {

			// Both spinners are stopped whatever the outcome, so a failed fetch does not leave
			// them running.
			listview.stopRefresh();
			listview.stopLoadMore();

			if (responseResult != null) {
				Gson gson = new Gson();
				List<NewsInfo> newsInfos = null;
				try {
					newsInfos = gson.fromJson(responseResult,
							new TypeToken<List<NewsInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (newsInfos != null) {
					// A page shorter than the page size means no more pages exist; for example,
					// with a size of 10, 7 items turn load-more off and exactly 10 turn it on.
					if (newsInfos.size() < MyApplication.getInstance()
							.getPageSize()) {
						UIHelper.ToastMessage(getActivity(), "已经加载全部··");
						listview.setPullLoadEnable(false);
					}
					if (newsInfos.size() == MyApplication.getInstance()
							.getPageSize()) {
						listview.setPullLoadEnable(true);
					}
					// Items are appended after the toggles are set; after a refresh dataList was
					// just cleared, so it then holds only page 1.
					dataList.addAll(newsInfos);

					// The list is empty only when the first page came back with no items and
					// nothing was shown before.
					if (dataList.size() == 0) {
						mEmptyLayout.showEmpty();
					}

					mAdapter.notifyDataSetChanged();
				} else {
					// An empty body or one that is no list, such as an error page, is a failed load.
					mEmptyLayout.showError();
				}
			} else {
				// A null reply comes from a failed request in doInBackground.
				mEmptyLayout.showError();
			}
			super.onPostExecute(responseResult);
		}
	}

}
