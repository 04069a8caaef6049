/*
 * Exercises GoHighTechMainActivity's tabs against the backend replacement, reaching them through
 * the footMenu strip and through the rg_layout radio group. Expected rows are not hard-coded:
 * post, array and result send the same form the app sends through HttpURLConnectionImp, and the
 * screen is compared with that answer. Lists fill from network tasks, so most steps wait with
 * waitUntil. The rows, row and title helpers hide the XListView header and footer and the
 * difference between laid-out rows and rows not yet drawn. Error cases redirect requests through
 * AppTest's proxy-port helpers and restore the port in finally.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrerel.bean.Department;
import com.valrerel.mobi.URLs;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.widget.XListView;

/** 我要高新: GoHighTechMainActivity and its four tabs. */
public class HighTechTest extends AppTest {

	/**
	 * The endpoints post targets for news, policies and departments; post gives DEPTS a pageSize
	 * of 10 and the others 100.
	 */
	private static final String NEWS = "http://news.example/infoList/list";
	private static final String POLICIES = "http://news.example/infoList/yhzc";
	private static final String DEPTS = "http://203.0.113.1/wiseGX/dept/list";

	@Test
	public void theMenuAndTheRadioGroupSwitchTabsEachLoadedOnceAndKept() throws Exception {
		GoHighTechMainActivity activity = open();
		XListView news = loaded(activity, R.id.high_tech_news_listview);
		// Position 1 is the first record after the header, so it must match index 0 of the
		// backend's answer for contentid 105675.
		assertEquals(array(NEWS, "contentid", "105675").getJSONObject(0).getString("title"), title(news, 1));
		// The news row count is kept so that returning to this tab later can show the list was
		// neither reloaded nor appended to.
		int newsRows = news.getAdapter().getCount();

		// Menu index 1 shows the organisation groups. The news list stays in the view tree but is
		// hidden, which is why isShown and not findViewById is checked.
		tapMenu(activity, 1);
		ExpandableListView groups = groups(activity);
		assertFalse(news.isShown());
		JSONArray zzjg = result(URLs.ZZJG);
		// One group per entry of the ZZJG result, each titled with that entry's name.
		assertEquals(zzjg.length(), groups.getExpandableListAdapter().getGroupCount());
		assertEquals(zzjg.getJSONObject(1).getString("name"), groups.getExpandableListAdapter().getGroup(1));

		tapMenu(activity, 2);
		XListView policies = loaded(activity, R.id.high_tech_news_listview4);
		assertEquals(array(POLICIES).getJSONObject(0).getString("title"), title(policies, 1));

		// rb_4 reaches the same departments list that menu index 3 reaches in
		// departmentsPageByTen.
		radio(activity, R.id.rb_4);
		XListView depts = loaded(activity, R.id.news_list);
		assertFalse(policies.isShown());
		assertEquals(result(DEPTS, "type", "1", "rowStart", "0").getJSONObject(0).getString("deptname"),
				title(depts, 1));

		radio(activity, R.id.rb_1);
		assertTrue(news.isShown());
		assertFalse(depts.isShown());
		// An unchanged count shows the first tab reused its loaded list rather than loading it
		// again.
		assertEquals(newsRows, news.getAdapter().getCount());
	}

	@Test
	public void backAndTheTopLeftButtonLeave() throws Exception {
		// Each check needs a new screen, because the one before is already finishing.
		GoHighTechMainActivity activity = open();
		activity.findViewById(R.id.left_img_layout).performClick();
		assertTrue(activity.isFinishing());
		activity = open();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// a key the screen does not use, such as volume, is left to the system
		activity = open();
		// A false return means the screen left the volume key unhandled.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aRecreatedScreenShowsItsTabOnce() throws Exception {
		// The controller is kept so recreate can run the destroy and re-create cycle on the same
		// screen.
		ActivityController<GoHighTechMainActivity> controller = Robolectric.buildActivity(GoHighTechMainActivity.class).setup();
		loaded(controller.get(), R.id.high_tech_news_listview);
		controller.recreate();
		loaded(controller.get(), R.id.high_tech_news_listview);
		// After the re-create, frame_content must hold exactly one tab view, not the restored one
		// plus a new one.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frame_content)).getChildCount());
	}

