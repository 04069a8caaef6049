/*
 * Puts a clear icon, drawn in code, in the right compound-drawable slot of an EditText. A text
 * watcher shows the icon while there is text and hides it when empty, and a finger lifted over the
 * icon's area empties the field. The icon is a fixed-size private Drawable, and both constructors
 * share one init.
 */
package com.valrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it holds text; a tap on the icon
 * empties it. setShakeAnimation() shakes it sideways to point at a wrong entry.
 */
public class ClearEditTextView extends EditText {

	private Drawable mClearDrawable;

	public ClearEditTextView(Context context) {
		super(context);
		init();
	}

	public ClearEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 20 dp in pixels: at density 2.0 the icon is 40 px square.
		mClearDrawable = new ClearDrawable((int) (20 * getResources().getDisplayMetrics().density));
		// setCompoundDrawables uses a drawable's bounds as they stand, so they are set before the
		// icon is ever shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
		// Covers text already present at construction, such as text the layout supplies, since the
		// watcher only hears later changes.
		updateClearIcon();
	}

	/** Shows the icon while there is text, keeping the other compound drawables. */
	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		Drawable right = length() > 0 ? mClearDrawable : null;
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap area runs from where the total right padding (padding plus icon and gap) begins
		// to where the plain right padding begins, in view coordinates.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
		}
		// The event is always passed on, so normal text-field touch handling still runs.
		return super.onTouchEvent(event);
	}

	/** Shakes the field sideways five times in one second. */
	public void setShakeAnimation() {
		// CycleInterpolator(5) swings the 10 px shift back and forth five times, moving the field
		// between -10 and +10 px.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}

	/** The clear icon: a grey disc with a white cross. */
	private static class ClearDrawable extends Drawable {
		private final int size;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClearDrawable(int size) {
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			// The radius fits the smaller side of the bounds; for r = 20 the stroke is 5 px and
			// each cross arm reaches about 9.1 px from the centre.
			float r = Math.min(b.width(), b.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#BBBBBB"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4);
			float a = r / 2.2f;
			canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
			canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
