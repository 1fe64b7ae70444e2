// Stand-in for the Facebook Android SDK 3 sign-in service: the answer to a graph Request.
// Only getRawResponse, the one member MainActivity calls: the JSON text of the answer, built by
// the stand-in Request from the user set with Session.setStandInUser (nothing goes over the net).
package com.facebook;

public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	/** The answer as JSON text: the graph object, or {"error": {...}} when it failed. */
	public String getRawResponse() {
		return rawResponse;
	}
}
