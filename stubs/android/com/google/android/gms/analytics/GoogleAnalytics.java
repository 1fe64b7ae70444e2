// Stand-in for Google Analytics v4 (Google Play services): the entry point that makes trackers.
// Nothing is sent anywhere: the trackers keep their last hits in memory (getSentHits), so a test
// can check that a hit was sent. Only the members the app calls, plus getSentHits.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	/** How many hits are kept; older ones are dropped. */
	private static final int MAX_HITS = 200;

	private static GoogleAnalytics instancia;

	private final Logger logger = new Logger();
	private final LinkedList<Map<String, String>> hits = new LinkedList<Map<String, String>>();
	private boolean dryRun;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instancia == null) {
			instancia = new GoogleAnalytics();
		}
		return instancia;
	}

	/** Kept only: the stand-in never sends, dry run or not. */
	public synchronized void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}

	/** A tracker for a property id ("UA-..."). */
	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/** A tracker for a tracker configuration (an XML resource); its id is not read. */
	public Tracker newTracker(int configResId) {
		return new Tracker(this, null);
	}

	/** The hits sent by every tracker, oldest first (at most the last 200). */
	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(hits);
	}

	synchronized void guardarHit(Map<String, String> hit) {
		hits.add(hit);
		while (hits.size() > MAX_HITS) {
			hits.removeFirst();
		}
	}
}
