// Stand-in for the Facebook Android SDK 3 sign-in service: the states a Session goes through.
// Only the states the stand-in Session uses, and the two checks MainActivity calls.
package com.facebook;

public enum SessionState {
	/** New session, never opened. */
	CREATED,
	/** Opened for the user set with Session.setStandInUser. */
	OPENED,
	/** Opening failed: no stand-in user was set. */
	CLOSED_LOGIN_FAILED,
	/** Closed (logged out). */
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
