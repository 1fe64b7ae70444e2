// Stand-in for the Facebook Android SDK 3 sign-in service: the HTTP method of a graph Request.
// Only GET, the one the app uses; the stand-in only answers reads.
package com.facebook;

public enum HttpMethod {
	GET
}
