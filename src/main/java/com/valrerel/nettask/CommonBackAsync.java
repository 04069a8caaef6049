/*
 * Sends a user's comment and phone number to the opinion service in the background and tells the
 * caller through its Handler when the server accepts it. The network check runs first on the UI
 * thread, the POST runs in doInBackground, and the reply is parsed back on the UI thread. Only a
 * reply that parses to a BaseBO with isOk true produces message 112.
 */
package com.valrerel.nettask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.BaseBO;
import com.valrerel.main.MyApplication;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonBackAsync extends AsyncTask<String, Integer, String> {

	private Context context;
	private Handler handler;

	public CommonBackAsync(Context mcontext, Handler handler) {
		this.context = mcontext;
		this.handler = handler;
	}

	/**
	 * With no network this only shows a toast; the task is not cancelled, so the request is still
	 * attempted.
	 */
	protected void onPreExecute() {
		if (!MyApplication.getInstance().isOpenNetwork(context)) {
			UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
		} else
			super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Callers must pass two strings, the comment and then the phone number; passing fewer
		// throws ArrayIndexOutOfBoundsException.
		String content = params[0];
		String tel = params[1];
		String result = null;
		IHttp httpRequest = new HttpURLConnectionImp();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("phone", tel));
		try {
			result = httpRequest.post(URLs.SEND_OPINION, nameValuePairs);
		} catch (Exception e) {
			// A failed request leaves result null, which onPostExecute treats as nothing to
			// report.
			e.printStackTrace();
		}

		return result;

	}

	protected void onPostExecute(String result) {
		if (result != null) {
			Gson gson = new Gson();
			try {
			BaseBO base_bo = gson.fromJson(result,
					new TypeToken<BaseBO>() {
					}.getType());
			boolean ok = base_bo != null && base_bo.isOk();
			if (ok) {
				handler.sendEmptyMessage(112);
			}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

}
