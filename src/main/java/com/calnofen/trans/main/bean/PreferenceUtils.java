/*
 * Wraps the default SharedPreferences of the constructor's context. The setters write with
 * commit(), which blocks until the value is stored. getPrefBoolean reads through the context
 * passed to each call rather than the stored instance.
 */
package com.calnofen.trans.main.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceUtils {

	private SharedPreferences prefs;

	public PreferenceUtils(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getPrefBoolean(String key, boolean defValue, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getPrefString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setPrefString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
