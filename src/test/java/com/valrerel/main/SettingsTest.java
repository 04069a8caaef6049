/*
 * Exercises the settings screen with Robolectric: the push switch, the day and night row, text
 * size choice, clearing the cache, the version check, the QR code row and the statement rows. Most
 * tests click a row, then check both the screen and what was stored, such as shared preferences,
 * the saved member or the text size a web page applies. Several relaunch the activity to prove
 * that a choice survives a new instance. The helpers read the night icon's resource, a TextView's
 * colour, a new web page's text size and the PushManager switch by reflection.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.valrerel.bean.Member;
import com.valrerel.mobi.URLs;
import com.valrerel.utils.MemeberKeeper;

/** The settings screen. */
public class SettingsTest extends AppTest {

	@Test
	public void pushSwitchIsStoredAndTellsThePushService() throws Exception {
		SettingActivity settings = launch(SettingActivity.class, null);
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.myToggleButton);
		// Push starts on; one click must toast, store 0 under push in pushstate and switch the
		// push manager off.
		assertTrue("push is on until turned off", push.isChecked());
		push.performClick();
		assertEquals("推送提醒已关闭,将不再收到通知", ShadowToast.getTextOfLatestToast());
		// The default -1 makes a missing value fail instead of passing as 0.
		assertEquals(0, settings.getSharedPreferences("pushstate", 0).getInt("push", -1));
		assertFalse(pushOn());

