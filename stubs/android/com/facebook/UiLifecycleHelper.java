// Stand-in for the Facebook Android SDK 3 sign-in service: the helper an activity forwards its
// lifecycle to. From onCreate to onDestroy its callback receives the state changes of the active
// session; onCreate also makes a new active session when there is none or it is closed. The other
// lifecycle calls have nothing to do here (the stand-in login needs no login screen, so no
// activity result belongs to it).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.ensureActiveSession();
		if (callback != null) {
			Session.addCallback(callback);
		}
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
		if (callback != null) {
			Session.removeCallback(callback);
		}
	}
}
