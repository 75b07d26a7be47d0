/*
 * Holds the preference key names for per-user session files, plus helpers for the shared
 * "defaultuser" file. That file records which user ID and account signed in last. IMSession and
 * CheckInit build the per-user file name as ACCOUNT + userID and read the stored fields with these
 * keys.
 */
package com.calnofen.trans.main.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnofen.trans.main.bean.PreferenceUtils;

public class SessionConfig
{
	private static final String DEFAULTUSER = "defaultuser";
	private final static String LAST_USERID = "lastUser";
	private final static String LAST_ACCOUNT = "lastAccount";

	public final static String FRIEND_VER = "friendVer";
	public final static String GROUP_VER = "groupVer";
	public final static String BLACKLIST_VER = "blacklistVer";
	public final static String REMARK_VER = "remarkVer";

	public final static String LAST_ONLINE_TIMESTAMP = "lastOnlineTime";

	public final static String ACCOUNT = "im.Account.";
	public final static String SERVER_IP = "serverIp";
	public final static String SERVER_PORT = "serverPort";
	public final static String USER_ID = "userID";
	public final static String ACCESS_TOKEN = "accessToken";
	public final static String REFRESH_TOKEN = "refreshToken";
	public final static String TOKEN_TIMESTAMP = "tokenTimestamp";
	public final static String TOKEN_EXPIRESIN = "expiresIn";
	public final static String MACHINE_CODE = "machineCode";
	
	public final static String AES_KEY = "aesKey";
	public final static String AES_IV = "aesIV";

	/**
	 * Returns -1 when no user has been recorded or after removeLastUserSession. A -1 ID fails the
	 * session validity checks.
	 */
	public static long getLastUserID(Context context)
	{
		SharedPreferences defaultUserSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
		long lastUser = defaultUserSettings.getLong(SessionConfig.LAST_USERID, -1);
		return lastUser;
	}
	
	public static String getLastUserAccount(Context context)
	{
		SharedPreferences defaultUserSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
		return defaultUserSettings.getString(SessionConfig.LAST_ACCOUNT, null);
	}

	public static void setLastUser(Context context, long userID, String userAccount)
	{
		System.out.println("setLastUser>>>userid:"+userID+"    account:"+userAccount);
		SharedPreferences defaultUserSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=defaultUserSettings.edit();
		editor.putLong(SessionConfig.LAST_USERID, userID);
		// A null account leaves the previously stored account unchanged while the user ID is still
		// replaced.
		if (userAccount!=null) {
			editor.putString(SessionConfig.LAST_ACCOUNT, userAccount);
		}
		editor.commit();
	}

	/**
	 * Resets the last user ID to -1 and turns auto-login off. The per-user file and the last
	 * account name are left in place.
	 */
	public static void removeLastUserSession(Context context)
	{
		SharedPreferences defaultUserSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
		defaultUserSettings.edit().putLong(SessionConfig.LAST_USERID, (long) -1).commit();
		PreferenceUtils pre = new PreferenceUtils(context);
		pre.setPrefBoolean("isAutoLogin", false);
	}
}