		// A new instance must read the stored 0 and show the switch off; clicking turns everything
		// back on and stores 1.
		SettingActivity reopened = launch(SettingActivity.class, null);
		push = (ToggleButton) reopened.findViewById(R.id.myToggleButton);
		assertFalse(push.isChecked());
		push.performClick();
		assertEquals("推送提醒已开启,将收到应用通知", ShadowToast.getTextOfLatestToast());
		assertEquals(1, reopened.getSharedPreferences("pushstate", 0).getInt("push", -1));
		assertTrue(pushOn());
	}

	@Test
	public void dayNightRowFlipsSkinIconAndBrightness() {
		SettingActivity settings = launch(SettingActivity.class, null);
		// Day is the starting mode. Switching stores false under id in skin, shows the night icon
		// and dims the window; switching back stores true and shows the day icon.
		assertEquals(R.drawable.day, icon(settings));
		settings.findViewById(R.id.day_layout).performClick();
		// The default true makes a missing key fail this check.
		assertFalse(settings.getSharedPreferences("skin", 0).getBoolean("id", true));
		assertEquals(R.drawable.night, icon(settings));
		// Brightness is a fraction of 255: 80 / 255 ≈ 0.3137, and 120 / 255 ≈ 0.4706 below, each
		// compared within 0.001.
		assertEquals(80 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);

		SettingActivity reopened = launch(SettingActivity.class, null);
		assertEquals(R.drawable.night, icon(reopened));
		reopened.findViewById(R.id.day_layout).performClick();
		assertTrue(reopened.getSharedPreferences("skin", 0).getBoolean("id", false));
		assertEquals(R.drawable.day, icon(reopened));
		assertEquals(120 / 255f, reopened.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void textSizeIsHighlightedStoredAndUsedByWebPages() {
		SettingActivity settings = launch(SettingActivity.class, null);
		int red = settings.getResources().getColor(R.color.redcolor);
		// The chosen size is marked by redcolor text, and middle carries the mark before any
		// choice.
		assertEquals("middle until chosen", red, textColor(settings, R.id.middle_text));
		settings.findViewById(R.id.small_layout).performClick();
		assertEquals(red, textColor(settings, R.id.small_text));
		assertFalse(red == textColor(settings, R.id.middle_text));
		// webTextSize opens a new web page, so the small choice must already be stored for SMALLER
		// to appear.
		assertEquals(WebSettings.TextSize.SMALLER, webTextSize());

		// Choosing big and then relaunching checks that the mark follows the stored value and that
		// web pages switch to LARGER.
		settings.findViewById(R.id.big_layout).performClick();
		SettingActivity reopened = launch(SettingActivity.class, null);
		assertEquals(red, textColor(reopened, R.id.big_text));
		assertFalse(red == textColor(reopened, R.id.small_text));
		assertEquals(WebSettings.TextSize.LARGER, webTextSize());
	}

	@Test
	public void clearCacheSignsOut() {
		Member member = new Member();
		member.setType("1");
		member.setName("张明");
		Context app = RuntimeEnvironment.getApplication();
		// Saves a member first so that there is a signed-in user for the cache clearing to remove.
		MemeberKeeper.saveOAuth(member, app);
		SettingActivity settings = launch(SettingActivity.class, null);
		settings.findViewById(R.id.clear_cache).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertNull(MemeberKeeper.getOauth(app));
	}

	@Test
	public void versionUpdateShowsTheNewerVersion() throws Exception {
		SettingActivity settings = launch(SettingActivity.class, null);
		settings.findViewById(R.id.version_update).performClick();
		// The answer arrives after the click, so the test waits for a dialog to exist before
		// looking at it.
		waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("在线预约"));
	}

	@Test
	public void versionUpdateSaysLatestWhenNoneIsNewer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode to 2 before launch makes the check report nothing
		// newer, so a toast appears and no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		SettingActivity settings = launch(SettingActivity.class, null);
		settings.findViewById(R.id.version_update).performClick();
		waitUntil("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void qrCodeRowOpensTheAboutScreenAndItsSharePanel() {
		SettingActivity settings = launch(SettingActivity.class, null);
		settings.findViewById(R.id.qr_code).performClick();
		Intent about = next(settings);
		assertEquals(QrCodeActivity.class.getName(), about.getComponent().getClassName());
		// The row's intent names QrCodeActivity; that screen is then launched on its own to click
		// its share button and find share_popup in the popup shown.
		QrCodeActivity qr = launch(QrCodeActivity.class, null);
		qr.findViewById(R.id.right_img_layout).performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(panel);
		assertTrue(panel.isShowing());
		assertNotNull(panel.getContentView().findViewById(R.id.share_popup));
	}

	@Test
	public void statementsOpenInTheWebScreenWithoutShareButton() {
		SettingActivity settings = launch(SettingActivity.class, null);
		// Each statement row must open CommonWebViewActivity with its page in web_sign, and that
		// page must hide the share button; a page launched with no extras keeps it visible.
		int[] rows = { R.id.sec_layout, R.id.use_layout };
		String[] pages = { URLs.SEC_DES, URLs.DESCRIPTION };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent web = next(settings);
			assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(pages[i], web.getStringExtra("web_sign"));
			CommonWebViewActivity page = launch(CommonWebViewActivity.class, web.getExtras());
			assertEquals(View.GONE, page.findViewById(R.id.right_img_layout).getVisibility());
		}
		CommonWebViewActivity other = launch(CommonWebViewActivity.class, null);
		assertEquals(View.VISIBLE, other.findViewById(R.id.right_img_layout).getVisibility());
	}

	private static WebSettings.TextSize webTextSize() {
		// Launches a web page with web_sign set and returns the text size its WebView settings end
		// up with, which shows what the stored choice does.
		Bundle extras = new Bundle();
		extras.putString("web_sign", URLs.DESCRIPTION);
		CommonWebViewActivity page = launch(CommonWebViewActivity.class, extras);
		return ((WebView) page.findViewById(R.id.main_webview)).getSettings().getTextSize();
	}

	private static int icon(SettingActivity settings) {
		// The resource id the night ImageView's drawable was created from, read through its
		// shadow.
		return shadowOf(((ImageView) settings.findViewById(R.id.night)).getDrawable()).getCreatedFromResId();
	}

	private static int textColor(SettingActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getCurrentTextColor();
	}

	/** The push stand-in's switch. */
	private static boolean pushOn() throws Exception {
		// Reads the private pushOn field of the PushManager instance by reflection; a missing
		// field throws NoSuchFieldException and fails the test.
		Field on = PushManager.class.getDeclaredField("pushOn");
		on.setAccessible(true);
		return on.getBoolean(PushManager.getInstance());
	}
}
