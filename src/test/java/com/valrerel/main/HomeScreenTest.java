/*
 * Drives laucherActiity from a first run: the home grid and its add popup, drag to trash and drag
 * to swap, the banner pager, weather, the language toggle and back-to-exit. Each test opens the
 * screen with open(), which keeps the controller in a field so leave() can pause and stop it
 * afterwards. Expected grids come from Data.Item0 and Data.ItemBottom and are checked both on
 * screen through the adapters and in LaucherDataBase through stored, so the two must agree in
 * order. Gestures are built as MotionEvents sent to the window, with the main looper's clock
 * advanced between them, so long-press and fling timing follow that clock.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrerel.bean.ContentItem;
import com.valrerel.bean.Member;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.utils.Data;
import com.valrerel.utils.DragGrid;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.view.HomeUiItem;

/** The home screen, as a first run shows it. */
public class HomeScreenTest extends AppTest {

	/**
	 * Each open() replaces these, so leave() stops only the screen opened last.
	 */
	private ActivityController<laucherActiity> controller;
	private laucherActiity home;

	@After
	public void leave() {
		// Stops the banner timer.
		controller.pause().stop();
	}

	@Test
	public void homeShowsTheIndexPageAndTheDefaultItemsPaddedAndThePageFollowsSwipes() {
		open();
		ViewGroup views = (ViewGroup) home.findViewById(R.id.views);
		// Two pages: the first holds six HomeUiItem tiles, the second the first grid page.
		assertEquals(2, views.getChildCount());
		assertEquals(6, count(views.getChildAt(0), HomeUiItem.class));
		// The last grid page is padded to 8 slots: one empty slot, then hidden ones.
		assertEquals(padded(Data.Item0, null, "none", "none"), texts(grid()));
		// A first run stores the default items for both the grid and the popup.
		assertEquals(Arrays.asList(Data.Item0), stored(true));
		assertEquals(Arrays.asList(Data.ItemBottom), stored(false));
		assertTrue(CommonConstants.getSharedPBoolean("isGuide"));

		TextView page = (TextView) home.findViewById(R.id.tv_page);
		// A swipe from x 600 to x 100 moves to the next page; tv_page counts pages from 1.
		swipe(600, 100);
		assertEquals("2", page.getText().toString());
		swipe(100, 600);
		assertEquals("1", page.getText().toString());
	}

	/**
	 * Checks the six tiles, then each grid item, in one list so the order of what opened is
	 * compared too.
	 */
	@Test
	public void tilesAndItemsOpenTheirScreens() {
		open();
		List<String> opened = new ArrayList<String>();
		int[] tiles = { R.id.news_img, R.id.gxsb_item, R.id.gx_item, R.id.kjdsc_item, R.id.xnrjy_img,
				R.id.rjy_item };
		for (int tile : tiles) {
			home.findViewById(tile).performClick();
			// opened() consumes the started intent, so each entry records only this tap.
			opened.add(opened());
		}
		DragGrid grid = grid();
		for (int i = 0; i < Data.Item0.length; i++) {
			tap(grid, i);
			opened.add(opened());
		}
		assertEquals(Arrays.asList("CommonWebViewActivity http://bulletin.example",
				"CommonWebViewActivity http://certification.example", "GoHighTechMainActivity null",
				"CommonWebViewActivity http://techmarket.example/",
				"CommonWebViewActivity http://devcampus.example/", "JoinActivity null",
				"CommonWebViewActivity http://jobs.example", "CommonWebViewActivity http://credit.example/",
				"CommonWebViewActivity http://incubator.example/",
				"CommonWebViewActivity http://community.example/", "FeedBackActivity null"), opened);
	}

