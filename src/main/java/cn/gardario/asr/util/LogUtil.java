/*
 * Writes the dialog's log lines to the Android log under one tag.
 */
package cn.gardario.asr.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
