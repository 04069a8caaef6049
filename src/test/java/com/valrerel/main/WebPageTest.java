/*
 * Checks CommonWebViewActivity: it loads the URL passed in web_sign with the text size set in
 * CommonConstants, shows a title only when one is passed, shares the title and URL as a plain-text
 * send intent, and hides the share button on the two statement pages. The private open() builds
 * the extras each test needs.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;

/** The web page screen, CommonWebViewActivity. */
public class WebPageTest extends AppTest {

	private static final String PAGE = "http://news.example/infoList/detail?id=1001";

	@Test
	public void loadsThePageWithTheFontSizeOfTheSettingsAndShowsTheTitle() {
		WebSettings.TextSize[] sizes = { WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
				WebSettings.TextSize.LARGER };
		// Sizes 1, 2 and 3 must give SMALLER, NORMAL and LARGER, read from the array at size - 1.
		for (int size = 1; size <= 3; size++) {
			CommonConstants.setTextSize(size);
			CommonWebViewActivity activity = open(PAGE, "新闻标题");
			WebView page = (WebView) activity.findViewById(R.id.main_webview);
			assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
			assertEquals(sizes[size - 1], page.getSettings().getTextSize());
			TextView title = (TextView) activity.findViewById(R.id.common_tit);
			assertTrue(title.isShown());
			assertEquals("新闻标题", title.getText().toString());
		}
		// Without a title extra, the title view is gone.
		assertEquals(View.GONE, open(PAGE, null).findViewById(R.id.common_tit).getVisibility());
	}

	@Test
	public void shareSendsTheTitleAndTheUrl() {
		CommonWebViewActivity activity = open(PAGE, "新闻标题");
		View share = activity.findViewById(R.id.right_img_layout);
		assertTrue(share.isShown());
		share.performClick();
		Intent send = next(activity);
		// The click must start one activity and no more.
		assertNull("one share screen only", next(activity));
		// The send intent may come wrapped in a chooser; unwrapping it lets either form pass.
		if (Intent.ACTION_CHOOSER.equals(send.getAction())) {
			send = send.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("新闻标题") && text.contains(PAGE));
	}

	@Test
	public void theStatementPagesHaveNoShareButton() {
		assertEquals(View.GONE, open(URLs.SEC_DES, null).findViewById(R.id.right_img_layout).getVisibility());
		assertEquals(View.GONE, open(URLs.DESCRIPTION, null).findViewById(R.id.right_img_layout).getVisibility());
	}

	private static CommonWebViewActivity open(String url, String title) {
		Bundle extras = new Bundle();
		extras.putString("web_sign", url);
		if (title != null) {
			extras.putString("title", title);
		}
		return launch(CommonWebViewActivity.class, extras);
	}
}
