/*
 * Posts or gets name/value parameters at a URL and returns the response text.
 */
package com.valrerel.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求接口
 */
public interface IHttp {

	public String post(String url, List<NameValuePair> params)
			throws Exception;

	public String get(String url, List<NameValuePair> params) throws Exception;
}
