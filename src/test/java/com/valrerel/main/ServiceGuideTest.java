/*
 * Drives the service-guide screens through Robolectric: the join screen's banner and entry
 * buttons, the path from a department list to its services to one service's details, paging and
 * tab switching of the department list, a tab whose request fails, and the search screen. Each
 * test launches an activity, follows the intent a click starts with next or open, and waits on a
 * described condition with waitUntil before asserting on data that arrives later. The private
 * helpers read rows through the list's adapter, so counts and titles come from what the adapter
 * draws, not from laid-out child views.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrerel.bean.Department;
import com.valrerel.bean.Gi;
import com.valrerel.bean.ServiceItem;
import com.valrerel.widget.XListView;

/** 在线办事, the service guide (departments, services, one service), search. */
public class ServiceGuideTest extends AppTest {

	@Test
	public void joinTurnsItsBannerOfThreeImagesAndOpensItsEntries() throws Exception {
		final JoinActivity join = launch(JoinActivity.class, null);
		final ViewPager pager = (ViewPager) join.findViewById(R.id.ViewPageWidget);
		// The banner adapter must hold three pages, and the pager must reach page 1 with no swipe
		// from the code here, so it turns by itself.
		assertEquals(3, pager.getAdapter().getCount());
		waitUntil("the banner to turn", () -> pager.getCurrentItem() == 1);
		List<Integer> images = new ArrayList<Integer>();
		// Collects, in child order, the drawable resource each banner ImageView was created from,
		// to compare with the three expected images.
		for (int i = 0; i < pager.getChildCount(); i++) {
			images.add(shadowOf(((android.widget.ImageView) pager.getChildAt(i)).getDrawable())
					.getCreatedFromResId());
		}
		assertEquals(List.of(R.drawable.one, R.drawable.two, R.drawable.fore), images);

		join.findViewById(R.id.work_guid).performClick();
		Intent guide = next(join);
		assertEquals(ServiceGuideSeahActivity.class.getName(), guide.getComponent().getClassName());
		// The default of true makes a missing isim extra fail this check as well as a true one.
		assertFalse(guide.getBooleanExtra("isim", true));
		join.findViewById(R.id.info_public).performClick();
		assertEquals(SearchActivity.class.getName(), next(join).getComponent().getClassName());
		join.findViewById(R.id.complain).performClick();
		// The complaint and question entries are told apart by back_sign 1 and 2; the default 0
		// makes a missing extra fail.
		assertEquals(1, next(join).getIntExtra("back_sign", 0));
		join.findViewById(R.id.ask_ques).performClick();
		assertEquals(2, next(join).getIntExtra("back_sign", 0));
		join.findViewById(R.id.opinion_collect).performClick();
		Intent web = next(join);
		// The opinion entry's intent is fed to a newly built CommonWebViewActivity to check that
		// the page loads the URL passed in web_sign.
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, web)
				.setup().get();
		assertEquals(web.getStringExtra("web_sign"),
				shadowOf((WebView) page.findViewById(R.id.main_webview)).getLastLoadedUrl());
	}

	@Test
	public void guideGoesFromDepartmentToItsServicesToOneService() throws Exception {
		JoinActivity join = launch(JoinActivity.class, null);
		join.findViewById(R.id.work_guid).performClick();
		ServiceGuideSeahActivity depts = open(join, ServiceGuideSeahActivity.class);
		XListView deptList = (XListView) depts.findViewById(R.id.news_list);
		// Waits for a full first page of 10 data rows before picking one.
		waitUntil("departments", () -> rows(deptList) == 10);
		// Position 1 is the first data row because position 0 is the XListView header; clicking
		// the same position makes the name read here the one opened.
		String deptName = rowText(deptList, 1);
		deptList.performItemClick(null, 1, 0);

		ServiceGuideTwoSeahActivity services = open(depts, ServiceGuideTwoSeahActivity.class);
		// The services screen must receive the clicked department as the serializable extra dept,
		// and its title joins the department name with 办事事项.
		Department dept = (Department) services.getIntent().getSerializableExtra("dept");
		assertEquals(deptName, dept.getDeptname());
		assertEquals(deptName + "办事事项", text(services, R.id.sub_tit));
		XListView servList = (XListView) services.findViewById(R.id.news_list);
		waitUntil("services", () -> rows(servList) > 0);
		// Every listed service must belong to the chosen department; getItemAtPosition is offset
		// by one for the header.
		for (int i = 0; i < rows(servList); i++) {
			assertEquals(deptName, ((ServiceItem) servList.getItemAtPosition(i + 1)).getDeptname());
		}
		String servName = rowText(servList, 1);
		servList.performItemClick(null, 1, 0);

		ServiceGuideThreeSeahActivity one = open(services, ServiceGuideThreeSeahActivity.class);
		ServiceItem item = (ServiceItem) one.getIntent().getSerializableExtra("sg");
		assertEquals(servName, item.getServname());
		assertEquals(servName + "办事须知", text(one, R.id.sub_tit));
		// The contact phone matching the passed ServiceItem marks the details as filled in, and
		// each other field is then compared with the same item.
		waitUntil("the service's details", () -> text(one, R.id.sg1).equals(item.getServcontactphone()));
		assertEquals(item.getServhandleplace(), text(one, R.id.sg2));
		assertEquals(item.getServcondition(), text(one, R.id.sg3));
		assertEquals(item.getMatename(), text(one, R.id.sg4));
		assertEquals(item.getServflow(), text(one, R.id.sg5));
		assertEquals(item.getServapplicanttype(), text(one, R.id.sg6));
		assertEquals(item.getTakedeptname(), text(one, R.id.sg7));
		// sg8 and sg9 must read 0 and sg10 must be empty, whatever the item holds.
		assertEquals("0", text(one, R.id.sg8));
		assertEquals("0", text(one, R.id.sg9));
		assertEquals("", text(one, R.id.sg10));
		assertEquals(item.getServbylaw(), text(one, R.id.sg11));
		// The confirm button stays hidden on a service reached through this guide.
		assertEquals(View.GONE, one.findViewById(R.id.confir_btn).getVisibility());
	}

	@Test
	public void departmentsLoadMoreUntilAShortPageAndTheOtherTabStartsOver() throws Exception {
		Bundle extras = new Bundle();
		extras.putBoolean("isim", false);
		// Starts the department screen directly with isim false, as the join screen's guide entry
		// does.
		ServiceGuideSeahActivity depts = launch(ServiceGuideSeahActivity.class, extras);
		XListView list = (XListView) depts.findViewById(R.id.news_list);
		waitUntil("the first page", () -> rows(list) == 10);
		String first = rowText(list, 1);
		// The footer's TextView is the load-more control; clicking it asks for the next page.
		TextView more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The toast 没有更多数据了 is the sign that a page shorter than 10 rows came back, since the row
		// count alone cannot show when loading has stopped.
		waitUntil("the short last page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		int all = rows(list);
		// More than one page but less than two: the second page was short, so the footer must be
		// hidden.
		assertTrue(all > 10 && all < 20);
		assertEquals(View.GONE, more.getVisibility());

		// sub_tit_1 switches to the other department type; the list must start over with 10 rows,
		// none equal to the first type's first row, and show the footer again.
		depts.findViewById(R.id.sub_tit_1).performClick();
		waitUntil("the other type's first page", () -> rows(list) == 10);
		for (int i = 1; i <= 10; i++) {
			assertNotEquals(first, rowText(list, i));
		}
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Loading more must work on the new tab too, so the switch reset the paging state.
		waitUntil("the other type's short last page", () -> rows(list) > 10);
	}

	@Test
	public void aTabWhoseRequestFailsShowsNoRowsOfTheOtherTab() throws Exception {
		Bundle extras = new Bundle();
		extras.putBoolean("isim", false);
		ServiceGuideSeahActivity depts = launch(ServiceGuideSeahActivity.class, extras);
		XListView list = (XListView) depts.findViewById(R.id.news_list);
		waitUntil("the first page", () -> rows(list) == 10);
		// The previous proxy port is kept so the finally block can restore it even when the wait
		// fails, letting later requests in this JVM go through the usual proxy again.
		String port = pointAtDeadPort();
		try {
			depts.findViewById(R.id.sub_tit_1).performClick();
			// The loading dialog closing is the sign that the failed request has finished.
			waitUntil("the request to fail", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Runs pending main-looper work so any late list update is applied before the children are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount()); // header and footer: no rows of the other tab left to tap
	}

	@Test
	public void searchShowsPlainTitlesAndARowOpensItsContent() throws Exception {
		SearchActivity search = launch(SearchActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.news_list);
		((EditText) search.findViewById(R.id.et_search)).setText("备案");
		// Searches for 备案; hits are then read through the adapter.
		search.findViewById(R.id.btn_search).performClick();
		waitUntil("hits", () -> list.getAdapter().getCount() > 0);
		Gi hit = (Gi) list.getItemAtPosition(0);
		String shown = rowTitle(list, 0);
		// The raw hit title must carry highlight markup while the row shows the keyword with no
		// tag at all, so the markup has to be stripped before display.
		assertTrue(hit.getGititle(), hit.getGititle().contains("<span"));
		assertTrue(shown, shown.contains("备案") && !shown.contains("<"));
		list.performItemClick(null, 0, 0);
		CommontContentActivity content = open(search, CommontContentActivity.class);
		// The content screen must show the displayed plain title and load the hit's content into
		// its WebView as data with a base URL.
		assertEquals(shown, text(content, R.id.news_title));
		assertEquals(hit.getGicontent(),
				shadowOf((WebView) content.findViewById(R.id.news_content)).getLastLoadDataWithBaseURL().data);

		((EditText) search.findViewById(R.id.et_search)).setText("无此关键字zz");
		// A search with no matches must empty the list at once, before its request ends, so old
		// hits cannot be tapped while it runs.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("the old hits leave the list at once", 0, list.getCount());
		// Once the dialog closes, the adapter must still hold no rows.
		waitUntil("the search to end", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Data rows of an XListView (its header and footer are not). */
	private static int rows(XListView list) {
		// Positions 1 to this count hold data; an empty list gives 0.
		return list.getAdapter().getCount() - 2;
	}

	/** The title an XListView row shows, as the app's adapter draws it. */
	private static String rowText(XListView list, int position) {
		// Asks the adapter for a new row view, with no view to reuse, so the text is what it draws
		// for that position even when the row is off screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * For a plain ListView with no header, so position 0 is the first hit; the row's first child
	 * must be the title TextView.
	 */
	private static String rowTitle(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	private static TextView footer(XListView list) {
		// The last adapter position is the footer; its first child is the TextView that is clicked
		// to load more and whose visibility shows whether more pages are expected.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) footer.getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
