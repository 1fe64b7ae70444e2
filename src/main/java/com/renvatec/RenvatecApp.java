/*
 * Lazily creates and caches one Google Analytics Tracker per TrackerName for the whole app;
 * activities fetch APP_TRACKER from it in onResume to report screen views.
 */
package com.renvatec;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class RenvatecApp extends Application {
	
	public static int GENERAL_TRACKER = 0;
	/**
	 * Google Analytics configuration values.
	 */
	// Place your Google Analytics Web Property ID here
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two first calls for the same name cannot both create a tracker; later calls
	 * return the cached one. ECOMMERCE_TRACKER, and any name without its own case, falls to the
	 * default branch.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {

		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setDryRun(false);
			analytics.getLogger().setLogLevel(0);

			Tracker t;
			switch (trackerId) {
			case APP_TRACKER:
				t = analytics.newTracker(PROPERTY_ID);
				break;
			case GLOBAL_TRACKER:
				t = analytics.newTracker(R.xml.global_tracker);
				break;
			default:
				t = analytics.newTracker(R.xml.ecommerce_tracker);
				break;
			}

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
}
