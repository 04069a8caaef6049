package com.valrerel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button with rounded corners. Its background colour is the plain colour the layout gives it
 * (the app's blue when none), drawn as a rounded GradientDrawable, darker while pressed.
 */
public class RadiusButtonView extends Button {

	public RadiusButtonView(Context context) {
		super(context);
		init();
	}

	public RadiusButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int color = Color.parseColor("#00AEFD");
		Drawable bg = getBackground();
		if (bg instanceof ColorDrawable) {
			color = ((ColorDrawable) bg).getColor();
		}
		float radius = 5 * getResources().getDisplayMetrics().density;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				rounded(Color.HSVToColor(Color.alpha(color), hsv), radius));
		states.addState(new int[0], rounded(color, radius));
		setBackground(states);
	}

	private static GradientDrawable rounded(int color, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(radius);
		return d;
	}
}
