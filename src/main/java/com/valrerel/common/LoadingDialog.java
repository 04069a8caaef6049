/*
 * Builds a borderless modal dialog entirely in code: a rounded translucent dark box with a spinner
 * above a white message line. Instances come only from createDialog, and the message text can be
 * changed while the dialog is shown.
 */
package com.valrerel.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	private TextView mMessage;

	/**
	 * Private, so createDialog is the single way to get one. requestWindowFeature must run before
	 * setContentView.
	 */
	private LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Black at alpha 0xCC, so the content behind stays faintly visible.
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		box.setBackground(bg);
		box.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setTextColor(Color.WHITE);
		mMessage.setPadding(0, pad / 2, 0, 0);
		box.addView(mMessage);
		setContentView(box);
		// A transparent window background leaves only the rounded box visible, without the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not dismiss it; the back key still cancels it under Dialog's
		// defaults.
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
