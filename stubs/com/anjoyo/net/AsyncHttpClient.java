/*
 * A small stand-in for the async HTTP client library: posts form-encoded parameters over
 * java.net.HttpURLConnection on a background thread and delivers the result to the handler on
 * the main thread.
 */
package com.anjoyo.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private final int timeout;

	public AsyncHttpClient() {
		this(DEFAULT_TIMEOUT);
	}

	/** timeout in milliseconds, used for both connecting and reading */
	public AsyncHttpClient(int timeout) {
		this.timeout = timeout;
	}

	/** HTTPS goes through HttpURLConnection, which uses the platform's TLS; the factory is not kept. */
	public void setSSLSocketFactory(SSLSocketFactory factory) {
	}

	public void post(final String url, final RequestParams params,
			final AsyncHttpResponseHandler handler) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String content = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					byte[] body = params.toString().getBytes("UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					content = in == null ? null : new String(in.readAllBytes(), "UTF-8");
					conn.disconnect();
					if (status < 200 || status >= 300) {
						deliverFailure(mainHandler, handler,
								new IOException("HTTP " + status), content);
						return;
					}
					final String result = content;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(result);
						}
					});
				} catch (IOException e) {
					deliverFailure(mainHandler, handler, e, content);
				}
			}
		}.start();
	}

	private static void deliverFailure(Handler mainHandler, final AsyncHttpResponseHandler handler,
			final Throwable error, final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure(error, content);
			}
		});
	}
}
