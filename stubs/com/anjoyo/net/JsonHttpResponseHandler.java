/*
 * A small stand-in for the async HTTP client library: a handler for JSON answers. Callers
 * override onSuccess(String) and parse the body themselves.
 */
package com.anjoyo.net;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
}
