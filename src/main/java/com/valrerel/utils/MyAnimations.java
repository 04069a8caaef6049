package com.valrerel.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Animations of the home screen.
 */
public class MyAnimations {

	/**
	 * Scales a view about its centre from (fromX, fromY) to (toX, toY) in durationMillis.
	 */
	public static ScaleAnimation getScaleAnimation(float fromX, float toX,
			float fromY, float toY, long durationMillis) {
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		return animation;
	}
}
