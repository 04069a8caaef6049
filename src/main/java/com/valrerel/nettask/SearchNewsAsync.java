/*
 * Searches news items by keyword, one page at a time, and delivers the matching NewsInfo list to
 * the caller's Handler as message 113. Unlike the other tasks here, it posts to an address written
 * in place rather than one from URLs. It also cancels itself before the request when no network is
 * available.
 */
package com.valrerel.nettask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.BaseBO;
import com.valrerel.bean.NewsInfo;
import com.valrerel.main.MyApplication;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchNewsAsync extends AsyncTask<String, Integer, String> {

	private Handler handler;
	private Context context;

	public SearchNewsAsync(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	protected void onPreExecute() {
		if (!MyApplication.getInstance().isOpenNetwork(context)) {
			UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
			// Cancelling before doInBackground starts makes AsyncTask run onCancelled instead of
			// onPostExecute, so the handler receives nothing.
			cancel(true);
		} else
			super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		IHttp httpRequest = new HttpURLConnectionImp();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// params must hold the keyword, page index and page size in that order, all as strings,
		// for example "tax", "1", "20".
		nameValuePairs.add(new BasicNameValuePair("keyword", params[0]));
		nameValuePairs.add(new BasicNameValuePair("pageindex", params[1]));
		nameValuePairs.add(new BasicNameValuePair("pagesize", params[2]));
		try {
			result = httpRequest.post(
					"http://api.example/infoList/search", nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
		// A null result from a failed request, a body that is not JSON, or ok false, sends no
		// message to the handler.
		if (result != null) {
			Gson gson = new Gson();
			BaseBO<List<NewsInfo>> base_bo = null;
			try {
				// The whole reply is read as a BaseBO wrapping the list, so the payload comes from
				// getResult once isOk holds.
				base_bo = gson.fromJson(result,
						new TypeToken<BaseBO<List<NewsInfo>>>() {
						}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			boolean ok = base_bo != null && base_bo.isOk();
			if (ok) {
				msg.what = 113;
				msg.obj = base_bo.getResult();
				handler.sendMessage(msg);
			}
		}
		super.onPostExecute(result);
	}

}
