// Stand-in for Google Analytics v4 (Google Play services): the library's logger. The stand-in
// logs nothing; the level is only kept. Only the member the app calls.
package com.google.android.gms.analytics;

public class Logger {
	private int logLevel;

	/** 0 is the most verbose level. */
	public void setLogLevel(int level) {
		logLevel = level;
	}
}
