/*
 * Parses a decimal int and returns 0 for null, non-numeric or out-of-range input such as "12abc".
 */
package cn.gardario.asr.util;

public class IntParser {
	public static int parseOrZero(String value) {
		int retVal = 0;
		try {
			retVal = Integer.valueOf(value);
		} catch (Exception e) {
		}
		return retVal;
	}
}
