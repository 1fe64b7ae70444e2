// Stand-in for Google Analytics v4 (Google Play services): the builders of hits, maps of hit
// parameters that Tracker.send records. Only the builder the app uses (AppViewBuilder, a screen
// view).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/** A screen view hit ("&t" = "screenview"); the screen name comes from the tracker. */
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
