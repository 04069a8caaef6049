/*
 * Checks the start sequence: the splash plays its animation and only then opens the guide on a
 * first run or the home screen afterwards, the guide clears stored flags and items when the app
 * version changed, its skip button, and leaving the guide with Back. Time is moved forward by
 * idling the main looper for the animation's total frame length, which playing() computes, so each
 * hand-off is checked just before and at the moment it is due. store() fills or inspects the
 * launcher database that the guide is expected to clear.
 */
package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.valrerel.bean.ContentItem;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.mobi.CommonConstants;

/** The splash and the first-run guide. */
public class StartFlowTest extends AppTest {

	@Test
	public void splashPlaysItsAnimationThenOpensTheGuideOnAFirstRunAndTheHomeAfterwards() {
		loadingActivity splash = launch(loadingActivity.class, null);
		// With frames summing to, say, 1500 ms, idling to 1400 ms must open nothing, and the last
		// 100 ms must open the guide.
		long ms = playing(splash, R.drawable.bg_loading);
		idle(ms - 100);
		assertNull(next(splash));
		idle(100);
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Once isGuide is set, the splash must go to the home screen instead of the guide.
		CommonConstants.setSharedPBoolean("isGuide", true);
		loadingActivity again = launch(loadingActivity.class, null);
		idle(playing(again, R.drawable.bg_loading));
		assertEquals(laucherActiity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void guideOfANewerAppClearsTheFlagsAndItemsThenOpensTheHome() {
		CommonConstants.setSharedPBoolean("isGuide", true);
		// Leaves flags and stored items as an earlier run would have.
		store(true);
		GuideActivity guide = launch(GuideActivity.class, null);
		// A changed version clears isGuide, stores the current version code as the version name,
		// compared as numbers, empties both item tables and plays the first-run animation
		// bg_loading1.
		assertFalse(CommonConstants.getSharedPBoolean("isGuide"));
		assertEquals(CommonConstants.getVersionName(guide), Double.valueOf(CommonConstants.getVersionCode()), 0);
		assertFalse(store(false));
		long ms = playing(guide, R.drawable.bg_loading1);
		idle(ms);
		assertEquals(laucherActiity.class.getName(), next(guide).getComponent().getClassName());

		// The same version again: the flags and items stay, the later-start animation plays.
		CommonConstants.setSharedPBoolean("isGuide", true);
		store(true);
		GuideActivity again = launch(GuideActivity.class, null);
		// With the version now matching, the flag and the items stay, and the later-start
		// animation bg_loading plays.
		assertTrue(CommonConstants.getSharedPBoolean("isGuide"));
		assertTrue(store(false));
		idle(playing(again, R.drawable.bg_loading));
		assertEquals(laucherActiity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void guideSkipButtonOpensTheHomeAtOnceAndOnlyOnce() {
		GuideActivity guide = launch(GuideActivity.class, null);
		long ms = playing(guide, R.drawable.bg_loading1);
		// Skip must open the home screen at once; idling through the whole animation afterwards
		// must not open it a second time.
		guide.findViewById(R.id.to_luatbtn).performClick();
		assertEquals(laucherActiity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		idle(ms);
		assertNull(next(guide));
	}

	@Test
	public void guideLeftWithBackDuringItsAnimationOpensNothingAfterwards() {
		// Built through a controller so that the activity can be paused, stopped and destroyed by
		// hand after Back.
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		long ms = playing(guide, R.drawable.bg_loading1);
		guide.onBackPressed();
		controller.pause().stop().destroy();
		idle(ms);
		assertNull(next(guide));
	}

	/** Checks that the splash view plays this animation; returns its length in ms. */
	private static long playing(Activity activity, int animation) {
		// Frames of 100, 200 and 300 ms give 600; a drawable that is not an AnimationDrawable
		// fails with ClassCastException.
		ImageView view = (ImageView) activity.findViewById(R.id.loadView);
		AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
		assertEquals(animation, shadowOf(drawable).getCreatedFromResId());
		assertTrue(drawable.isRunning());
		long ms = 0;
		for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
			ms += drawable.getDuration(i);
		}
		return ms;
	}

	/** Stores a home item and a popup item (fill), or tells whether any is stored. */
	private static boolean store(boolean fill) {
		// Opens the launcher database each call; true means either table has a row, so false means
		// both are empty.
		LaucherDataBase db = new LaucherDataBase(RuntimeEnvironment.getApplication());
		db.open();
		if (fill) {
			ArrayList<ContentItem> items = new ArrayList<ContentItem>();
			ContentItem item = new ContentItem();
			item.setText("聚智");
			items.add(item);
			db.insertLauncher(items);
			db.insertTestItem(items);
		}
		boolean any = db.hasLauncher() || !db.getTestItem().isEmpty();
		db.close();
		return any;
	}

	private static void idle(long ms) {
		// Runs main-looper tasks due within ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
