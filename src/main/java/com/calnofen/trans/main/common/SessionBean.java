package com.calnofen.trans.main.common;

import java.io.Serializable;

/**
 * The session values IMSession loads from and commits to the user's preference file.
 */
public class SessionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String serverIp;
	public int serverPort;
	public long userID;
	public String accessToken;
	public String refreshToken;
	/** when the token was received, in milliseconds */
	public long tokenTimestamp;
	/** token lifetime in seconds */
	public long expiresIn;
	public byte[] aesKey;
	public byte[] aesIV;
}
