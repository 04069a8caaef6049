// Stands in for the Umeng app-update SDK (com.umeng.update), which no Maven repository serves.
package com.umeng.update;

/**
 * The newer version the update check found: its name and the text describing it.
 */
public class UpdateResponse {

	/** versionName of the newer version, e.g. "1.1". */
	public String version;
	/** What the newer version brings, shown by UmengUpdateAgent.showUpdateDialog. */
	public String updateLog;
}