	@Test
	public void newsAndPoliciesLoadTheirNextPageAndARefreshStartsOver() throws Exception {
		GoHighTechMainActivity activity = open();
		// The news answer is read with the same contentid the app sends, so the pages compare
		// against the same records.
		pagesAndRefresh(loaded(activity, R.id.high_tech_news_listview), array(NEWS, "contentid", "105675"));
		radio(activity, R.id.rb_3);
		pagesAndRefresh(loaded(activity, R.id.high_tech_news_listview4), array(POLICIES));
	}

	@Test
	public void anErrorPageAnEmptyOrANotOkAnswerShowsTheErrorView() throws Exception {
		// The server reads body[0] on each request, so changing it between retries changes the
		// next answer without restarting the server.
		final String[] body = { "<html><body>502 Bad Gateway</body></html>" };
		String port = pointAtAnswer(body, 0);
		try {
			GoHighTechMainActivity activity = open();
			error(activity.findViewById(R.id.high_tech_news_listview));
			tapMenu(activity, 1);
			AdapterView<?> groups = (AdapterView<?>) activity.findViewById(R.id.lvExp);
			error(groups);
			// An empty body is sent with length -1 by pointAtAnswer, so the app gets a 200 answer
			// with no content.
			body[0] = "";
			find(groups.getEmptyView(), "重试").performClick();
			error(groups);
			// Valid JSON whose code is not the success value must still end in the error view.
			body[0] = "{\"code\":1,\"message\":\"系统繁忙\"}";
			find(groups.getEmptyView(), "重试").performClick();
			error(groups);
			tapMenu(activity, 2);
			error(activity.findViewById(R.id.high_tech_news_listview4));
		} finally {
			// Restores the backend port and stops the server even when a check fails, so later
			// tests reach the backend again.
			pointBack(port);
		}
	}

	@Test
	public void aTappedNewsRowTurnsGreyAsReadAndOpensItsDetailWithTheTitle() throws Exception {
		GoHighTechMainActivity activity = open();
		XListView news = loaded(activity, R.id.high_tech_news_listview);
		JSONObject item = array(NEWS, "contentid", "105675").getJSONObject(1);
		// Position 2 is the second record, index 1 of the answer, because of the header at
		// position 0.
		click(news, 2);
		Intent intent = web(activity);
		assertEquals(item.getString("url"), intent.getStringExtra("web_sign"));
		assertEquals(item.getString("title"), intent.getStringExtra("title"));
		// common_line_bg is the colour of a read title; row 1 was never tapped, so it must not
		// have it.
		int grey = activity.getResources().getColor(R.color.common_line_bg);
		assertEquals(grey, titleView(news, 2).getCurrentTextColor());
		assertNotEquals(grey, titleView(news, 1).getCurrentTextColor());
	}

