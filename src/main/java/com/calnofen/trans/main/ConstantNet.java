package com.calnofen.trans.main;

import android.content.Context;

import DataBase.ACache;

/**
 * Addresses of the app's server. The base address is SetNetwork's voice server: the custom one
 * saved under "yyfy" while "anInt" is "1", else the default. The fields are filled by refresh,
 * which the application runs at start and SetNetwork runs when it saves the servers.
 */
public class ConstantNet {

	/** SetNetwork's default voice server */
	private static final String DEFAULT_SERVER = "http://203.0.113.10:8080";

	public static String LOGIN;
	public static String REGISTER;
	public static String UPDATECHECK;
	public static String VoiceRegister;
	public static String VoiceText;

	public static void refresh(Context context) {
		ACache cache = ACache.get(context);
		String base = "1".equals(cache.getAsString("anInt")) ? cache.getAsString("yyfy")
				: DEFAULT_SERVER;
		LOGIN = base + "/login";
		REGISTER = base + "/register";
		UPDATECHECK = base + "/update";
		VoiceRegister = base + "/voice";
		VoiceText = base + "/text";
	}
}
