/*
 * Holds a server host and port, turns the host into an IP string when first asked, and keeps a
 * fallback IP for when the lookup fails. getIp calls resolve, which caches the looked-up address
 * and sets resolved. setHost, copyFrom and invalidate clear that flag, so the next getIp looks the
 * host up again. A failed lookup leaves resolved false, so getIp returns fallbackIp and tries the
 * lookup again on every later call.
 */
package cn.gardario.asr.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerAddress {
	private String host = "203.0.113.1";
	private int port = 80;
	private String resolvedIp = "";
	private String fallbackIp = "203.0.113.1";
	private int fallbackPort = 80;
	private boolean resolved = false;

	/**
	 * The resolved cache is not copied, so the new instance does its own lookup on its first
	 * getIp.
	 */
	public ServerAddress(ServerAddress copy) {
		host = copy.host;
		port = copy.port;
		fallbackIp = copy.fallbackIp;
		fallbackPort = copy.fallbackPort;
	}

	public ServerAddress(String host, int port, String fallbackIp,
			int fallbackPort) {
		this.host = host;
		this.port = port;
		this.fallbackPort = fallbackPort;
		this.fallbackIp = fallbackIp;
	}

	private void resolve() {
		if (!resolved) {
			try {
				InetAddress netAddress = InetAddress.getByName(host);
				resolvedIp = netAddress.getHostAddress();
				resolved = true;
			} catch (UnknownHostException e) {
				AsrLog.error("InetAddress.getByName fail");
			}
		}
	}

	public void invalidate() {
		resolved = false;
	}

	public String getIp() {
		resolve();
		return resolved ? resolvedIp : fallbackIp;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
		resolved = false;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void copyFrom(ServerAddress template) {
		host = template.host;
		port = template.port;
		fallbackIp = template.fallbackIp;
		fallbackPort = template.fallbackPort;
		resolved = false;
	}

	public void setFallbackIp(String fallbackIp) {
		this.fallbackIp = fallbackIp;
	}

	public void setFallbackPort(int fallbackPort) {
		this.fallbackPort = fallbackPort;
	}
}
