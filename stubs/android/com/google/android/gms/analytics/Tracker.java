// Stand-in for Google Analytics v4 (Google Play services): a tracker. send() records the hit, with
// the tracker's screen name ("&cd") and property id ("&tid", when made from one), in memory in
// GoogleAnalytics (getSentHits); nothing goes over the net. Only the members the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/** The screen name sent with the next hits. */
	public synchronized void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>();
		synchronized (this) {
			if (trackingId != null) {
				hit.put("&tid", trackingId);
			}
			if (screenName != null) {
				hit.put("&cd", screenName);
			}
		}
		if (params != null) {
			hit.putAll(params);
		}
		analytics.guardarHit(hit);
	}
}
