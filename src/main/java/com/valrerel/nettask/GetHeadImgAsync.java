/*
 * Fetches the list of header image records in the background and hands it to the caller's Handler
 * as message 111. The request takes no arguments and carries one fixed parameter. The reply must
 * be a JSON object whose code is the string "0" and whose non-empty result field holds list JSON,
 * which Gson turns into RecInfoResult items.
 */
package com.valrerel.nettask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrerel.bean.RecInfoResult;
import com.valrerel.main.MyApplication;
import com.valrerel.mobi.URLs;
import com.valrerel.net.IHttp;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHeadImgAsync extends AsyncTask<String, Integer, String> {

	private Context context;
	private Handler handler;

	public GetHeadImgAsync(Context mcontext, Handler handler) {
		this.context = mcontext;
		this.handler = handler;
	}

	/**
	 * Without a network this only shows a toast; the task still goes on to send the request.
	 */
	protected void onPreExecute() {
		if (!MyApplication.getInstance().isOpenNetwork(context)) {
			UIHelper.ToastMessage(context, "网络连接失败,请检查您的网络设置");
		} else
			super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg0) {
		String result = null;
		IHttp httpRequest = new HttpURLConnectionImp();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("code", "oncurrent"));
		try {
			result = httpRequest.post(URLs.GET_HEAD_IMG, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	protected void onPostExecute(String result) {
		// Any other reply sends nothing, so the caller gets no failure message. That covers a
		// missing code, a code other than "0", an empty result and invalid JSON.
		Message msg = Message.obtain();
		List<RecInfoResult> recInfos = null;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("code")) {
					String code = json.getString("code");
					if (code.equals("0")) {
						if (json.has("result")) {
							String recResult = json.getString("result");
							if (!TextUtils.isEmpty(recResult)) {
								Gson gson = new Gson();
								recInfos = gson.fromJson(recResult,
										new TypeToken<List<RecInfoResult>>() {
										}.getType());
								msg.what = 111;
								msg.obj = recInfos;
								handler.sendMessage(msg);
								// Returning here skips super.onPostExecute, which only the paths
								// that send no message reach.
								return;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

}
