/*
 * Stand-in for the sound-library helper MM, which can't be had. Only getSDPath, which the
 * loading screen calls, is given.
 */
package com.example.minilibtest.utils;

import android.os.Environment;

public class MM {
	/**
	 * The external storage's path when it is mounted, else null.
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
