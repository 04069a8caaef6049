/*
 * Drives the sign-in, registration and personal screens in Robolectric through clicks and typed
 * text. It checks what a user would see: toasts, shown texts, the loading dialog, the next started
 * activity and the member that MemeberKeeper stores. Answers come from a backend, so the fixed
 * PERSON and COMPANY accounts must sign in with password 123456. Registrations build fresh account
 * numbers from System.nanoTime, so reruns are not refused as duplicates. launch, next, waitUntil
 * and the answer redirect are inherited; the helpers at the end reach into CommonInput rows,
 * spinners and the view tree.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrerel.bean.Member;
import com.valrerel.utils.MemeberKeeper;

/** Sign-in, registration and the personal page. */
public class AccountTest extends AppTest {

	private static final String PERSON = "610131199001010011";
	private static final String COMPANY = "91610131MA6TG8K21X";

	@Test
	public void signInStoresTheMemberAndOpensHome() throws Exception {
		LoginActicity login = launch(LoginActicity.class, null);
		// Before signing in, the registration entry must lead to TempActivity.
		login.findViewById(R.id.reg_layout).performClick();
		assertEquals(TempActivity.class.getName(), next(login).getComponent().getClassName());

		type(login, R.id.info_ed, PERSON);
		type(login, R.id.password_ed, "123456");
		login.findViewById(R.id.log_Button).performClick();
		// Checked straight after the click, while the request is still running; waitUntil then
		// holds the test until the dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertNotNull(findShown(loading.getWindow().getDecorView(), "正在登录，请稍后"));
		waitUntil("the sign-in answer", () -> !loading.isShowing());

		assertEquals(laucherActiity.class.getName(), next(login).getComponent().getClassName());
		Member member = MemeberKeeper.getOauth(login);
		assertEquals("张明", member.getName());
		assertEquals(PERSON, member.getIdentity());
	}

	@Test
	public void signInRefusesBadEntriesAndShowsTheServersAnswer() throws Exception {
		LoginActicity login = launch(LoginActicity.class, null);
		// An empty account is refused on the spot. Only the field at fault gets an animation,
		// which the two checks below tell apart.
		EditText account = type(login, R.id.info_ed, "");
		EditText password = type(login, R.id.password_ed, "123456");
		login.findViewById(R.id.log_Button).performClick();
		assertNotNull(findShown(login.getWindow().getDecorView(), "请正确输入你的账号"));
		assertNotNull(account.getAnimation());
		assertNull(password.getAnimation());

		type(login, R.id.info_ed, PERSON);
		// A five-character password is refused locally, while the seven-character one below passes
		// the local check and is answered by the server.
		type(login, R.id.password_ed, "12345");
		login.findViewById(R.id.log_Button).performClick();
		assertNotNull(findShown(login.getWindow().getDecorView(), "请正确输入你的密码"));
		assertNotNull(password.getAnimation());
		assertNull("no request without valid entries", ShadowDialog.getLatestDialog());

		type(login, R.id.password_ed, "1234567");
		login.findViewById(R.id.log_Button).performClick();
		waitUntil("the refusal", () -> findShown(login.getWindow().getDecorView(), "密码错误") != null);
		// After the refusal no activity is started and no member is stored.
		assertNull(next(login));
		assertNull(MemeberKeeper.getOauth(login));
	}

