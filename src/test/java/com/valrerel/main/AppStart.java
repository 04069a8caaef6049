/*
 * Starts the backend, builds loadingActivity, then advances the main looper 100 ms at a time and
 * follows each intent the current activity starts. Every activity reached is printed and
 * photographed. The walk stops at laucherActiity after one more, later photo.
 */
package com.valrerel.main;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

/**
 * The start command's host: Robolectric plays the phone. It starts the backend replacement,
 * launches loadingActivity, lets the app's own flow run, prints each activity it reaches and
 * saves a PNG of its screen under target/screens/. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity current = Robolectric.buildActivity(loadingActivity.class).setup().get();
		reached(current);
		// 200 ticks of 100 ms give the flow 20 seconds of looper time. If laucherActiity is not
		// reached by then, the method just ends.
		for (int tick = 0; tick < 200; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				continue;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().get();
			reached(current);
			if (current instanceof laucherActiity) {
				// Three more seconds let the home screen settle. The second shot overwrites the
				// first, because files are named by class.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				shot(current);
				return;
			}
		}
	}

	private void reached(Activity activity) throws Exception {
		System.out.println("Reached " + activity.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idle();
		shot(activity);
	}

	private void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view's size follows the configured screen: 360dp at xhdpi, 2 px per dp, is 720
		// px wide. Native graphics mode makes the drawn pixels real.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
