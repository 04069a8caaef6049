// Stands in for the Getui push SDK (com.igexin.sdk), which no Maven repository serves. There is no
// push service here: it only keeps whether push is initialised and switched on.
package com.igexin.sdk;

import android.content.Context;

/**
 * Process-wide push switch. initialize starts with push on, as the real service does.
 */
public class PushManager {

	private static PushManager instance;

	private boolean initialized;
	private boolean pushOn;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (!initialized) {
			initialized = true;
			pushOn = true;
		}
	}

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}
}
