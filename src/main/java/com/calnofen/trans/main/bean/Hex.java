package com.calnofen.trans.main.bean;

/**
 * Hex text of byte arrays.
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** Two lower-case digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0". */
	public static String toHex(byte[] arr) {
		char[] out = new char[arr.length * 2];
		for (int i = 0; i < arr.length; i++) {
			out[i * 2] = DIGITS[(arr[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[arr[i] & 0x0f];
		}
		return new String(out);
	}
}
