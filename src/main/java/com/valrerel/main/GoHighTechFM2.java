/*
 * Fetches a paged news list from a server and shows it with pull-to-refresh and pull-to-load-more.
 * NewsListAsync posts a fixed contentid with the current pageNo and the app-wide page size, turns
 * the JSON reply into NewsInfo objects and appends them to dataList, which the adapter shares.
 * onRefresh resets to page 1 and clears the list before fetching, and onLoadMore derives the next
 * page from how many rows are held. Tapping a row records the item as read and opens its detail
 * page in CommonWebViewActivity.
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
 * @ClassName: GoHighTechFM2
 * @Description: 创业孵化
 */
public class GoHighTechFM2 extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listview;
    /**
     * The adapter keeps a reference to this list, so changes are made in place and followed by
     * notifyDataSetChanged.
     */
    private List<NewsInfo> dataList = new ArrayList<NewsInfo>();
    private CommonAdapter adapter;
    private Context mContext;

    private EmptyLayout mEmptyLayout;

    /**
     * One-based page requested next; set by onRefresh and onLoadMore and read in doInBackground.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.high_tech_fm2, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is needed both as context and to find the list view, so setup waits until
        // it is created.
        this.mContext = getActivity();
        init();

    }

    private void init() {
        listview = (XListView) getActivity().findViewById(R.id.high_tech_news_listview2);
        adapter = new CommonAdapter(mContext, dataList);
        mEmptyLayout=new EmptyLayout(getActivity(),listview);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        listview.setAdapter(adapter);
        // Off until a reply fills a whole page, which onPostExecute detects.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        // When offline no request is started here; the toast is the only feedback until the user
        // pulls to refresh.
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
            news.setContent("日前，“创途在XIAN”相继迎来12个创业项目入驻。" +
                    "作为最早在“创途在XIAN”入孵的两批项目，它们的幕后运营团队将在这里享"+i);
            news.setTitle("西安高新区创业"+i);
            news.setSummary("我是我是新闻摘要"+i);
            news.setTime("2014-11-27");
            dataList.add(i, news);
        }
    }
    /**请求错误事件*/
    private View.OnClickListener mErrorClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the same fetch again; pageNo is unchanged, so the page that failed is requested
            // once more.
            new NewsListAsync().execute();
        }
    };
    @Override
    public void onRefresh() {
        pageNo = 1;
        // Clearing first matters because replies are appended: without it a refresh would
        // duplicate the rows already shown.
        dataList.clear();
        adapter.notifyDataSetChanged();
        new NewsListAsync().execute();


    }

    @Override
    public void onLoadMore() {
        // Load-more is on only after whole pages, so the next page follows those shown.
        pageNo = dataList.size() / MyApplication.getInstance().getPageSize() + 1;
        // Counting whole pages held picks the page after them: 30 rows with a page size of 10 give
        // pageNo 30 / 10 + 1 = 4.
        new NewsListAsync().execute();


    }

    /**
     * 点击条目传递信息到activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Row positions are offset by one from dataList, so the row at position 3 reads the item
        // at index 2.
        NewsInfo tempInfo = dataList.get(position - 1);
        CommonConstants.InsertIdToReadedNews(mContext, tempInfo);
        // Redraws the rows after the item is recorded as read.
        adapter.notifyDataSetChanged();
        bundle.putString("web_sign", "http://news.example/infoList/detail?id="+tempInfo.getId());//传递网址标识
        bundle.putString("title", tempInfo.getTitle());//传递标题
        CommonConstants.toActivity(getActivity(), CommonWebViewActivity.class, bundle);
    }
    /**加载数据*/
    private class NewsListAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            // The warning does not stop the task; the loading view still shows and the request is
            // still tried.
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
            // The post happens on a background thread; on any exception result stays null and the
            // UI side shows the error view.
            IHttp httpRequest = new HttpURLConnectionImp();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("contentid", String.valueOf(105476)));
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
            // Ends whichever pull started this task, before the reply is looked at, so neither
            // indicator keeps spinning.
            listview.stopRefresh();
            listview.stopLoadMore();
            if (result!=null) {
                Gson gson = new Gson();
                List<NewsInfo> newsInfos = null;
                try {
                    // Gson maps a JSON array onto the NewsInfo list type; text that is not valid
                    // JSON throws, is printed and leaves newsInfos null.
                    newsInfos = gson.fromJson(result, new TypeToken<List<NewsInfo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (newsInfos != null) {
                    // Fewer items than the page size marks the end: with a size of 10, a reply of
                    // 4 disables load-more and shows the all-loaded toast, while exactly 10 turns
                    // load-more on.
                    if (newsInfos.size() < MyApplication.getInstance().getPageSize()) {
                        UIHelper.ToastMessage(getActivity(),"已经加载全部··");
                        listview.setPullLoadEnable(false);
                    }
                    if (newsInfos.size() == MyApplication.getInstance().getPageSize()) {
                        listview.setPullLoadEnable(true);
                    }
                    dataList.addAll(newsInfos);
                    // The total is checked after appending, so an empty later page leaves earlier
                    // rows in place and only a wholly empty list shows the empty view.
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
