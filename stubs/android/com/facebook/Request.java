// Stand-in for the Facebook Android SDK 3 sign-in service: a graph API request.
// Nothing goes over the net: the answer is built from the user the session was opened for
// (see Session.setStandInUser). Paths answered: "/me" (the user object) and "/me/picture"
// ({"data": {"url": the user's "picture" key, "is_silhouette": ...}}, as with redirect=false;
// the parameters are not read). A session that is not opened, or any other path, gets an
// {"error": {...}} answer (and a null GraphUser). executeAsync delivers the callback later on the
// main thread. Only the members the app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	/** Receives the answer of a request. */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Receives the answer of a /me request: the user, or null when it failed. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** A request for the session's user ("/me"). */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "/me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback == null) {
					return;
				}
				GraphUser user = null;
				try {
					JSONObject json = new JSONObject(response.getRawResponse());
					if (!json.has("error")) {
						user = new Usuario(json);
					}
				} catch (JSONException e) {
					user = null;
				}
				callback.onCompleted(user, response);
			}
		});
	}

	/** Answers the request and calls its callback on the main thread. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = new Response(responder());
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private String responder() {
		JSONObject user = (session == null) ? null : session.getUser();
		String ruta = (graphPath == null) ? "" : graphPath;
		if (ruta.startsWith("/")) {
			ruta = ruta.substring(1);
		}
		try {
			if (user == null) {
				return error("The session is not open");
			}
			if (ruta.equals("me")) {
				return user.toString();
			}
			if (ruta.equals("me/picture")) {
				JSONObject data = new JSONObject();
				data.put("url", user.optString("picture", ""));
				data.put("is_silhouette", !user.has("picture"));
				return new JSONObject().put("data", data).toString();
			}
			return error("Unknown path: " + graphPath);
		} catch (JSONException e) {
			return "{\"error\":{\"message\":\"JSON\"}}";
		}
	}

	private static String error(String mensaje) throws JSONException {
		JSONObject error = new JSONObject();
		error.put("message", "Stand-in Facebook: " + mensaje);
		return new JSONObject().put("error", error).toString();
	}

	/** The GraphUser of a /me answer. */
	private static class Usuario implements GraphUser {
		private final JSONObject json;

		Usuario(JSONObject json) {
			this.json = json;
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}
	}
}
