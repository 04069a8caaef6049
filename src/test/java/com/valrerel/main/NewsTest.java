/*
 * Exercises NewsMainActivity's three columns, each an XListView, against answers the test fetches
 * itself through column(), so expected titles and URLs come from the backend rather than
 * constants. The helpers read rows straight from the list adapter. Its positions run header (0),
 * banner (1), news rows, then the footer (last), which is why rows() subtracts 3. The first,
 * second and third columns are checked against itemIds 5, 6 and 7. Loading is asynchronous, so
 * every check waits with waitUntil, and the failure tests swap http.proxyPort and restore it in
 * finally. The last test drives CommonAdapter directly.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerel.adapter.CommonAdapter;
import com.valrerel.bean.NewsInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.utils.HttpURLConnectionImp;
import com.valrerel.widget.XListView;

/** The news columns: NewsMainActivity with NewsFM1-3 in XListViews. */
public class NewsTest extends AppTest {

	@Test
	public void tabsShowTheThreeColumnsAndARowOpensItsPage() throws Exception {
		// Number 0 opens the first column, whose data is itemId 5.
		NewsMainActivity activity = open(0);
		XListView list = loaded(activity, R.id.news_listview);
		JSONArray page = column(5, 1).getJSONArray("portalInfo");
		// row 0 of the adapter is the banner of the column's recommended images
		ViewPager banner = (ViewPager) list.getAdapter().getView(1, null, list);
		assertEquals(column(5, 1).getJSONArray("recInfoResult").length(), banner.getAdapter().getCount());
		// Position 2 is the first news row, so it must show portalInfo entry 0.
		assertEquals(page.getJSONObject(0).getString("title"), title(list, 2));
		assertTrue(headerTime(list).startsWith("最近更新："));
		// Position 3 is the second news row, so its click must open the URL of portalInfo entry 1.
		click(list, 3);
		assertEquals(page.getJSONObject(1).getString("url"), webPage(activity));

		activity.findViewById(R.id.second_layout).performClick();
		XListView second = loaded(activity, R.id.news_listview2);
		// Switching tabs must hide the first column's list.
		assertFalse(list.isShown());
		assertEquals(first(6, 1, "title"), title(second, 2));
		activity.findViewById(R.id.third_layout).performClick();
		XListView third = loaded(activity, R.id.news_listview3);
		click(third, 2);
		assertEquals(first(7, 1, "url"), webPage(activity));
		activity.findViewById(R.id.first_layout).performClick();
		// The tab switch's visibility changes are posted, so the looper is idled before checking
		// that the first list shows again.
		shadowIdle();
		assertTrue(list.isShown());
	}

