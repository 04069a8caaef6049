/*
 * Shows grouped news from URLs.BSZN in the ExpandableListView lvExp2, using the same flow as the
 * ZZJG screen. init builds an adapter over the still-empty groups, wires child clicks to open each
 * item's URL, and starts a NewsListAsync. The error view's retry starts another task. When a reply
 * parses into an ok BaseBO that has a result, its groups are appended to dataList, and
 * prepareListData and a fresh adapter rebuild the headings and their items.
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

public class GoHighTechFM_ex2 extends Fragment {

	private ExpandableListViewAdapter listAdapter;
	private ExpandableListView expListView;
	/**
	 * Groups received so far; each NewList gives a heading name and its items.
	 */
	private List<NewList> dataList = new ArrayList<NewList>();
	private HashMap<String, List<NewsInfo>> listDataChild;
	private List<String> listDataHeader;
	
	private EmptyLayout mEmptyLayout;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.high_tech_fm_ex2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		init();
	}


	private void init() {
		// dataList is still empty here, so the first adapter has no groups.
		prepareListData();
		expListView = (ExpandableListView) getActivity().findViewById(
				R.id.lvExp2);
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

				// The child is looked up from the group position through its heading name in
				// listDataChild, so both structures must come from the same prepareListData call.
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

			// Retries append to dataList without clearing it.
			new NewsListAsync().execute();
		}
	};

	/**
	 * Replaces both structures with new ones built from all of dataList; a name that appears twice
	 * keeps only its later item list in the map.
	 */
	private void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<NewsInfo>>();

		// Adding child data
		for (NewList newList : dataList) {
			listDataHeader.add(newList.getName());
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
			// The request carries no parameters.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String response = null;
			try {
				String url = URLs.BSZN;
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
				BaseBO<List<NewList>> baseBO = gson.fromJson(responseResult,
						new TypeToken<BaseBO<List<NewList>>>() {
						}.getType());
				// Only an ok reply with a result changes the groups.
				if (baseBO.isOk() && baseBO.getResult() != null) {
					dataList.addAll(baseBO.getResult());
					// The list is empty only when the first successful reply contained no groups.
					if (dataList.size() == 0) {
						mEmptyLayout.showEmpty();
					}
					// New header and child objects are built, so the view is found again and given
					// a new adapter over them.
					prepareListData();
					expListView = (ExpandableListView) getActivity().findViewById(
			    				R.id.lvExp2);
					listAdapter = new ExpandableListViewAdapter(getActivity(),
							listDataHeader, listDataChild);
					expListView.setAdapter(listAdapter);
				}
			} else {
				// A null reply comes from a request that threw in doInBackground.
				mEmptyLayout.showError();
			}
			super.onPostExecute(responseResult);
		}
	}

}