	@Test
	public void registerAPersonSignInAndSeeItOnThePersonalPage() throws Exception {
		TempActivity temp = launch(TempActivity.class, null);
		temp.findViewById(R.id.reg_person_Button).performClick();
		// Without the agreement checked, the person button only toasts and the company button
		// starts nothing. Tapping tips_layout checks the box.
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		temp.findViewById(R.id.reg_company_Button).performClick();
		assertNull(next(temp));
		temp.findViewById(R.id.tips_layout).performClick();
		assertTrue(((CheckBox) temp.findViewById(R.id.check_box)).isChecked());
		temp.findViewById(R.id.reg_person_Button).performClick();
		Intent form = next(temp);
		assertEquals(RegActivity.class.getName(), form.getComponent().getClassName());

		RegActivity reg = launch(RegActivity.class, form.getExtras());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.person_layout).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.company_layout).getVisibility());
		// 18 characters made fresh each run. For example, nanoTime % 10^12 = 4567 pads to
		// 000000004567. Dropping the first character below leaves 17, which must be refused.
		String id = "610131" + String.format("%012d", System.nanoTime() % 1000000000000L);
		input(reg, R.id.card_id, id.substring(1));
		reg.findViewById(R.id.regButton).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		input(reg, R.id.card_id, id);
		reg.findViewById(R.id.regButton).performClick();
		// The toasts show the order of the checks: id number, then name, then email.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		input(reg, R.id.truth_name, "李华");
		reg.findViewById(R.id.regButton).performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		input(reg, R.id.email, "lihua@example.com");
		type(reg, R.id.password_ed, "abcdef");
		type(reg, R.id.confir_password_ed, "abcdef");
		reg.findViewById(R.id.regButton).performClick();
		waitUntil("the registration", () -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Hands RegActivity's result code back to TempActivity as the answer to the intent it
		// started. TempActivity must then finish as well.
		shadowOf(temp).receiveResult(form, shadowOf(reg).getResultCode(), null);
		assertTrue(temp.isFinishing());

		// The new account must sign in with its own password, and the personal page must show its
		// id and name.
		signIn(id, "abcdef");
		PersonalActivity personal = launch(PersonalActivity.class, null);
		assertEquals(id, rowText(personal, R.id.simple_userid, R.id.text_info));
		assertEquals("姓\t\t名:", rowText(personal, R.id.simple_card, R.id.text_title));
		assertEquals("李华", rowText(personal, R.id.simple_card, R.id.text_info));
	}

	@Test
	public void companyRegistrationChecksPasswordsAndShowsRefusals() throws Exception {
		TempActivity temp = launch(TempActivity.class, null);
		((CheckBox) temp.findViewById(R.id.check_box)).setChecked(true);
		temp.findViewById(R.id.reg_company_Button).performClick();
		RegActivity reg = launch(RegActivity.class, next(temp).getExtras());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.company_layout).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.person_layout).getVisibility());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.bus_reg_no).getVisibility());

		reg.findViewById(R.id.regButton).performClick();
		assertEquals("请输入企业代码", ShadowToast.getTextOfLatestToast());
		// Unique per run up to 10^7; the number is not padded, so the code's length can vary.
		String code = "91610131REG" + (System.nanoTime() % 10000000);
		input(reg, R.id.bus_reg_no, code);
		reg.findViewById(R.id.regButton).performClick();
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		input(reg, R.id.company_name, "示范测试有限公司");
		type(reg, R.id.password_ed, "abcd");
		type(reg, R.id.confir_password_ed, "abcd");
		reg.findViewById(R.id.regButton).performClick();
		// Four characters are too short. A matching pair of five passes, so the next step varies
		// only the confirmation.
		assertEquals("请输入长度不小于5位的密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.password_ed, "abcde");
		type(reg, R.id.confir_password_ed, "abcdf");
		reg.findViewById(R.id.regButton).performClick();
		assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
		assertNull("no request before the check passes", ShadowDialog.getLatestDialog());

		// The last company type and the second location: positions sent through entTypeCodes and choiceCodes.
		pick(reg, R.id.company_location_view, 1);
		pick(reg, R.id.company_type, 30);
		type(reg, R.id.confir_password_ed, "abcde");
		reg.findViewById(R.id.regButton).performClick();
		waitUntil("the registration", () -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// Opens the same form again with the same code. The server must refuse it and the screen
		// must stay open.
		RegActivity again = launch(RegActivity.class, reg.getIntent().getExtras());
		input(again, R.id.bus_reg_no, code);
		input(again, R.id.company_name, "示范测试有限公司");
		type(again, R.id.password_ed, "abcde");
		type(again, R.id.confir_password_ed, "abcde");
		again.findViewById(R.id.regButton).performClick();
		waitUntil("the refusal", () -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void personalPageShowsTheCompanyOpensItsListsAndSignsOut() throws Exception {
		signIn(COMPANY, "123456");
		PersonalActivity personal = launch(PersonalActivity.class, null);
		assertEquals(COMPANY, rowText(personal, R.id.simple_userid, R.id.text_info));
		assertEquals("西安高新示范科技有限公司", rowText(personal, R.id.simple_card, R.id.text_info));

		int[] entries = { R.id.work_schedule, R.id.my_collect, R.id.wait_work, R.id.my_order,
				R.id.info_system };
		String[] titles = { "办事进度", "我的收藏", "待办事项", "我的预约", "系统消息" };
		for (int i = 0; i < entries.length; i++) {
			personal.findViewById(entries[i]).performClick();
			// Each list is launched from the entry's started intent, so its title comes from the
			// extras that the entry put there.
			MyOrderActivity list = launch(MyOrderActivity.class, next(personal).getExtras());
			assertEquals(titles[i], ((TextView) list.findViewById(R.id.left_title)).getText());
		}

		// Signing out must clear the stored member. Home's person entry then leads back to the
		// sign-in screen.
		personal.findViewById(R.id.exit_btn).performClick();
		assertTrue(personal.isFinishing());
		assertNull(MemeberKeeper.getOauth(personal));
		laucherActiity home = launch(laucherActiity.class, null);
		home.findViewById(R.id.person_layout).performClick();
		assertEquals(LoginActicity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void anAnswerThatIsNoJsonFailsSignInAndRegistration() throws Exception {
		// The answer is an HTML page, so neither screen gets JSON. The finally passes the returned
		// port back even when an assertion fails, so later tests are unaffected.
		String port = pointAtAnswer(new String[] { "<html><body>Service Unavailable</body></html>" }, 0);
		try {
			LoginActicity login = launch(LoginActicity.class, null);
			type(login, R.id.info_ed, PERSON);
			type(login, R.id.password_ed, "123456");
			login.findViewById(R.id.log_Button).performClick();
			waitUntil("the failure", () -> findShown(login.getWindow().getDecorView(), "登陆失败，请稍候再试") != null);
			assertNull(next(login));

			Bundle person = new Bundle();
			// Opens the form straight from a bundle. The value 1 is what this test uses, and it
			// then fills the person fields.
			person.putInt("person_or_company", 1);
			RegActivity reg = launch(RegActivity.class, person);
			input(reg, R.id.card_id, PERSON);
			input(reg, R.id.truth_name, "李华");
			input(reg, R.id.email, "lihua@example.com");
			type(reg, R.id.password_ed, "abcdef");
			type(reg, R.id.confir_password_ed, "abcdef");
			reg.findViewById(R.id.regButton).performClick();
			waitUntil("the failure", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(reg.isFinishing());
		} finally {
			pointBack(port);
		}
	}

	/** Signs in through the sign-in screen and checks that it opened the home screen. */
	private static void signIn(String account, String password) throws Exception {
		LoginActicity login = launch(LoginActicity.class, null);
		type(login, R.id.info_ed, account);
		type(login, R.id.password_ed, password);
		login.findViewById(R.id.log_Button).performClick();
		// A one-slot array lets the lambda store the intent it found, since captured locals must
		// be effectively final.
		Intent[] started = new Intent[1];
		waitUntil("the sign-in", () -> (started[0] = next(login)) != null);
		assertEquals(laucherActiity.class.getName(), started[0].getComponent().getClassName());
	}

	private static EditText type(Activity activity, int id, String text) {
		// Returns the field so that callers can later check its animation.
		EditText edit = (EditText) activity.findViewById(id);
		edit.setText(text);
		return edit;
	}

	/** Types into a CommonInput's edit box. */
	private static void input(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id).findViewById(R.id.info_ed)).setText(text);
	}

	/** Selects an entry of a CommonInput's spinner as a user would. */
	private static void pick(Activity activity, int id, int position) {
		Spinner spinner = (Spinner) activity.findViewById(id).findViewById(R.id.spinner);
		spinner.setSelection(position);
		// Runs the main looper's queued work, such as the spinner's selection callback, before the
		// test moves on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(Activity activity, int row, int part) {
		return ((TextView) activity.findViewById(row).findViewById(part)).getText().toString();
	}

	/** The shown TextView with this text under root, or null. */
	private static TextView findShown(View root, String text) {
		// Depth-first in child order, returning the first match. isShown also requires every
		// ancestor to be visible, so texts in hidden parts are skipped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findShown(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
