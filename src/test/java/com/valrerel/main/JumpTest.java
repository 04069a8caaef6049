/*
 * Drives CommonJumpActivity for each skip_sign value in PAGES and checks its title, its images and
 * where its button leads: an install offer, a web page intent or a toast. The download tests
 * accept the offer, then wait for the asynchronous result. That result is either an installer
 * intent for the saved package or, when the proxy port is dead, a failure toast. The last test
 * calls CommonConstants.toAnotherApp twice, before and after a launcher activity is registered for
 * the package, to see it fall back to the jump page and then open the app itself.
 */
package com.valrerel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerel.mobi.CommonConstants;

/** The pages of the other apps (CommonJumpActivity) and opening or offering them. */
public class JumpTest extends AppTest {

	/** skip_sign, title, main image, button image, and what the button does. */
	private static final Object[][] PAGES = {
			{ 1, "西安创业园", R.drawable.cyy_img, R.drawable.skip_cyy_img, "download" },
			{ 2, "西安软件园", R.drawable.gxrc_rjy_img, R.drawable.skip_rjy_img, "正在建设中.." },
			{ 3, "高新圈", R.drawable.gxq_img, R.drawable.skip_gxq_img, "download" },
			{ 4, "高新社保", R.drawable.gxsb_img, R.drawable.skip_gxsb_img, "http://insurance.example" },
			{ 5, "高新人才", R.drawable.gxrc_rjy_img, R.drawable.skip_gxrc_img, "http://talent.example" },
			{ 6, "科技大市场", R.drawable.kjdsc_img, R.drawable.skip_kjdsc_img, "正在建设中.." },
			{ 7, "信用服务", R.drawable.xyfw_img, R.drawable.skip_xyfw_img, "http://credit.example" },
			{ 8, "聚智", R.drawable.view_jz, R.drawable.skip_juzhi_img, "download" } };

	@Test
	public void eachSkipSignShowsItsPageAndItsButtonDoesWhatTheCodeSays() {
		for (Object[] page : PAGES) {
			CommonJumpActivity jump = jump((Integer) page[0]);
			assertEquals(page[1], ((TextView) jump.findViewById(R.id.left_title)).getText().toString());
			assertEquals(page[2], image(jump, R.id.main_img));
			assertEquals(page[3], image(jump, R.id.title_img));
			// Clearing toasts here means the toast check below can only see one shown by this
			// page's click, not one left from the previous iteration.
			ShadowToast.reset();
			jump.findViewById(R.id.title_img).performClick();
			// The click's posted work, such as showing a dialog or a toast, runs only once the
			// main looper is idled, so this must come before any check.
			shadowOf(Looper.getMainLooper()).idle();
			String action = (String) page[4];
			Intent web = next(jump);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			// A download row must start no activity and show the install offer instead; dismissing
			// it keeps the dialog from lingering into the next page.
			if (action.equals("download")) {
				assertNull(web);
				assertEquals("您还没有安装该应用，是否下载安装？", shadowOf(offer).getMessage().toString());
				offer.dismiss();
			} else if (action.startsWith("http")) {
				assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
				assertEquals(action, web.getStringExtra("web_sign"));
			} else {
				assertNull(web);
				assertEquals(action, ShadowToast.getTextOfLatestToast());
			}
			// With the shadow reset, getLatestAlertDialog in the next iteration can only return a
			// dialog that page opened.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void downloadSavesThePackageAndHandsItToTheInstaller() throws Exception {
		// Sign 8 is a download row in PAGES, so its button offers the install dialog that
		// download() accepts.
		final CommonJumpActivity jump = download(8);
		// The download finishes off the click, so the test polls until the installer intent has
		// been queued.
		waitUntil("the installer", () -> shadowOf(jump).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("正在下载…"));
		Intent install = next(jump);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file, found through the path of the intent's data URI, must equal
		// other-app.apk in the directory named by the backend.data system property, byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(System.getProperty("backend.data"), "other-app.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aFailedDownloadIsReported() throws Exception {
		// The finally block puts back the http.proxyPort value that pointAtDeadPort returned, even
		// if an assertion fails, so later tests keep the earlier setting.
		String port = pointAtDeadPort();
		try {
			CommonJumpActivity jump = download(8);
			waitUntil("the download to fail", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			// A failed download must leave no installer intent behind.
			assertNull(next(jump));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void anotherAppOpensWhenInstalledElseItsPage() {
		// The FeedBackActivity serves only as the host and context for the jumps.
		FeedBackActivity host = launch(FeedBackActivity.class, null);
		Bundle bundle = new Bundle();
		bundle.putInt("skip_sign", 8);
		// No activity of the package is known yet, so the call must fall back to
		// CommonJumpActivity and forward the bundle's skip_sign.
		CommonConstants.toAnotherApp(host, "com.valrerel.juzhi", bundle, host);
		Intent page = next(host);
		assertEquals(CommonJumpActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(8, page.getIntExtra("skip_sign", 0));

		ComponentName main = new ComponentName("com.valrerel.juzhi", "com.valrerel.juzhi.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering Main with a MAIN/LAUNCHER filter in the shadow package manager makes the
		// package resolvable. The same call then has to start that activity directly.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		CommonConstants.toAnotherApp(host, "com.valrerel.juzhi", bundle, host);
		assertEquals(main, next(host).getComponent());
	}

	private static CommonJumpActivity jump(int sign) {
		Bundle extras = new Bundle();
		extras.putInt("skip_sign", sign);
		return launch(CommonJumpActivity.class, extras);
	}

	/** Opens the page and accepts the offer to download the app. */
	private static CommonJumpActivity download(int sign) {
		CommonJumpActivity jump = jump(sign);
		jump.findViewById(R.id.title_img).performClick();
		// The positive button accepts the offer and starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return jump;
	}

	/**
	 * getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
	 * compared with the R.drawable values in PAGES.
	 */
	private static int image(CommonJumpActivity jump, int id) {
		return shadowOf(((ImageView) jump.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