	@Test
	public void anOrganisationOpensItsPageAndTurnsGrey() throws Exception {
		GoHighTechMainActivity activity = open();
		tapMenu(activity, 1);
		ExpandableListView groups = groups(activity);
		JSONObject child = result(URLs.ZZJG).getJSONObject(1).getJSONArray("portalList").getJSONObject(0);
		// Flat position of group 1's header, computed before expanding; the click expands the
		// group.
		click(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
		assertTrue(groups.isGroupExpanded(1));
		// Child positions are computed after the expansion, because expanding shifts the flat
		// positions of everything below the group.
		int position = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		assertEquals(child.getString("title"), title(groups, position));
		click(groups, position);
		assertEquals(child.getString("url"), web(activity).getStringExtra("web_sign"));
		int grey = activity.getResources().getColor(R.color.common_line_bg);
		assertEquals(grey, titleView(groups, position).getCurrentTextColor());
		// The row after the tapped child was not opened, so it keeps the unread colour.
		assertNotEquals(grey, titleView(groups, position + 1).getCurrentTextColor());
	}

	@Test
	public void aPolicyOpensItsDetailByUuid() throws Exception {
		GoHighTechMainActivity activity = open();
		radio(activity, R.id.rb_3);
		XListView policies = loaded(activity, R.id.high_tech_news_listview4);
		JSONObject item = array(POLICIES).getJSONObject(0);
		click(policies, 1);
		Intent intent = web(activity);
		// A policy's page is built from its uuid, not taken from a url field.
		assertEquals("http://news.example/infoList/yhzcDetail?uuid=" + item.getString("uuid"),
				intent.getStringExtra("web_sign"));
		assertEquals(item.getString("title"), intent.getStringExtra("title"));
	}

	@Test
	public void theErrorViewsButtonRetries() throws Exception {
		// Every request now goes to a closed port and fails.
		String port = pointAtDeadPort();
		XListView news;
		View retry;
		try {
			news = (XListView) open().findViewById(R.id.high_tech_news_listview);
			final View error = find(news.getEmptyView(), "加载失败，请检查网络");
			waitUntil("the error view", () -> error.isShown());
			retry = find(news.getEmptyView(), "重试");
			assertTrue(retry.isShown());
		} finally {
			// Only the property is restored here, as pointAtDeadPort starts no server. The restore
			// comes before the retry, so the retry reaches the backend.
			System.setProperty("http.proxyPort", port);
		}
		retry.performClick();
		// A final copy of news for the lambda, since news is assigned inside the try.
		final XListView list = news;
		waitUntil("the news after the retry", () -> list.isShown());
		assertFalse(retry.isShown());
		assertEquals(array(NEWS, "contentid", "105675").getJSONObject(0).getString("title"), title(news, 1));
	}

	@Test
	public void departmentsPageByTenUntilAShortPageAndTheTypeTabsStartOver() throws Exception {
		GoHighTechMainActivity activity = open();
		tapMenu(activity, 3);
		final XListView depts = loaded(activity, R.id.news_list);
		// The first page holds exactly the 10 rows of pageSize, so the footer offers more.
		assertEquals(10, rows(depts));
		assertEquals(View.VISIBLE, footer(depts).getVisibility());
		footer(depts).performClick();
		// The second page, from rowStart 10, holds fewer than 10 rows, which shows this toast and
		// hides the footer.
		waitUntil("the short page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray rest = result(DEPTS, "type", "1", "rowStart", "10");
		assertEquals(10 + rest.length(), rows(depts));
		// Position 11 is the first row of the second page: header at 0, rows 1 through 10 from the
		// first page.
		assertEquals(rest.getJSONObject(0).getString("deptname"), title(depts, 11));
		assertEquals(View.GONE, footer(depts).getVisibility());

		// the second type starts again at rowStart 0
		activity.findViewById(R.id.sub_tit_1).performClick();
		final String first = result(DEPTS, "type", "2", "rowStart", "0").getJSONObject(0).getString("deptname");
		// Switching type replaces the rows instead of appending, so the count is back to 10 with
		// the other type's first row.
		waitUntil("the second type", () -> rows(depts) == 10 && first.equals(title(depts, 1)));
		assertEquals(View.VISIBLE, footer(depts).getVisibility());
		click(depts, 2);
		Intent intent = next(activity);
		assertEquals(ServiceGuideTwoSeahActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(title(depts, 2), ((Department) intent.getSerializableExtra("dept")).getDeptname());
		// The default passed is true, so this passes only if the intent sets "isim" to false.
		assertFalse(intent.getBooleanExtra("isim", true));

		// a type tapped while the other's next page is on its way shows its own rows alone
		drawn();
		// One pixel above the bottom of child 3, taken while the list is laid out, so the later
		// tap falls inside that row.
		float row3 = depts.getChildAt(3).getBottom() - 1;
		// The next page of the second type is requested and the first type is tapped before it
		// arrives. The wait then shows the late page is not added to the first type's rows.
		footer(depts).performClick();
		activity.findViewById(R.id.sub_tit).performClick();
		tap(depts, row3);
		final String type1 = result(DEPTS, "type", "1", "rowStart", "0").getJSONObject(0).getString("deptname");
		waitUntil("the first type again", () -> rows(depts) == 10 && type1.equals(title(depts, 1)));
	}

	// ---- helpers ----

	/** Loads the list's second page, then pulls it back to its first page, a row tapped meanwhile. */
	private static void pagesAndRefresh(final XListView list, JSONArray all) throws Exception {
		// Starts from the first page of 10; the answer in all holds up to 100 records, so index 10
		// exists for the second page.
		assertEquals(10, rows(list));
		footer(list).performClick();
		waitUntil("the second page", () -> rows(list) == 20);
		assertEquals(all.getJSONObject(10).getString("title"), title(list, 11));
		drawn();
		float row3 = list.getChildAt(3).getBottom() - 1;
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 600 pulls the list down from its top, which starts a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		// A row is tapped while the refresh is still loading, and the refreshed list must still
		// show only the first page.
		tap(list, row3);
		final String first = all.getJSONObject(0).getString("title");
		waitUntil("the first page again", () -> rows(list) == 10 && first.equals(title(list, 1)));
	}

	/** The next frames lay the screen out. */
	private static void drawn() {
		// Advancing the looper 100 ms lets frames run, so getChildAt returns laid-out rows with
		// real bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger taps the list at this height, before the looper runs on. */
	private static void tap(XListView list, float y) {
		// Events go straight to onTouchEvent with no looper run, so the tap lands while any
		// pending load is still outstanding.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/**
	 * The empty view exists only once the list has failed, so it is checked for null before its
	 * error text is looked up.
	 */
	private static void error(final View list) throws Exception {
		waitUntil("the error view", () -> ((AdapterView<?>) list).getEmptyView() != null
				&& find(((AdapterView<?>) list).getEmptyView(), "加载失败，请检查网络").isShown());
	}

	private static GoHighTechMainActivity open() throws Exception {
		// a finger is on the screen: touch mode, no selected row
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
		return launch(GoHighTechMainActivity.class, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static XListView loaded(final GoHighTechMainActivity activity, final int id) throws Exception {
		// The tab's list is inflated only when the tab is first shown, so the view may be absent
		// at first and is checked for null.
		waitUntil("the tab's list", () -> activity.findViewById(id) != null
				&& rows((XListView) activity.findViewById(id)) > 0);
		XListView list = (XListView) activity.findViewById(id);
		assertTrue(list.isShown());
		return list;
	}

	private static ExpandableListView groups(final GoHighTechMainActivity activity) throws Exception {
		// getCount counts the visible flat rows, which are the groups when nothing is expanded.
		waitUntil("the groups", () -> activity.findViewById(R.id.lvExp) != null
				&& ((ExpandableListView) activity.findViewById(R.id.lvExp)).getCount() > 0);
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.lvExp);
		assertTrue(groups.isShown());
		return groups;
	}

	/** Rows between the XListView's header and footer. */
	private static int rows(XListView list) {
		// A null adapter counts as 0 so waits keep polling. Otherwise two rows are taken off, e.g.
		// an adapter count of 12 means 10 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** Taps the HorizontalListView's item in its middle, as quickly as the previous tap allows. */
	private static void tapMenu(GoHighTechMainActivity activity, int index) {
		View menu = activity.findViewById(R.id.footMenu);
		View item = ((ViewGroup) menu).getChildAt(index);
		// x is the item's centre across the strip, y half its height from the strip's top.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles so the menu's tap handling runs before the next step.
		idle();
		// the next tap comes 50 ms after this one ends, within the double-tap time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * check() fires the group's change listener, and idling lets the tab switch run.
	 */
	private static void radio(GoHighTechMainActivity activity, int id) {
		((RadioGroup) activity.findViewById(R.id.rg_layout)).check(id);
		idle();
	}

	/** The row at this list position as the list shows it. */
	private static View row(AbsListView list, int position) {
		idle();
		// Shown rows are children indexed from the first visible position. A row not laid out is
		// built fresh from the adapter, which still reflects its data and read state.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	private static TextView titleView(AbsListView list, int position) {
		return firstText(row(list, position));
	}

	private static String title(AbsListView list, int position) {
		return titleView(list, position).getText().toString();
	}

	private static void click(AbsListView list, int position) {
		// Passes the row view and the adapter's id, as a real tap would.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	private static Intent web(GoHighTechMainActivity activity) {
		// next takes the started intent off Robolectric's queue, so each check sees only what the
		// last tap started.
		Intent intent = next(activity);
		assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static TextView footer(XListView list) {
		// The last adapter position is the footer, whose first child is its text view.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) ((ViewGroup) footer).getChildAt(0);
	}

	/**
	 * Depth first, so the first TextView in layout order, which the row helpers take as its title.
	 */
	private static TextView firstText(View root) {
		if (root instanceof TextView) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = firstText(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the backend replacement answers to this form (name, value, ...). */
	private static String post(String url, String... form) throws Exception {
		// The form is read as name, value pairs.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		// DEPTS gets the app's page size of 10, the others 100, so one answer covers the first two
		// pages of news or policies.
		pairs.add(new BasicNameValuePair("pageSize", url.equals(DEPTS) ? "10" : "100"));
		return new HttpURLConnectionImp().post(url, pairs);
	}

	/**
	 * The news and policy answers are bare JSON arrays.
	 */
	private static JSONArray array(String url, String... form) throws Exception {
		return new JSONArray(post(url, form));
	}

	/**
	 * The ZZJG and DEPTS answers wrap their rows in an object under "result".
	 */
	private static JSONArray result(String url, String... form) throws Exception {
		return new JSONObject(post(url, form)).getJSONArray("result");
	}
}
