package com.valrerel.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A coloured message strip laid over the activity's content (by default at the top) that takes
 * itself away after its style's duration.
 */
public class AppMsg {

	/** Duration and background colour of a message. */
	public static class Style {
		private final int duration;
		private final int background;

		private Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}

	/** Warnings and failures: red, 3 seconds. */
	public static final Style STYLE_CO = new Style(3000, Color.parseColor("#E94B3C"));
	/** Information: blue, 3 seconds. */
	public static final Style STYLE_INFO = new Style(3000, Color.parseColor("#00AEFD"));

	private Activity mActivity;
	private TextView mView;
	private Style mStyle;
	private int mGravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mStyle = style;
		float density = activity.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		mView = new TextView(activity);
		mView.setText(text);
		mView.setTextColor(Color.WHITE);
		mView.setGravity(Gravity.CENTER);
		mView.setPadding(pad, pad, pad, pad);
		mView.setBackgroundColor(style.background);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	/** Where the strip sits in the content, e.g. Gravity.TOP or Gravity.BOTTOM. */
	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	/** Adds the strip to the activity's content and removes it after the style's duration. */
	public void show() {
		final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (content == null || mView.getParent() != null) {
			return;
		}
		content.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, mGravity));
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(mView);
			}
		}, mStyle.duration);
	}
}
