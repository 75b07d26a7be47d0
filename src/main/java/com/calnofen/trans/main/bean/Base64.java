package com.calnofen.trans.main.bean;

/**
 * Base64 helpers for the session's AES material and digests.
 */
public class Base64 {

	/** Strict decoding: anything outside the Base64 alphabet throws IllegalArgumentException. */
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	/** Lenient decoding: line breaks and other characters outside the alphabet are skipped. */
	public static byte[] decodeFast(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	/** Encodes without line breaks. */
	public static String encodeToString(byte[] arr) {
		return java.util.Base64.getEncoder().encodeToString(arr);
	}
}
