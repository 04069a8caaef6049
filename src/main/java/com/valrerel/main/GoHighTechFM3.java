/*
 * Loads a paged list of news items from a server and shows it with pull-to-refresh and
 * pull-to-load-more. NewsListAsync posts just the page number and the app-wide page size to its
 * own list endpoint, parses the JSON reply into NewsInfo objects and appends them to dataList,
 * which the adapter also holds. onRefresh clears the list and goes back to page 1, and onLoadMore
 * computes the next page from the number of rows held. A tapped row is recorded as read and its
 * detail page opens in CommonWebViewActivity.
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
 * @ClassName: GoHighTechFM3
 * @Description: 通知公告
 */
public class GoHighTechFM3 extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listview;
    /**
     * Shared with the adapter, so it is changed in place and the adapter is notified after each
     * change.
     */
    private List<NewsInfo> dataList = new ArrayList<NewsInfo>();
    private CommonAdapter adapter;
    private Context mContext;

    private EmptyLayout mEmptyLayout;

    /**
     * One-based page number sent to the server, read by the background task when it runs.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.high_tech_fm3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init finds the list view through getActivity(), so it can only run after the activity's
        // views exist.
        this.mContext = getActivity();
        init();
    }

    private void init() {
        listview = (XListView) getActivity().findViewById(R.id.high_tech_news_listview3);
        adapter = new CommonAdapter(mContext, dataList);
        listview.setAdapter(adapter);
        mEmptyLayout=new EmptyLayout(getActivity(),listview);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // Kept off until a full page arrives, so load-more is offered only when more rows may
        // exist.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        // Offline, the first fetch is not started; pulling to refresh later triggers it.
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
            news.setContent("西安高新区也有了公共自行车 首期投放2510辆"+i);
            news.setTitle("2014年，高。   "+i);
            news.setSummary("我是我是通知公告我是新闻摘要"+i);
            news.setTime("2014-11-27");
            dataList.add(i, news);
        }
    }
    /**错误处理*/
    private View.OnClickListener mErrorClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-runs the fetch for the current pageNo, so a failed page is asked for again, not
            // the next one.
            new NewsListAsync().execute();
        }
    };
    @Override
    public void onRefresh() {
        pageNo = 1;
        // The list is emptied before fetching because results are appended, so page 1 then stands
        // alone.
        dataList.clear();
        adapter.notifyDataSetChanged();
        new NewsListAsync().execute();


    }

    @Override
    public void onLoadMore() {
        // Load-more is on only after whole pages, so the next page follows those shown.
        pageNo = dataList.size() / MyApplication.getInstance().getPageSize() + 1;
        // Whole pages held decide the next one: with a page size of 10 and 10 rows, pageNo becomes
        // 10 / 10 + 1 = 2.
        new NewsListAsync().execute();
    }

    /**
     * 点击条目传递信息到activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Positions are one ahead of dataList indexes, so position 1 reads index 0.
        NewsInfo tempInfo = dataList.get(position - 1);
        CommonConstants.InsertIdToReadedNews(mContext, tempInfo);
        adapter.notifyDataSetChanged();

        bundle.putString("web_sign", "http://news.example/infoList/detail?id="+tempInfo.getId());//传递网址标识
        bundle.putString("title", tempInfo.getTitle());//传递标题
        CommonConstants.toActivity(getActivity(), CommonWebViewActivity.class, bundle);
    }

    /**
     * 加载数据
     * */
    private class NewsListAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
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

            // Unlike a contentid-keyed request, only the page number and page size are posted
            // here.
            IHttp httpRequest = new HttpURLConnectionImp();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
            pairs.add(new BasicNameValuePair("pageSize", String.valueOf(MyApplication.getInstance().getPageSize())));
            String result = null;
            try {
                result = httpRequest.post("http://news.example/infoList/tzgg", pairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            // Both pull indicators stop before the reply is handled, whatever the result.
            listview.stopRefresh();
            listview.stopLoadMore();
            if (result!=null) {

                Gson gson = new Gson();
                List<NewsInfo> newsInfos = null;
                try {
                    // Parsed as a JSON array of NewsInfo; a JsonSyntaxException is printed and
                    // leaves newsInfos null, which falls through to the error view.
                    newsInfos = gson.fromJson(result, new TypeToken<List<NewsInfo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (newsInfos != null) {
                    // A short page is the last: with a size of 10, a reply of 3 disables load-more
                    // and toasts that all items are loaded; a reply of exactly 10 enables it.
                    if (newsInfos.size() < MyApplication.getInstance().getPageSize()) {
                        UIHelper.ToastMessage(getActivity(),"已经加载全部··");
                        listview.setPullLoadEnable(false);
                    }
                    if (newsInfos.size() == MyApplication.getInstance().getPageSize()) {
                        listview.setPullLoadEnable(true);
                    }
                    dataList.addAll(newsInfos);
                    // Checked after appending, so the empty view appears only when no rows are
                    // held at all, such as a refresh returning an empty array.
                    if(dataList.size()==0){
                        mEmptyLayout.showEmpty();
                    }
                    adapter.notifyDataSetChanged();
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
