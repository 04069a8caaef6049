/*
 * Shows a paged list of Department records fetched from a server under two tabs, type 1 and type
 * 2, and opens a detail screen when a row is tapped. onActivityCreated builds the views in init
 * and starts the first SearchAsync. A tab tap or a pull-up load-more starts another task. Each
 * task posts the current row count as rowStart with a page size of 10. On reply it appends to
 * gilist, the list the adapter shows, only if the tab and row count have not changed since the
 * task was made.
 */
package com.valrerel.main;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.adapter.DeptListAdapter;
import com.valrerel.bean.Department;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;
import com.valrerel.view.BottomView;
import com.valrerel.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoHighTechFM_ex2_n extends Fragment implements Handler.Callback,
		XListView.IXListViewListener {
	private View view;
	private ProgressDialog progressDialog;
	private Context mContext;
	private Context context;
	private List<Department> gilist = new ArrayList<Department>();
	private XListView listView;
	private BottomView bottom_view;
	private DeptListAdapter listAdapter;
	/**
	 * Selected tab, 1 or 2; sent as the type parameter and captured by each new task.
	 */
	private int type = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ac_join_child_sergui, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		mContext = getActivity();
		// init must run before the task starts, because the task's callbacks use progressDialog,
		// listView and listAdapter, which init creates.
		init();

		new SearchAsync(context).execute();
	}

	private void init() {
		view.findViewById(R.id.title).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_1).setVisibility(View.VISIBLE);
		final TextView sub_tit = (TextView) view.findViewById(R.id.sub_tit);
		final TextView sub_tit_1 = (TextView) view.findViewById(R.id.sub_tit_1);
		sub_tit_1.setVisibility(View.VISIBLE);
		sub_tit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				type = 1;
				// Clearing the list makes the next task start at row 0. Any task still running for
				// the other tab then finds a different type when it finishes and drops its reply.
				gilist.clear();
				listAdapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				new SearchAsync(context).execute();

				sub_tit.setTextColor(getResources().getColor(R.color._00aefd));
				sub_tit_1.setTextColor(getResources().getColor(R.color._666666));
			}
		});
		sub_tit_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				type = 2;
				gilist.clear();
				listAdapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				new SearchAsync(context).execute();
				sub_tit.setTextColor(getResources().getColor(R.color._666666));
				sub_tit_1.setTextColor(getResources().getColor(R.color._00aefd));
			}
		});
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgress(0);
		progressDialog.setMessage("加载中");
		listView = (XListView) view.findViewById(R.id.news_list);
		listAdapter = new DeptListAdapter(context, gilist, true);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		bottom_view = (BottomView) view.findViewById(R.id.bottom_view);
		bottom_view.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Bundle bundle = new Bundle();
				// the list view has a header row, so positions start at 1
				bundle.putSerializable("dept", gilist.get(position-1));
				bundle.putBoolean("isim", false);
				CommonConstants.toActivity(getActivity(),
						ServiceGuideTwoSeahActivity.class, bundle);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Fetches the next page: the new task's rowStart is the current list size.
		new SearchAsync(context).execute();
	}

	public class SearchAsync extends AsyncTask<String, Integer, String> {

		private Context context;
		// The type and the rows held when the task is made; a reply for a list cleared since is
		// dropped.
		private int taskType = type;
		/**
		 * Field initializers run in the constructor on the UI thread, so both values are fixed
		 * before doInBackground runs. Example: with 20 rows loaded, load-more sends rowStart=20.
		 */
		private int rowStart = gilist.size();

		public SearchAsync(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// When offline only a toast is shown. The dialog stays hidden, but doInBackground
			// still runs and onPostExecute still dismisses the dialog.
			if (MyApplication.getInstance().isOpenNetwork(context) == false) {
				UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			} else {
				progressDialog.show();
				super.onPreExecute();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				IHttp http = new HttpURLConnectionImp();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("rowStart", rowStart + ""));
				list.add(new BasicNameValuePair("type", taskType + ""));
				list.add(new BasicNameValuePair("pageSize","10"));
				json = http.post("http://203.0.113.1/wiseGX/dept/list", list);

			} catch (Exception e) {
				// On any failure json stays null, which onPostExecute takes as no data.
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result != null && taskType == type && rowStart == gilist.size()) {
				try {
					JSONObject object = new JSONObject(result);
					// The rows come as the text of the result field, which Gson then parses into a
					// list of Department.
					String data = object.getString("result");
					Gson gson = new Gson();
					List<Department> gilist1 = gson.fromJson(data,
							new TypeToken<List<Department>>() {
							}.getType());
					if (gilist1 != null) {
						gilist.addAll(gilist1);
					}
					// A page shorter than the requested 10 turns load-more off. Example: with 20
					// rows loaded, a reply of 7 gives 27 rows, a toast, and no further paging. A
					// null parse result neither appends nor turns paging off.
					if (gilist1 != null && gilist1.size() < 10) {
						Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT)
								.show();
						listView.setPullLoadEnable(false);
					}
					listAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}
}
