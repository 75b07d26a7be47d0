/*
 * Holds one user's IM session: server address, tokens, token lifetime, AES key and IV, machine
 * code, and sync version counters. The data lives in the SharedPreferences file ACCOUNT + userID.
 * The constructor loads it from that file. The token, server and AES setters change only memory
 * until commit() writes them back, while the version and last-online setters write straight away.
 * isValid, isExpire and isArriveRefreshTokenTime judge the in-memory values. isMustDownloadAllData
 * compares the machine code with a prior one set by the caller.
 */
package com.calnofen.trans.main.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnofen.trans.main.bean.Base64;

import java.io.Serializable;

public class IMSession implements Serializable {

	private static final long serialVersionUID = 103298856266083729L;
	/**
	 * Once invalid() clears this flag, isValid() returns false for the rest of this object's life,
	 * whatever the stored data.
	 */
	public boolean isValid = true;
	private Context context;
	private SessionBean sessionBean;
	private long friendVer;
	private long groupVer;
	private long blacklistVer;
	private long remarkVer;
	private long lastOnLineTimestamp;
	private String machineCode;
	/**
	 * 上次登录的机器码
	 * */
	private String priorMachineCode;
	/**
	 * 验证流水码
	 * */
	private byte[] verifySerial;

	/**
	 * Keys missing from the file load as "" or 0, which makes isValid false until real values are
	 * set and committed.
	 */
	public IMSession(Context context, long userID) {
		this.context = context;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + userID, Context.MODE_PRIVATE);
		sessionBean = new SessionBean();
		sessionBean.serverIp = settings.getString(SessionConfig.SERVER_IP, "");
		sessionBean.serverPort = settings.getInt(SessionConfig.SERVER_PORT, 0);
		sessionBean.userID = userID;
		sessionBean.accessToken = settings.getString(SessionConfig.ACCESS_TOKEN, "");
		sessionBean.refreshToken = settings.getString(SessionConfig.REFRESH_TOKEN, "");
		sessionBean.tokenTimestamp = settings.getLong(SessionConfig.TOKEN_TIMESTAMP, 0);
		sessionBean.expiresIn = settings.getLong(SessionConfig.TOKEN_EXPIRESIN, 0);
		friendVer = settings.getLong(SessionConfig.FRIEND_VER, 0);
		groupVer = settings.getLong(SessionConfig.GROUP_VER, 0);
		blacklistVer = settings.getLong(SessionConfig.BLACKLIST_VER, 0);
		remarkVer = settings.getLong(SessionConfig.REMARK_VER, 0);
		lastOnLineTimestamp = settings.getLong(
				SessionConfig.LAST_ONLINE_TIMESTAMP, 0);
		String aesKeyStr = settings.getString(SessionConfig.AES_KEY, null);
		if (aesKeyStr != null) {
			try {
				// The AES key and IV must decode to 16, 24 or 32 bytes. Otherwise they become
				// null, and isValid then fails.
				sessionBean.aesKey = Base64.decode(aesKeyStr);
				// AES密钥长度只允许16、24、32字节
				if (sessionBean.aesKey.length != 16
						&& sessionBean.aesKey.length != 24
						&& sessionBean.aesKey.length != 32)
					sessionBean.aesKey = null;
			} catch (Exception e) {
				sessionBean.aesKey = null;
			}
		}
		String aesIVStr = settings.getString(SessionConfig.AES_IV, null);
		if (aesIVStr != null) {
			try {
				sessionBean.aesIV = Base64.decode(aesIVStr);
				if (sessionBean.aesIV.length != 16
						&& sessionBean.aesIV.length != 24
						&& sessionBean.aesIV.length != 32)
					sessionBean.aesIV = null;
			} catch (Exception e) {
				sessionBean.aesIV = null;
			}
		}
		machineCode = settings.getString(SessionConfig.MACHINE_CODE, null);
		// A machine code is generated at most once per user file and written immediately, so later
		// sessions for the same user reuse it.
		if (machineCode == null || machineCode.isEmpty()) {
			machineCode = LYUUID.randomUUID();
			settings.edit()
					.putString(SessionConfig.MACHINE_CODE, machineCode)
					.commit();
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 获得IM服务器ip
	 *
	 * @return IM服务器ip
	 */
	public String getServerIp() {
		return sessionBean.serverIp;
	}

	/**
	 * 获得IM服务端口
	 *
	 * @return IM服务端口
	 */
	public int getServerPort() {
		return sessionBean.serverPort;
	}

	/**
	 * 获得用户ID
	 *
	 * @return 用户ID
	 */
	public long getUserID() {
		return sessionBean.userID;
	}

	/**
	 * 获得当前令牌
	 *
	 * @return 当前令牌
	 */
	public String getAccessToken() {
		return sessionBean.accessToken;
	}

	/**
	 * 获得刷新令牌
	 *
	 * @return 刷新令牌
	 */
	public String getRefreshToken() {
		return sessionBean.refreshToken;
	}

	/**
	 * 获得令牌获取时间戳
	 *
	 * @return 令牌获取时间戳
	 */
	public long getTokenTimestamp() {
		return sessionBean.tokenTimestamp;
	}

	/**
	 * 获得令牌时效
	 *
	 * @return 令牌时效
	 */
	public long getExpiresIn() {
		return sessionBean.expiresIn;
	}

	/**
	 * 获得机器ID
	 *
	 * @return 机器ID
	 */
	public String getMachineCode() {
		return machineCode;
	}

	/**
	 * 获得AES向量
	 *
	 * @return AES向量
	 */
	public byte[] getAesIV() {
		return sessionBean.aesIV;
	}

	/**
	 * 获得AES KEY
	 *
	 * @return AES KEY
	 */
	public byte[] getAesKey() {
		return sessionBean.aesKey;
	}

	public void setServerIp(String serverIp) {
		sessionBean.serverIp = serverIp;
	}

	public long getFriendVer() {
		return friendVer;
	}

	/**
	 * Unlike the token setters, this writes to the user's file at once and does not wait for
	 * commit(). The group, blacklist, remark and last-online setters below do the same.
	 */
	public void setFriendVer(long friendVer) {
		this.friendVer = friendVer;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit().putLong(SessionConfig.FRIEND_VER, friendVer).commit();
	}

	public long getGroupVer() {
		return groupVer;
	}

	public void setGroupVer(long groupVer) {
		this.groupVer = groupVer;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit().putLong(SessionConfig.GROUP_VER, groupVer).commit();
	}

	public long getBlacklistVer() {
		return blacklistVer;
	}

	public void setBlacklistVer(long blacklistVer) {
		this.blacklistVer = blacklistVer;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit().putLong(SessionConfig.BLACKLIST_VER, blacklistVer)
				.commit();
	}

	public long getRemarkVer() {
		return remarkVer;
	}

	public void setRemarkVer(long remarkVer) {
		this.remarkVer = remarkVer;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit().putLong(SessionConfig.REMARK_VER, remarkVer).commit();
	}

	public long getLastOnLineTimestamp() {
		return lastOnLineTimestamp;
	}

	public void setLastOnLineTimestamp(long lastOnLineTimestamp) {
		this.lastOnLineTimestamp = lastOnLineTimestamp;
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit()
				.putLong(SessionConfig.LAST_ONLINE_TIMESTAMP,
						lastOnLineTimestamp).commit();
	}

	public void setServerPort(int serverPort) {
		sessionBean.serverPort = serverPort;
	}

	/**
	 * Changes only memory; call commit() to store it. The same applies to setServerPort,
	 * setRefreshToken, setExpiresIn and setTokenTimestamp.
	 */
	public void setAccessToken(String accessToken) {
		sessionBean.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		sessionBean.refreshToken = refreshToken;
	}

	/**
	 * Stamps the current time in milliseconds. isExpire and isArriveRefreshTokenTime measure the
	 * token's age from this value.
	 */
	public void setTokenTimestamp() {
		sessionBean.tokenTimestamp = System.currentTimeMillis();
	}

	public void setExpiresIn(long expiresIn) {
		sessionBean.expiresIn = expiresIn;
	}

	public String getPriorMachineCode() {
		return priorMachineCode;
	}

	/**
	 * 获得验证流水码
	 *
	 * @return 验证流水码
	 */
	public byte[] getVerifySerial() {
		return verifySerial;
	}

	/**
	 * Not loaded from preferences, so it is null until a caller sets it.
	 */
	public void setPriorMachineCode(String priorMachineCode) {
		this.priorMachineCode = priorMachineCode;
	}

	public void setVerifySerial(byte[] verifySerial) {
		this.verifySerial = verifySerial;
	}

	/**
	 * True when either code is missing or the two differ. For example, it stays true until
	 * setPriorMachineCode is given the same value as machineCode.
	 */
	public boolean isMustDownloadAllData() {
		return priorMachineCode == null || machineCode == null
				|| !priorMachineCode.equals(machineCode);
	}

	/**
	 * Decodes and length-checks both values before assigning either, so on a false return the old
	 * key and IV stay as they were. A 16-byte value arrives as 24 Base64 characters.
	 */
	public boolean setAesData(String aesKeyBase64, String aesIVBase64) {
		context.getSharedPreferences(
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		byte[] tempAesKey;
		byte[] tempAesIV;
		try {
			tempAesKey = Base64.decode(aesKeyBase64);
			if (tempAesKey.length != 16
					&& tempAesKey.length != 24
					&& tempAesKey.length != 32)
				return false;
			tempAesIV = Base64.decode(aesIVBase64);
			if (tempAesIV.length != 16
					&& tempAesIV.length != 24
					&& tempAesIV.length != 32)
				return false;
		} catch (Exception e) {
			return false;
		}
		sessionBean.aesIV = tempAesIV;
		sessionBean.aesKey = tempAesKey;
		return true;
	}

	/*
	 * 会话数据进行落地
	 */
	public void commit() {
		// Writes every session field and the machine code in one synchronous edit. The version
		// counters are not written here because their setters already store them.
		SharedPreferences settings = context.getSharedPreferences(//SessionConfig.ACCOUNT是雷打不动的，sessionBean.userID是变化的
				SessionConfig.ACCOUNT + sessionBean.userID,
				Context.MODE_PRIVATE);
		settings.edit()
				.putString(SessionConfig.SERVER_IP, sessionBean.serverIp)
				.putInt(SessionConfig.SERVER_PORT, sessionBean.serverPort)
				.putString(SessionConfig.ACCESS_TOKEN, sessionBean.accessToken)
				.putString(SessionConfig.REFRESH_TOKEN,
						sessionBean.refreshToken)
				.putLong(SessionConfig.TOKEN_TIMESTAMP,
						sessionBean.tokenTimestamp)
				.putLong(SessionConfig.TOKEN_EXPIRESIN, sessionBean.expiresIn)
				.putString(SessionConfig.MACHINE_CODE, machineCode)
				.putString(SessionConfig.AES_KEY,
						Base64.encodeToString(sessionBean.aesKey))
				.putString(SessionConfig.AES_IV,
						Base64.encodeToString(sessionBean.aesIV)).commit();
	}

	public void invalid() {
		isValid = false;
	}

	public boolean isValid() {
		// Adds server checks to the token checks: the IP must be non-blank and the port must be
		// from 1 to 65500.
		return !(!isValid || sessionBean.serverIp == null
				|| sessionBean.serverIp.trim().length() == 0
				|| sessionBean.serverPort < 1 || sessionBean.serverPort > 65500
				|| sessionBean.userID < 1 || sessionBean.accessToken == null
				|| sessionBean.accessToken.trim().length() == 0
				|| sessionBean.refreshToken == null
				|| sessionBean.refreshToken.trim().length() == 0
				|| sessionBean.tokenTimestamp < 1 || sessionBean.expiresIn < 600
				|| sessionBean.aesIV == null || sessionBean.aesKey == null);
	}

	/**
	 * Same rule as CheckInit.isExpire: an invalid session counts as expired, and otherwise the
	 * token is expired when its age exceeds expiresIn × 1000 ms.
	 */
	public boolean isExpire() {
		boolean isExpire = true;

		if (isValid()) {
			long expiresIn = sessionBean.expiresIn * 1000L;

			isExpire = Math.abs(System.currentTimeMillis()
					- sessionBean.tokenTimestamp) > expiresIn ? true : false;
		} else
			isExpire = true;

		return isExpire;
	}

	public boolean isArriveRefreshTokenTime() {
		boolean isArriveTime = false;

		if (isValid()) {
			// 时间少于一半就到刷新tokon令牌的时间
			long n = 1;
			// Half the lifetime in milliseconds. For example, expiresIn 600 gives 300,000 ms.
			long refreshTime = (sessionBean.expiresIn * 1000L * n) / 2L;
			// tokonTimestamp距离当前时间大于refreshTime
			isArriveTime = Math.abs(System.currentTimeMillis()
					- sessionBean.tokenTimestamp) > refreshTime ? true : false;
		} else
			isArriveTime = false;

		return isArriveTime;
	}

	/**
	 * Returns the live bean, so changing it changes this session; commit() is still needed to
	 * store the change.
	 */
	public SessionBean getSessionBean() {
		return sessionBean;
	}

	public void setSessionBean(SessionBean sessionBean) {
		this.sessionBean = sessionBean;
	}

}
