/*
 * Drives the booking flow through the real screens against the backend that AppTest starts. A
 * member is stored with MemeberKeeper when a test needs one, then JoinActivity leads to the
 * bookable-service list, a service's detail and the OnlineOrderActivity form. Each looper idle or
 * waitUntil lets posted work and network answers reach the views. Private helpers fill the form
 * the way a user would: they open the date and time pickers, set them and press the positive
 * button.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerel.bean.Member;
import com.valrerel.bean.ServiceItem;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.widget.XListView;

/** Online booking for a signed-in member. */
public class BookingTest extends AppTest {

	@Test
	public void aSignedInMemberBooksABookableService() throws Exception {
		// The member must be saved before the click; without one the same click starts
		// LoginActicity instead, as bookingWithoutSignInOpensLogin checks.
		signIn("1", "张明", null);
		JoinActivity join = launch(JoinActivity.class, null);
		join.findViewById(R.id.online_order).performClick();
		ServiceGuideForeSeahActivity bookable = open(join, ServiceGuideForeSeahActivity.class);
		XListView list = (XListView) bookable.findViewById(R.id.news_list);
		// The adapter count includes the XListView's header and footer, so more than 2 means at
		// least one service; the services are positions 1 through count-2.
		waitUntil("the bookable services", () -> list.getAdapter().getCount() > 2);
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			assertEquals("1", ((ServiceItem) list.getItemAtPosition(i)).getServifnetapp());
		}
		// Position 1 is the first service, right after the header.
		list.performItemClick(null, 1, 0);

		ServiceGuideThreeSeahActivity detail = open(bookable, ServiceGuideThreeSeahActivity.class);
		// The detail screen carries the chosen ServiceItem as the "sg" extra, so the expected
		// values come from that item and are not hard-coded.
		ServiceItem item = (ServiceItem) detail.getIntent().getSerializableExtra("sg");
		// The details load over the network, so this waits until sg1 shows the item's contact
		// phone.
		waitUntil("the service's details", () -> text(detail, R.id.sg1).equals(item.getServcontactphone()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.confir_btn).getVisibility());
		detail.findViewById(R.id.confir_btn).performClick();

		OnlineOrderActivity order = open(detail, OnlineOrderActivity.class);
		assertEquals(item.getServname() + "办事预约", text(order, R.id.sub_tit));
		assertEquals(item.getDeptname(), text(order, R.id.sg_name));
		assertEquals("张明", text(order, R.id.bhusername));
		type(order, R.id.bhusernametel, "13800000000");
		type(order, R.id.bhremark, "办理备案");
		// The month is zero-based, as DatePickerDialog takes it.
		pickDate(order, 2026, 11, 18);
		pickTime(order, 14, 30);
		order.findViewById(R.id.confir_btn).performClick();
		// The form finishes itself only once the backend accepts the booking, so isFinishing is
		// polled.
		waitUntil("the booking to be accepted", () -> order.isFinishing());
		assertEquals("您的预约已经提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingWithoutSignInOpensLogin() {
		JoinActivity join = launch(JoinActivity.class, null);
		join.findViewById(R.id.online_order).performClick();
		assertEquals(LoginActicity.class.getName(), next(join).getComponent().getClassName());
	}

	/**
	 * The date text is year-(month+1)-day without padding: month 11 shows as 12, month 2 with day
	 * 5 as "3-5", month 0 as 1. In the time text only the minute is padded, so 9 and 5 give
	 * "9:05".
	 */
	@Test
	public void pickersShowTheDateAndTimeAsTheBookingSendsThem() throws Exception {
		OnlineOrderActivity order = orderForm();
		pickDate(order, 2026, 11, 18);
		assertEquals("2026-12-18", text(order, R.id.date_tv));
		pickDate(order, 2027, 2, 5);
		assertEquals("2027-3-5", text(order, R.id.date_tv));
		pickDate(order, 2027, 0, 31);
		assertEquals("2027-1-31", text(order, R.id.date_tv));
		pickTime(order, 9, 5);
		assertEquals("9:05", text(order, R.id.time_tv));
	}

	@Test
	public void eachRequiredFieldHasItsToastAndTheCompanyNameIsPrefilled() throws Exception {
		// A member of type "2" with a company gets the company name prefilled in the name field,
		// not the personal name.
		signIn("2", "西安高新示范科技有限公司", "西安高新示范科技有限公司");
		OnlineOrderActivity order = orderForm();
		assertEquals("西安高新示范科技有限公司", text(order, R.id.bhusername));
		// Clearing the prefilled name makes the first check fail. Each later field is filled only
		// after its own toast, so every check is reached in turn and the date check comes last.
		type(order, R.id.bhusername, "");
		assertToastOnSubmit(order, "请输入预约人姓名");
		type(order, R.id.bhusername, "李四");
		assertToastOnSubmit(order, "请输入预约人电话");
		type(order, R.id.bhusernametel, "13800000000");
		assertToastOnSubmit(order, "请输入预约服务内容");
		type(order, R.id.bhremark, "咨询");
		assertToastOnSubmit(order, "请选择日期");
		assertFalse(order.isFinishing());
	}

	/** The booking form for the first bookable service, reached through the app's screens. */
	private OnlineOrderActivity orderForm() throws Exception {
		// Launching with "isim" set to true opens the service list directly, without going through
		// JoinActivity or signing in.
		Bundle extras = new Bundle();
		extras.putBoolean("isim", true);
		ServiceGuideForeSeahActivity bookable = launch(ServiceGuideForeSeahActivity.class, extras);
		XListView list = (XListView) bookable.findViewById(R.id.news_list);
		waitUntil("the bookable services", () -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		ServiceGuideThreeSeahActivity detail = open(bookable, ServiceGuideThreeSeahActivity.class);
		// The detail screen shows a dialog while it loads, so the dialog closing marks the details
		// as arrived.
		waitUntil("the service's details", () -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.confir_btn).performClick();
		return open(detail, OnlineOrderActivity.class);
	}

	private static void signIn(String type, String name, String company) {
		Member member = new Member();
		member.setType(type);
		member.setName(name);
		member.setCompany(company);
		MemeberKeeper.saveOAuth(member, org.robolectric.RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicking the layout opens the picker, and idling lets the dialog show before it is read as
	 * the latest dialog.
	 */
	private static void pickDate(Activity order, int year, int month, int day) {
		order.findViewById(R.id.date_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		press(dialog);
	}

	private static void pickTime(Activity order, int hour, int minute) {
		order.findViewById(R.id.time_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		press(dialog);
	}

	/**
	 * Both pickers are AlertDialogs, so their positive button delivers the picked value, and
	 * idling runs the listener and the dismissal.
	 */
	private static void press(Dialog dialog) {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The toast is read right after the click, so the form must show it during the click, with no
	 * looper run in between.
	 */
	private static void assertToastOnSubmit(Activity order, String toast) {
		order.findViewById(R.id.confir_btn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
