package com.calnofen.trans.main.common;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Network helpers.
 */
public class NetWork {

	/** The socket factory for HTTPS requests: the platform's trusted certificates. */
	public static SSLSocketFactory generateSSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}
}