	@Test
	public void loadMoreAppendsPagesUntilAnEmptyOneAndRefreshStartsOver() throws Exception {
		// Number 2 opens the third column (itemId 7) directly.
		final XListView list = loaded(open(2), R.id.news_listview3);
		final int total = count(7);
		// Each footer click should append one page. That page's first item lands at position 2 +
		// before; for example, after 10 rows, page 2 starts at position 12.
		for (int page = 2; rows(list) < total; page++) {
			final int before = rows(list);
			footer(list).performClick();
			waitUntil("page " + page, () -> rows(list) > before);
			assertEquals(first(7, page, "title"), title(list, 2 + before));
		}
		// The footer stays visible after the last full page. One more click fetches the empty
		// page, which must raise the end toast, add no rows and hide the footer.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		waitUntil("the end of the column", () -> "已经加载全部··".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(total, rows(list));
		assertEquals(View.GONE, footer(list).getVisibility());

		pull(list);
		// A pull reloads from page 1, so rows fall back to 10, the pageSize that column() also
		// asks for, and the footer returns.
		waitUntil("the first page again", () -> rows(list) == 10);
		assertEquals(first(7, 1, "title"), title(list, 2));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	@Test
	public void aFailedRequestShowsTheErrorView() throws Exception {
		String port = pointAtDeadPort();
		try {
			// No page will arrive, so the list is taken directly instead of through loaded().
			final XListView list = (XListView) open(0).findViewById(R.id.news_listview);
			// find looks up, inside the list's empty view, the view carrying this error text.
			final View error = find(list.getEmptyView(), "加载失败，请检查网络");
			waitUntil("the error view", () -> error.isShown());
			assertFalse(list.isShown());
			// NewsFM1 gives its EmptyLayout no retry listener, so the button stays hidden
			assertFalse(find(list.getEmptyView(), "重试").isShown());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aFailedRefreshOfAShownColumnShowsTheErrorView() throws Exception {
		int[] ids = { R.id.news_listview, R.id.news_listview2, R.id.news_listview3 };
		for (int n = 0; n < 3; n++) {
			XListView list = loaded(open(n), ids[n]);
			// The port goes dead only after the first page has loaded, so just the pull-to-refresh
			// fails.
			String port = pointAtDeadPort();
			try {
				pull(list);
				final View error = find(list.getEmptyView(), "加载失败，请检查网络");
				waitUntil("the error view of column " + n, () -> error.isShown());
			} finally {
				System.setProperty("http.proxyPort", port);
			}
		}
	}

	@Test
	public void aRecreatedScreenShowsItsColumnAlone() throws Exception {
		touchMode();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.valrerel.main", NewsMainActivity.class.getName());
		intent.putExtra("number", 0);
		// setup() takes the activity through create, start and resume with an ACTION_MAIN intent
		// for column 0.
		ActivityController<NewsMainActivity> controller = Robolectric.buildActivity(NewsMainActivity.class, intent)
				.setup();
		controller.get().findViewById(R.id.third_layout).performClick();
		loaded(controller.get(), R.id.news_listview3);
		// Recreating after switching to the third column checks what the rebuilt screen restores.
		NewsMainActivity again = controller.recreate().get();
		loaded(again, R.id.news_listview3);
		ViewGroup frame = (ViewGroup) again.findViewById(R.id.frame_content);
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			shown += frame.getChildAt(i).isShown() ? 1 : 0;
		}
		// Exactly one child of frame_content may be shown, so the restored screen does not display
		// two columns at once.
		assertEquals(1, shown);
	}

	/** CommonAdapter, the rows of the high-tech news lists: a reused row takes the new item's look. */
	@Test
	public void aReusedRowOfAReadItemShowsAnUnreadOneDark() {
		Context context = RuntimeEnvironment.getApplication();
		NewsInfo read = new NewsInfo();
		read.setId("read-row");
		read.setTitle("已读");
		read.setDate("2024-01-01");
		NewsInfo unread = new NewsInfo();
		unread.setId("unread-row");
		unread.setTitle("未读");
		// Only the first item is marked read, and this happens before the adapter is built.
		CommonConstants.InsertIdToReadedNews(context, read);
		CommonAdapter adapter = new CommonAdapter(context, Arrays.asList(read, unread));
		// The row built for the read item is passed as convertView for position 1, so the unread
		// item reuses it.
		View reused = adapter.getView(1, adapter.getView(0, null, null), null);
		View fresh = adapter.getView(1, null, null);
		// The title and time colours of the reused row must match those of a freshly inflated
		// unread row.
		for (int id : new int[] { R.id.title, R.id.time }) {
			assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(),
					((TextView) reused.findViewById(id)).getCurrentTextColor());
		}
	}

	// ---- helpers ----

	private static NewsMainActivity open(int number) throws Exception {
		// Touch mode is set before launch so the screen starts with no selected row.
		touchMode();
		Bundle extras = new Bundle();
		extras.putInt("number", number);
		return launch(NewsMainActivity.class, extras);
	}

	/** The screen as a finger leaves it: in touch mode (no selected row). */
	private static void touchMode() throws Exception {
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
	}

	private static void shadowIdle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The column's list once its first page shows. */
	private static XListView loaded(final NewsMainActivity activity, int id) throws Exception {
		// The list view can be absent until its column is attached, so the null check comes first
		// and the wait also needs at least one row.
		waitUntil("the column's first page", () -> activity.findViewById(id) != null
				&& rows((XListView) activity.findViewById(id)) > 0);
		XListView list = (XListView) activity.findViewById(id);
		assertTrue(list.isShown());
		return list;
	}

	/** News rows shown: all positions but the header, the banner row and the footer. */
	private static int rows(XListView list) {
		// Before its first adapter is set the list counts 0 rows instead of failing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 3;
	}

	private static String title(XListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
	}

	private static void click(XListView list, int position) {
		// The row's position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String webPage(NewsMainActivity activity) {
		Intent intent = next(activity);
		assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("web_sign");
	}

	private static TextView footer(XListView list) {
		// The last adapter position is the footer; its first child is the text view the tests
		// click and check.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) ((ViewGroup) footer).getChildAt(0);
	}

	private static String headerTime(XListView list) {
		// The header row holds a group whose second child is the last-update time text.
		ViewGroup header = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		return ((TextView) header.getChildAt(1)).getText().toString();
	}

	/** Drags the list down past the refresh threshold and lets go. */
	private static void pull(XListView list) {
		// All four events share one down time. The finger moves from y 10 to 600 within 150 ms, a
		// 590-pixel drag, then lifts.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** What the backend replacement answers for a page of column itemId. */
	private static JSONObject column(int itemId, int pageNo) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("itemId", String.valueOf(itemId)));
		form.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
		form.add(new BasicNameValuePair("pageSize", "10"));
		// The reply is posted as a form with the same pageSize of 10 that rows() checks after a
		// refresh, and only its result object is returned.
		return new JSONObject(new HttpURLConnectionImp().post(URLs.GET_ONTIME_NEWS, form)).getJSONObject("result");
	}

	private static String first(int itemId, int pageNo, String field) throws Exception {
		return column(itemId, pageNo).getJSONArray("portalInfo").getJSONObject(0).getString(field);
	}

	/** The number of news of the column, counted page by page from the backend replacement. */
	private static int count(int itemId) throws Exception {
		int n = 0;
		// Counting stops at the first empty page; for example, pages of 10, 10, 3 and then 0 items
		// give 23.
		for (int page = 1;; page++) {
			int got = column(itemId, page).getJSONArray("portalInfo").length();
			if (got == 0) {
				return n;
			}
			n += got;
		}
	}
}
