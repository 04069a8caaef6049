/*
 * Shows news grouped under headings in an ExpandableListView, loaded once from URLs.ZZJG. init
 * builds an adapter over what prepareListData produces, wires child clicks and starts a
 * NewsListAsync; the error view's retry starts another. A successful reply, wrapped in a BaseBO,
 * is appended to dataList, and then prepareListData and a new adapter rebuild the groups from it.
 * listDataHeader gives the group names in position order, and listDataChild maps each name to that
 * group's items.
 */
package com.valrerel.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.ExpandableListViewAdapter;
import com.valrerel.bean.BaseBO;
import com.valrerel.bean.NewList;
import com.valrerel.bean.NewsInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class GoHighTechFM_ex1 extends Fragment {

	private ExpandableListViewAdapter listAdapter;
	private ExpandableListView expListView;
	/**
	 * Groups received so far; each NewList supplies a group name and its list of items.
	 */
	private List<NewList> dataList = new ArrayList<NewList>();
	private HashMap<String, List<NewsInfo>> listDataChild;
	private List<String> listDataHeader;
	
	private EmptyLayout mEmptyLayout;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.high_tech_fm, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
	
		init();
	}

	private void init() {
		// Runs while dataList is still empty, so the first adapter shows no groups until the fetch
		// returns.
		prepareListData();
		expListView = (ExpandableListView) getActivity().findViewById(
				R.id.lvExp);
		listAdapter = new ExpandableListViewAdapter(getActivity(),
				listDataHeader, listDataChild);
		mEmptyLayout = new EmptyLayout(getActivity(), expListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// setting list adapter
		expListView.setAdapter(listAdapter);
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The child is found through the group's position, then its name, then its item
				// list, so it relies on listDataHeader and listDataChild being built together.
				final NewsInfo newsInfo = listDataChild
						.get(listDataHeader.get(groupPosition)).get(
								childPosition);
				Bundle bundle = new Bundle();
				CommonConstants.InsertIdToReadedNews(context,newsInfo);
				listAdapter.notifyDataSetChanged();
				
				bundle.putString("web_sign", newsInfo.getUrl());
				CommonConstants.toActivity(getActivity(), CommonWebViewActivity.class, bundle);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
		
		if (!MyApplication.getInstance().isOpenNetwork(context)) {
			UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
		} else {
			new NewsListAsync().execute();
		}	
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Retries append to dataList; it is never cleared here.
			new NewsListAsync().execute();
		}
	};

	
	
	/**
	 * Builds a new header list and map from all of dataList, in dataList's order, so any adapter
	 * must be recreated over the new objects afterwards.
	 */
	private void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<NewsInfo>>();

		// Adding child data
		for (NewList newList : dataList) {
			listDataHeader.add(newList.getName());
			// For a repeated group name, the map keeps only the later group's items, while the
			// header list holds the name twice.
			listDataChild.put(newList.getName(), newList.getPortalList());
		}
	}

	private class NewsListAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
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
			IHttp httpRequest = new HttpURLConnectionImp();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String response = null;

			try {
				
				String url = URLs.ZZJG;
				// The request carries no parameters.
				response = httpRequest.post(url, parameters);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String responseResult) {

			if (responseResult != null) {
				Gson gson = new Gson();
				BaseBO<List<NewList>> baseBO = null;
				try {
					baseBO = gson.fromJson(responseResult,
							new TypeToken<BaseBO<List<NewList>>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Only an ok response that has a result changes the list; any other answer (an
				// empty body, an error page, a not-ok code) shows the error view with its retry.
				if (baseBO != null && baseBO.isOk() && baseBO.getResult() != null) {
					dataList.addAll(baseBO.getResult());

					// The list is empty only when the reply's list was empty and nothing was
					// loaded before.
					if (dataList.size() == 0) {
						mEmptyLayout.showEmpty();
					}

					
					// prepareListData replaces the header and child objects, so the view is looked
					// up again and given a new adapter over them.
					prepareListData();
					expListView = (ExpandableListView) getActivity().findViewById(
			    				R.id.lvExp);
					
					listAdapter = new ExpandableListViewAdapter(getActivity(),
							listDataHeader, listDataChild);
					
					expListView.setAdapter(listAdapter);

				} else {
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
