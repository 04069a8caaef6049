/*
 * Fills and submits CommonBackOpinionActivity, where back_sign 1 is a complaint and 2 a
 * consultation, and FeedBackActivity, then waits for the result toast. An accepted post clears the
 * typed fields. A refused one leaves them as typed, whether it is refused at once for missing
 * content or refused by the backend. opinion() waits for the department spinner to fill before any
 * input. The dead-port test makes that load fail, to check that such a form still refuses to
 * submit.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

/** Complaints, consultations and user feedback. */
public class OpinionTest extends AppTest {

	@Test
	public void complaintAndConsultationGoWithTheChosenDepartmentsCode() throws Exception {
		String[] titles = { "我要投诉", "我要咨询" };
		// Sign 1 or 2 selects titles[sign - 1] as the expected header.
		for (int sign = 1; sign <= 2; sign++) {
			CommonBackOpinionActivity form = opinion(sign);
			assertEquals(titles[sign - 1], text(form, R.id.left_title));
			Spinner depts = (Spinner) form.findViewById(R.id.spinner01);
			// The last department is chosen, and the main looper is idled so the selection
			// listener runs before typing.
			depts.setSelection(depts.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			type(form, R.id.main_back_content1, "张明");
			type(form, R.id.main_back_content2, "610131199001010011");
			type(form, R.id.main_back_content3, "13800000000");
			type(form, R.id.main_back_content4, "办事窗口排队太久");
			type(form, R.id.main_back_content, "希望增加窗口");
			// The toast shadow is cleared so an earlier toast can't satisfy the wait below.
			ShadowToast.reset();
			form.findViewById(R.id.confir_btn).performClick();
			waitUntil("the backend to accept", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
			for (int id : new int[] { R.id.main_back_content, R.id.main_back_content1,
					R.id.main_back_content2, R.id.main_back_content3, R.id.main_back_content4 }) {
				// After success all five text fields must be empty.
				assertEquals("", text(form, id));
			}
		}
	}

	@Test
	public void anOpinionNeedsContentAndARefusedOneIsReportedAndKept() throws Exception {
		CommonBackOpinionActivity form = opinion(1);
		// Empty content is refused at once, before any request, so the toast is checked without
		// waiting.
		form.findViewById(R.id.confir_btn).performClick();
		assertEquals("说两句", ShadowToast.getTextOfLatestToast());
		type(form, R.id.main_back_content, "只有内容");
		form.findViewById(R.id.confir_btn).performClick();
		// The wait ends when the progress dialog closes, which is when the backend's answer has
		// been handled.
		waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// The refused content must stay in the field.
		assertEquals("只有内容", text(form, R.id.main_back_content));
	}

	@Test
	public void aComplaintWithoutTheDepartmentListIsRefusedAndKeepsTheForm() throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("back_sign", 1);
		String port = pointAtDeadPort();
		CommonBackOpinionActivity form;
		try {
			form = launch(CommonBackOpinionActivity.class, extras);
			// The wait lasts until the failed department load closes its dialog. The port is
			// restored before typing, so the submit below runs with the usual proxy setting and
			// with no department loaded.
			waitUntil("the department list to fail", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		type(form, R.id.main_back_content1, "张明");
		type(form, R.id.main_back_content3, "13800000000");
		type(form, R.id.main_back_content4, "办事窗口排队太久");
		type(form, R.id.main_back_content, "希望增加窗口");
		form.findViewById(R.id.confir_btn).performClick();
		waitUntil("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加窗口", text(form, R.id.main_back_content));
	}

	@Test
	public void feedbackNeedsContentThenPostsTheChosenKindAndClears() throws Exception {
		FeedBackActivity feedback = launch(FeedBackActivity.class, null);
		assertEquals("用户建议", text(feedback, R.id.left_title));
		feedback.findViewById(R.id.confir_btn).performClick();
		assertEquals("说两句", ShadowToast.getTextOfLatestToast());
		((RadioGroup) feedback.findViewById(R.id.radioGroup)).check(R.id.reg_radio2);
		type(feedback, R.id.main_back_content, "希望增加夜间模式");
		type(feedback, R.id.main_back_content1, "张明");
		type(feedback, R.id.main_back_content2, "13800000000");
		feedback.findViewById(R.id.confir_btn).performClick();
		waitUntil("the backend to accept", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(feedback, R.id.main_back_content));
		assertEquals("", text(feedback, R.id.main_back_content1));
		assertEquals("", text(feedback, R.id.main_back_content2));
	}

	/** The complaint (1) or consultation (2) form with its department list loaded. */
	private static CommonBackOpinionActivity opinion(int sign) throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("back_sign", sign);
		CommonBackOpinionActivity form = launch(CommonBackOpinionActivity.class, extras);
		Spinner depts = (Spinner) form.findViewById(R.id.spinner01);
		// The wait needs an adapter holding more than one entry before the form counts as ready.
		waitUntil("the departments", () -> depts.getAdapter() != null && depts.getCount() > 1);
		return form;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
