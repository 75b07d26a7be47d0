package com.calnofen.trans.main.bean;

import android.content.Context;
import android.widget.Toast;

import com.calnofen.trans.main.common.Md5;

/**
 * Small helpers for the sign-in screens.
 */
public class Utils {

	/** The password as sent to the server: the hex MD5 of its UTF-8 bytes. */
	public static String getPwd(String pwd) {
		try {
			return Md5.toHex(pwd, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
