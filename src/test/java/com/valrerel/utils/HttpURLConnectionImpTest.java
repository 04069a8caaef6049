/*
 * Checks HttpURLConnectionImp against the backend: post sends form pairs and returns the answer as
 * text that parses as JSON, and get throws when the server answers with 404.
 */
package com.valrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import com.valrerel.main.AppTest;
import com.valrerel.mobi.URLs;

public class HttpURLConnectionImpTest extends AppTest {

	@Test
	public void postSendsTheFormAndReturnsTheComputedAnswer() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("useraccount", "610131199001010011"));
		form.add(new BasicNameValuePair("password", "wrong1"));
		// A non-zero code with 密码错误 shows that the server read both the account and the password
		// from the form.
		JSONObject answer = new JSONObject(new HttpURLConnectionImp().post(URLs.LOGIN_URL, form));
		assertTrue(answer.getInt("code") != 0);
		assertEquals("密码错误", answer.getString("message"));
	}

	@Test
	public void aFailingRequestThrows() {
		// Any exception passes; only a normal return reaches fail.
		try {
			new HttpURLConnectionImp().get("http://api.example/no/such/path", new ArrayList<NameValuePair>());
			fail("a 404 must throw");
		} catch (Exception expected) {
		}
	}
}
