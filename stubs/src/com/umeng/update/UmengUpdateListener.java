// Stands in for the Umeng app-update SDK (com.umeng.update), which no Maven repository serves.
package com.umeng.update;

/**
 * Receives the result of UmengUpdateAgent.update on the main thread. updateStatus: 0 a newer
 * version exists, 1 none, 2 a newer version exists but the device is not on wifi while
 * update-only-wifi is set, 3 the check failed (time out, no answer). updateInfo is null for 1
 * and 3.
 */
public interface UmengUpdateListener {

	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
