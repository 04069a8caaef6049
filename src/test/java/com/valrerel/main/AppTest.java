package com.valrerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/** Shared frame of the app's tests: the backend replacement runs, the phone is a 360x640 dp one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

	private static HttpServer answering;

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** Runs the main looper until the condition holds (network tasks finish off it), or fails. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens an activity as an Intent with these extras (null for none) would. */
	protected static <T extends Activity> T launch(Class<T> type, Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.valrerel.main", type.getName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The next activity that this one started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Points the app's requests at a port nobody listens on; returns the port to restore. */
	protected static String pointAtDeadPort() throws Exception {
		String port = System.getProperty("http.proxyPort");
		ServerSocket free = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		return port;
	}

	/**
	 * Has a server of the test's own answer each request of the app with body[0], as it is then,
	 * after delay ms; returns the port to hand to pointBack.
	 */
	protected static String pointAtAnswer(final String[] body, final long delay) throws Exception {
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", exchange -> {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
			byte[] bytes = body[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		answering.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
		return port;
	}

	/** Points the app's requests back at this port and stops the test's own server. */
	protected static void pointBack(String port) {
		System.setProperty("http.proxyPort", port);
		answering.stop(0);
	}

	/** Opens the activity that this one started, checking its type. */
	protected static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The view under root that shows exactly this text, or null. */
	protected static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
