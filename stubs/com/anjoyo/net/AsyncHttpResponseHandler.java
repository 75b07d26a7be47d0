/*
 * A small stand-in for the async HTTP client library: receives the outcome of a request on the
 * main thread. Callers override the callbacks they need.
 */
package com.anjoyo.net;

public class AsyncHttpResponseHandler {

	/** The response body of a 2xx answer. */
	public void onSuccess(String content) {
	}

	/** A network error or a non-2xx answer; content is the body the server sent, or null. */
	public void onFailure(Throwable error, String content) {
	}
}
