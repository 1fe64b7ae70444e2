// Stand-in for the Facebook Android SDK 3 sign-in service: the Facebook user returned by the
// /me graph request. Only the getters MainActivity calls. The stand-in Request builds it from the
// JSON object given to Session.setStandInUser.
package com.facebook.model;

public interface GraphUser {
	/** The "id" key of the user. */
	String getId();

	/** The "name" key of the user. */
	String getName();

	/** Any key of the user ("email", "birthday", "gender"...), or null when absent. */
	Object getProperty(String propertyName);
}
