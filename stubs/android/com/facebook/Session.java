// Stand-in for the Facebook Android SDK 3 sign-in service: the Facebook session.
// No Facebook server is involved. A test or a run sets beforehand the Facebook user who "logs in"
// with Session.setStandInUser(JSONObject); the LoginButton then opens the active session for that
// user (state OPENED), or, with no user set, the opening fails (state CLOSED_LOGIN_FAILED).
// State changes are reported to the StatusCallbacks registered through UiLifecycleHelper, which
// follow whichever session is the active one. Only the members the app calls, plus
// setStandInUser, and openStandInSession and isOpened (used by the stand-in LoginButton).
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

	/** Receives the state changes of the active session. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private static JSONObject standInUser;
	/** Callbacks of the live UiLifecycleHelpers; they follow the active session. */
	private static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	/** The user this session was opened for (a copy), null while not opened. */
	private JSONObject user;

	/**
	 * Sets the Facebook user that the next login opens a session for, as the graph /me object:
	 * keys id, name, first_name, last_name, email, birthday (MM/dd/yyyy), gender ("male" or
	 * "female"), and "picture" (the URL that /me/picture answers, stand-in key). null clears it,
	 * and logins then fail.
	 */
	public static synchronized void setStandInUser(JSONObject user) {
		if (user == null) {
			standInUser = null;
			return;
		}
		try {
			standInUser = new JSONObject(user.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The active session, or null when none was made yet (UiLifecycleHelper.onCreate makes one). */
	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	/**
	 * What the stand-in LoginButton does on a click: makes the active session (a new one when
	 * there is none or it is closed) and opens it for the stand-in user: OPENED, or
	 * CLOSED_LOGIN_FAILED when no user is set. The states are reported to the callbacks.
	 */
	public static Session openStandInSession() {
		Session session;
		JSONObject usuario;
		synchronized (Session.class) {
			if (activeSession == null || activeSession.isClosed()) {
				activeSession = new Session();
			}
			session = activeSession;
			usuario = standInUser;
		}
		if (usuario != null) {
			session.setState(SessionState.OPENED, usuario, null);
		} else {
			session.setState(SessionState.CLOSED_LOGIN_FAILED, null,
					new Exception("Stand-in Facebook: no user set with Session.setStandInUser"));
		}
		return session;
	}

	/** Makes a new CREATED session the active one when there is none or it is closed. */
	static synchronized void ensureActiveSession() {
		if (activeSession == null || activeSession.isClosed()) {
			activeSession = new Session();
		}
	}

	static synchronized void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	static synchronized void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public synchronized boolean isOpened() {
		return state.isOpened();
	}

	public synchronized boolean isClosed() {
		return state.isClosed();
	}

	/** Closes the session (logs out); a closed session stays closed. */
	public void closeAndClearTokenInformation() {
		if (!isClosed()) {
			setState(SessionState.CLOSED, null, null);
		}
	}

	/** The user this session is opened for, or null when it is not opened. */
	synchronized JSONObject getUser() {
		return state.isOpened() ? user : null;
	}

	private void setState(SessionState nuevo, JSONObject usuario, Exception exception) {
		List<StatusCallback> avisar;
		synchronized (this) {
			state = nuevo;
			user = usuario;
		}
		synchronized (Session.class) {
			avisar = (this == activeSession) ? new ArrayList<StatusCallback>(callbacks)
					: new ArrayList<StatusCallback>();
		}
		for (StatusCallback callback : avisar) {
			callback.call(this, nuevo, exception);
		}
	}
}
