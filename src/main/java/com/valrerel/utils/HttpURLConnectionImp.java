package com.valrerel.utils;

import com.valrerel.net.IHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * IHttp over java.net.HttpURLConnection. The pairs are form-encoded in UTF-8 (POST body, or the
 * query of a GET). The connection follows the system proxy settings. An IO error or a status
 * outside 2xx is thrown; otherwise the body comes back as a String.
 */
public class HttpURLConnectionImp implements IHttp {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	@Override
	public String post(String url, List<NameValuePair> params) throws Exception {
		byte[] body = encode(params).getBytes(CHARSET);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return read(conn, url);
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public String get(String url, List<NameValuePair> params) throws Exception {
		String query = encode(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return read(conn, url);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	/** Reads the body of a 2xx answer as UTF-8; any other status is thrown. */
	private String read(HttpURLConnection conn, String url) throws IOException {
		int status = conn.getResponseCode();
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/** name=value&... with both sides URL-encoded. */
	private static String encode(List<NameValuePair> params) {
		return params == null ? "" : URLEncodedUtils.format(params, CHARSET);
	}
}