	@Test
	public void anAppTakenFromThePopupFillsTheTappedSlotLeavesThePopupAndOpensTheOtherApp() {
		open();
		// Slot Item0.length is the empty slot, and tapping it opens the popup.
		tap(grid(), Data.Item0.length);
		add(0);
		// ItemBottom holds a single app here, since the popup is stored empty once it is taken. So
		// 5 items plus 1 app, then 1 empty and 1 hidden, make 8 slots.
		List<String> expected = padded(padded(Data.Item0, Data.ItemBottom), null, "none");
		assertEquals(expected, texts(grid()));
		assertEquals(expected, stored(true));
		assertEquals(new ArrayList<String>(), stored(false));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// 聚智 opens the download page while its app is missing, the app once installed.
		tap(grid(), Data.Item0.length);
		Intent jump = next(home);
		assertEquals(CommonJumpActivity.class.getName(), jump.getComponent().getClassName());
		// The new app sits at slot Item0.length; until its package is known, the tap goes to
		// CommonJumpActivity with this skip_sign.
		assertEquals(8, jump.getIntExtra("skip_sign", -1));
		ComponentName other = new ComponentName("com.valrerel.juzhi", "com.valrerel.juzhi.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the other package lets the same tap start that app
		// directly.
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(other, launcher);
		tap(grid(), Data.Item0.length);
		assertEquals(other, next(home).getComponent());

		// A new start shows the grid and the popup as they were left.
		controller.pause().stop();
		open();
		assertEquals(expected, texts(grid()));
		assertEquals(new ArrayList<String>(), stored(false));
	}

	@Test
	public void anItemDroppedOnTheTrashLeavesTheHomeAndReturnsToThePopup() {
		open();
		swipe(600, 100);
		ImageView trash = (ImageView) home.findViewById(R.id.dels);
		// press lifts tile 0 of the grid page shown. On the 360x640 dp xhdpi screen, y 1200 px
		// lies near the bottom, over the trash.
		long down = press(0);
		touch(MotionEvent.ACTION_MOVE, down, 300, 1200);
		// The trash shows only while a tile is dragged, with the checked image while the tile is
		// over it.
		assertEquals(View.VISIBLE, trash.getVisibility());
		assertEquals(R.drawable.del_check, shadowOf(trash.getBackground()).getCreatedFromResId());
		touch(MotionEvent.ACTION_MOVE, down, 300, 900);
		// At y 900 the tile has left the trash, which returns to its plain image.
		assertEquals(R.drawable.del, shadowOf(trash.getBackground()).getCreatedFromResId());
		touch(MotionEvent.ACTION_MOVE, down, 300, 1200);
		touch(MotionEvent.ACTION_UP, down, 300, 1200);
		// idle(0) runs the work the drop posts before the grid and database are read.
		idle(0);

		List<String> rest = Arrays.asList(Data.Item0).subList(1, Data.Item0.length);
		// 4 items left, then 1 empty and 3 hidden slots, still 8.
		List<String> expected = padded(rest.toArray(new String[0]), null, "none", "none", "none");
		assertEquals(expected, texts(grid()));
		assertEquals(expected, stored(true));
		// The removed app is appended to the popup after its existing apps.
		List<String> popup = padded(Data.ItemBottom, Data.Item0[0]);
		assertEquals(popup, stored(false));
		// The empty slot moved up to position rest.size, and tapping it opens the popup with the
		// stored order.
		tap(grid(), rest.size());
		assertEquals(popup, texts(popupGrid()));
	}

	@Test
	public void removingTheLastAppLeavesAnEmptySlotThatOpensThePopup() {
		open();
		swipe(600, 100);
		for (int i = 0; i < Data.Item0.length; i++) {
			// The remaining tiles shift left after each removal, so slot 0 always holds the next
			// app.
			long down = press(0);
			touch(MotionEvent.ACTION_MOVE, down, 300, 1200);
			touch(MotionEvent.ACTION_UP, down, 300, 1200);
			idle(0);
		}
		assertEquals(padded(new String[] { null }, "none", "none", "none", "none", "none", "none", "none"),
				texts(grid()));
		tap(grid(), 0);
		// The popup gains the removed apps in the order they were removed, which is Item0's order.
		assertEquals(padded(Data.ItemBottom, Data.Item0), texts(popupGrid()));
	}

	@Test
	public void anItemDroppedOnAnotherSlotSwapsAndAnAddedAppTakesTheTappedSlot() {
		open();
		swipe(600, 100);
		int empty = Data.Item0.length;
		long down = press(0);
		// Centre of the empty slot, where the lifted tile 0 is dropped.
		int[] to = center(grid().getChildAt(empty));
		touch(MotionEvent.ACTION_MOVE, down, to[0], to[1]);
		touch(MotionEvent.ACTION_UP, down, to[0], to[1]);
		idle(0);
		List<String> swapped = texts(grid());
		assertEquals(null, swapped.get(0));
		assertEquals(Data.Item0[0], swapped.get(empty));

		// The empty slot now comes first: the app goes there and the grid is stored in its order.
		tap(grid(), 0);
		add(0);
		// The added app fills the tapped slot 0, and the hidden slot right after the moved app
		// becomes the new empty slot.
		swapped.set(0, Data.ItemBottom[0]);
		swapped.set(empty + 1, null);
		assertEquals(swapped, texts(grid()));
		assertEquals(swapped, stored(true));
	}

	@Test
	public void bannerShowsTheServersImagesTurnsAndOpensNewsOnTheTappedImage() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("code", "oncurrent"));
		// Asks the banner endpoint with the same form the app sends, to know how many images to
		// expect.
		final int images = new JSONObject(new HttpURLConnectionImp().post(URLs.GET_HEAD_IMG, form))
				.getJSONArray("result").length();
		open();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.view_img);
		waitUntil("the banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == images);
		// Left and shown again, so the turning starts with the banner in place.
		controller.pause().stop().restart().resume();
		// Advancing to item 1 and then item 2 more than 1500 ms apart in wall time shows the
		// banner turns on a timer, not once per poll.
		waitUntil("a turn", () -> pager.getCurrentItem() == 1);
		long turned = System.currentTimeMillis();
		waitUntil("another turn", () -> pager.getCurrentItem() == 2);
		assertTrue(System.currentTimeMillis() - turned > 1500);

		// The two frames let the pager's scroll settle, so the tap hits the page the pager
		// reports.
		frame(1000);
		frame(0);
		int[] at = center(pager);
		long down = touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, down, at[0], at[1]);
		idle(0);
		// one image per news column: the last one opens the last column, with its rows
		assertEquals(images - 1, pager.getCurrentItem());
		final NewsMainActivity news = open(home, NewsMainActivity.class);
		// The news screen gets the pager's current item as its column number.
		assertEquals(images - 1, news.getIntent().getIntExtra("number", -1));
		waitUntil("the column's rows", () -> news.findViewById(R.id.news_listview3) != null
				&& ((ListView) news.findViewById(R.id.news_listview3)).getCount() > 3);
	}

	@Test
	public void bannerTurnsWhenItsImagesComeAfterTheFirstTurnWasDue() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("code", "oncurrent"));
		// The real answer is read once beforehand and replayed by the delaying server.
		String[] images = { new HttpURLConnectionImp().post(URLs.GET_HEAD_IMG, form) };
		// A slow network: the images come two seconds after they were asked for.
		String port = pointAtAnswer(images, 2000);
		try {
			open();
			final ViewPager pager = (ViewPager) home.findViewById(R.id.view_img);
			waitUntil("the banner", () -> pager.getAdapter() != null);
			// The backend port is restored as soon as the banner request is out, so the screen's
			// other requests go back to the backend while the delayed answer is pending.
			System.setProperty("http.proxyPort", port);
			// The turn must start even though its first due time passed before the images arrived.
			waitUntil("a turn", () -> pager.getCurrentItem() == 1);
		} finally {
			pointBack(port);
		}
	}

	@Test
	public void weatherShowsTheTemperatureAndIconOfTheWeatherAnswer() throws Exception {
		List<NameValuePair> query = new ArrayList<NameValuePair>();
		query.add(new BasicNameValuePair("location", "西安"));
		query.add(new BasicNameValuePair("output", "json"));
		// Reads the same weather query the screen makes and takes the first day of the first
		// result.
		final JSONObject today = new JSONObject(new HttpURLConnectionImp().get(
				"http://api.map.baidu.com/telematics/v3/weather", query)).getJSONArray("results")
				.getJSONObject(0).getJSONArray("weather_data").getJSONObject(0);
		open();
		final TextView text = (TextView) home.findViewById(R.id.weather_text);
		waitUntil("the weather", () -> text.getText().toString().equals(today.getString("temperature")));
		// The icon is checked against weather1, so the answer must describe a clear-sky day.
		assertTrue(today.getString("weather").contains("晴"));
		ImageView icon = (ImageView) home.findViewById(R.id.weather_img);
		assertEquals(R.drawable.weather1, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void topButtonsSwitchTheLanguageAndOpenSignInPersonalSettingsAndAbout() {
		// The locale is set first, so the first toggle switches to English and the second back to
		// Chinese.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		open();
		View button = home.findViewById(R.id.ui_lanuage_btn);
		home.findViewById(R.id.lanuage_layout).performClick();
		// The button shows the other language's image, the one a tap would switch to.
		assertEquals(R.drawable.home_lanuage_ch, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(Locale.US, home.getResources().getConfiguration().locale);
		home.findViewById(R.id.lanuage_layout).performClick();
		assertEquals(R.drawable.home_lanuage_en, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(Locale.SIMPLIFIED_CHINESE, home.getResources().getConfiguration().locale);

		List<String> opened = new ArrayList<String>();
		home.findViewById(R.id.person_layout).performClick();
		opened.add(opened());
		// With no member saved the person button opens LoginActicity; once a member is saved it
		// opens PersonalActivity.
		MemeberKeeper.saveOAuth(new Member(), home);
		home.findViewById(R.id.person_layout).performClick();
		opened.add(opened());
		home.findViewById(R.id.set_layout).performClick();
		opened.add(opened());
		home.findViewById(R.id.info_img).performClick();
		opened.add(opened());
		assertEquals(Arrays.asList("LoginActicity null", "PersonalActivity null", "SettingActivity null",
				"QrCodeActivity null"), opened);
	}

	@Test
	public void backOnceShowsTheExitHintAndTwiceWithinTwoSecondsExits() {
		open();
		// The first back press only shows the hint, with the app's name in it.
		back();
		assertEquals("再按一次,退出" + home.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// The second press ends the process with System.exit, which is held back here.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Other permission checks are let through, so only System.exit is stopped.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Turns the exit into an exception carrying its status, which the catch below
				// checks.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// No time passes between the presses, so this one falls within the two-second window.
			back();
			fail("the second press must exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restores the previous security manager whether or not the exit happened.
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		// Besides exiting, the second press kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private void open() {
		// setup runs create, start and resume, and the controller is kept for leave() and for
		// stopping the screen during a test.
		controller = Robolectric.buildActivity(laucherActiity.class).setup();
		home = controller.get();
		idle(0);
	}

	/** The grid of the first grid page. */
	private DragGrid grid() {
		ViewGroup views = (ViewGroup) home.findViewById(R.id.views);
		// Page 1 of the views is the first grid page, whose first child is the DragGrid.
		return (DragGrid) ((ViewGroup) views.getChildAt(1)).getChildAt(0);
	}

	/** The first page of the add popup, which must be showing. */
	private static DragGrid popupGrid() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup is found through Robolectric's record of the latest popup window, not through
		// the home screen's views.
		ViewGroup pages = (ViewGroup) popup.getContentView().findViewById(R.id.popviews);
		return (DragGrid) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
	}

	/** Taps item i of the showing popup. */
	private void add(int i) {
		tap(popupGrid(), i);
		idle(0);
	}

	private static void tap(AdapterView<?> grid, int position) {
		// The position doubles as the id; nothing runs on the looper here, so callers idle when
		// they need to.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The screen the last tap opened and the page it was given, or fails. */
	private String opened() {
		Intent intent = next(home);
		assertTrue("nothing opened", intent != null);
		// Strips the package from the class name and adds the web_sign extra, which prints as
		// "null" for screens given none.
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " "
				+ intent.getStringExtra("web_sign");
	}

	private static List<String> texts(AdapterView<?> grid) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// An empty slot's text is null and a hidden slot's is "none", as the expected lists
			// above show.
			texts.add(((ContentItem) grid.getAdapter().getItem(i)).getText());
		}
		return texts;
	}

	private static List<String> padded(String[] items, String... more) {
		return padded(Arrays.asList(items), more);
	}

	private static List<String> padded(List<String> items, String... more) {
		List<String> all = new ArrayList<String>(items);
		all.addAll(Arrays.asList(more));
		return all;
	}

	/** The texts stored for the home grid (launcher) or the popup. */
	private static List<String> stored(boolean launcher) {
		// The database is opened and closed on each read, so every call sees what the screen last
		// stored.
		LaucherDataBase db = new LaucherDataBase(RuntimeEnvironment.getApplication());
		db.open();
		List<ContentItem> items = launcher ? db.getLauncher() : db.getTestItem();
		db.close();
		List<String> texts = new ArrayList<String>();
		for (ContentItem item : items) {
			texts.add(item.getText());
		}
		return texts;
	}

	private static int count(View view, Class<?> type) {
		// Counts the view itself and every descendant of the type.
		int n = type.isInstance(view) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += count(((ViewGroup) view).getChildAt(i), type);
			}
		}
		return n;
	}

	private static int[] center(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The touch point is the view's centre in screen coordinates.
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	/** Sends a touch to the home screen; returns the time of the press it belongs to. */
	private long touch(int action, long down, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A DOWN event starts a new press at now. Every later event carries the press time it
		// belongs to, so the view treats the events as one gesture.
		MotionEvent event = MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? now : down, now,
				action, x, y, 0);
		home.dispatchTouchEvent(event);
		event.recycle();
		// Advances the clock 10 ms per event, so event times rise and the looper runs the view's
		// posted work.
		idle(10);
		return action == MotionEvent.ACTION_DOWN ? now : down;
	}

	/** Long-presses the tile in this slot of the grid page shown, which lifts it. */
	private long press(int slot) {
		int[] at = center(grid().getChildAt(slot));
		long down = touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		// A second with the finger down is longer than the platform's long-press timeout, so the
		// tile is lifted.
		idle(1000);
		return down;
	}

	/** A quick swipe across the home pages, then the time the pages take to settle. */
	private void swipe(int fromX, int toX) {
		int y = center(home.findViewById(R.id.views))[1];
		long down = touch(MotionEvent.ACTION_DOWN, 0, fromX, y);
		// Five moves of one fifth of the distance each: 600 to 100 passes 500, 400, 300, 200 and
		// 100, 10 ms apart, fast enough to fling.
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, down, fromX + (toX - fromX) * i / 5, y);
		}
		touch(MotionEvent.ACTION_UP, down, toX, y);
		frame(1000);
	}

	private void back() {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets time pass and draws the screen, as the display does each frame (scrolls move then). */
	private void frame(long ms) {
		idle(ms);
		// Drawing runs the views' scroll computation, which moves pager and page scrolls on.
		home.getWindow().getDecorView().draw(new Canvas());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
