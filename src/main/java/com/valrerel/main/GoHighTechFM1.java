/*
 * Shows a paged list of news items fetched from a server, with pull-to-refresh and
 * pull-to-load-more. Each fetch runs in NewsListAsync, which posts the current pageNo and the
 * app-wide page size, parses the JSON reply into NewsInfo objects and appends them to dataList,
 * the list the adapter draws from. onRefresh resets to page 1 and clears the list first, while
 * onLoadMore works out the next page from the item count. A tap on a row records the item as read
 * and opens its detail page in CommonWebViewActivity.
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
 * @ClassName: GoHighTechFM1
 */
public class GoHighTechFM1 extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private int how;
    private XListView listview;
    /**
     * The adapter built in init holds this same list, so rows change by clearing or appending to
     * it and then notifying the adapter.
     */
    private List<NewsInfo> dataList = new ArrayList<NewsInfo>();
    private CommonAdapter mAdapter;
    private Context mContext;

    private EmptyLayout mEmptyLayout;

    /**
     * One-based page number sent with each request; the background task reads it when it runs, not
     * when it is created.
     */
    private int pageNo = 1;

    private int itemId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.high_tech_fm1, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init looks the list view up through the activity, so it runs here, once the activity's
        // views exist, rather than in onCreateView.
        this.mContext = getActivity();
        init();
    }

    private void init() {
        listview = (XListView) getActivity().findViewById(R.id.high_tech_news_listview);
        mAdapter = new CommonAdapter(mContext, dataList);
        mEmptyLayout=new EmptyLayout(getActivity(),listview);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        listview.setAdapter(mAdapter);
        // Load-more stays off until a reply holds a full page, so a short first page never offers
        // a further pull.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        // With no network the first fetch is skipped after the toast; a later pull to refresh
        // starts it.
        if (!MyApplication.getInstance().isOpenNetwork(mContext)) {
            UIHelper.ToastMessage(mContext, "网络连接失败,请检查您的网络设置");
        } else {
            new NewsListAsync().execute();
        }
    }

    private void initAdapter() {
        dataList=new ArrayList<NewsInfo>();
        for (int i = 0; i < 5; i++) {
            NewsInfo news = new NewsInfo();
            news.setImgSrcId(R.drawable.view_gxq);
            news.setContent("西部网讯 (陕西广播电视台《新闻联播》)西安高新区通过政策扶持，吸引更多的中小IT企业聚集，同时发挥技术和人才优势，积极承揽国内外大企业的软件服务外包业务，拉动软件和信息服务业快速发展，今年前10个月，实现产值1000多亿元。"+i);
            news.setTitle("西安高新区.."+i);
            news.setSummary("我是摘要"+i);
            news.setTime("2014-12-2");
            dataList.add(i, news);
        }
    }
    /**错误点击*/
    private View.OnClickListener mErrorClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries with the current pageNo, so a failed load-more asks again for the same page.
            new NewsListAsync().execute();
        }
    };
    @Override
    public void onRefresh() {
        pageNo = 1;
        // Cleared before the fetch because onPostExecute appends, so page 1 replaces the old rows
        // instead of following them.
        dataList.clear();
        mAdapter.notifyDataSetChanged();
        new NewsListAsync().execute();

    }

    @Override
    public void onLoadMore() {
        // Load-more is on only after whole pages, so the next page follows those shown.
        pageNo = dataList.size() / MyApplication.getInstance().getPageSize() + 1;
        // The integer division gives the next page: with a page size of 10 and 20 rows shown,
        // pageNo is 20 / 10 + 1 = 3.
        new NewsListAsync().execute();
    }

    /**
     * 点击条目传递信息到activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // List positions run one ahead of dataList indexes, so position 1 maps to the first item
        // at index 0.
        NewsInfo tempInfo = dataList.get(position - 1);
        CommonConstants.InsertIdToReadedNews(mContext, tempInfo);
        mAdapter.notifyDataSetChanged();
        bundle.putString("web_sign", "http://news.example/infoList/detail?id="+tempInfo.getId());//传递网址标识
        bundle.putString("title", tempInfo.getTitle());
        CommonConstants.toActivity(getActivity(), CommonWebViewActivity.class, bundle);
    }

    private class NewsListAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Only warns; the request is still made, and a null reply ends in the error view.
            if (!MyApplication.getInstance().isOpenNetwork(getActivity())) {
                UIHelper.ToastMessage(mContext, "网络连接失败,请检查您的网络设置");
            }
            if (mEmptyLayout!=null) {
                mEmptyLayout.showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; any exception from the post is printed and leaves result
            // null, which onPostExecute shows as the error view.
            IHttp httpRequest = new HttpURLConnectionImp();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("contentid", String.valueOf(105675)));
            pairs.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
            pairs.add(new BasicNameValuePair("pageSize", String.valueOf(MyApplication.getInstance().getPageSize())));
            String result = null;
            try {
                 result = httpRequest.post("http://news.example/infoList/list", pairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Both indicators are stopped first, whichever gesture started the task and whatever
            // the outcome.
            listview.stopRefresh();
            listview.stopLoadMore();
            if (result!=null) {
                Gson gson = new Gson();
                List<NewsInfo> newsInfos = null;
                try {
                    // The TypeToken makes Gson build a List of NewsInfo from a JSON array;
                    // malformed text throws JsonSyntaxException and leaves newsInfos null.
                    newsInfos = gson.fromJson(result, new TypeToken<List<NewsInfo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (newsInfos != null) {
                    // A reply shorter than the page size is the last page: with a size of 10, a
                    // reply of 7 items shows the all-loaded toast, turns load-more off and adds 7
                    // rows.
                    if (newsInfos.size() < MyApplication.getInstance().getPageSize()) {
                        UIHelper.ToastMessage(getActivity(),"已经加载全部··");
                        listview.setPullLoadEnable(false);
                    }
                    if (newsInfos.size() == MyApplication.getInstance().getPageSize()) {
                        listview.setPullLoadEnable(true);
                    }
                    dataList.addAll(newsInfos);
                    // Zero only when this reply is empty and no earlier rows remain, as after a
                    // refresh that returns an empty array; then the empty view is shown.
                    if(dataList.size()==0){
                        mEmptyLayout.showEmpty();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty body or one that is no list, such as an error page, is a failed load.
                    mEmptyLayout.showError();
                }
            }else{
                mEmptyLayout.showError();
            }
            super.onPostExecute(result);
        }
        }
}
