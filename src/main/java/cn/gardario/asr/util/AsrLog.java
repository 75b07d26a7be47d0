/*
 * Writes the recogniser's log lines to the Android log under one tag.
 */
package cn.gardario.asr.util;

import android.util.Log;

public class AsrLog {
	private static final String TAG = "AsrLog";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
