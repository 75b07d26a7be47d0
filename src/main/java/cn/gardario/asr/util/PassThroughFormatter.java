/*
 * Formatter that returns partial and final text unchanged and keeps no history, with reset doing
 * nothing; createInstance and clone both return a fresh instance.
 */
package cn.gardario.asr.util;

public class PassThroughFormatter extends ResultFormatter {
	public String format(String s) {
		return s;
	}

	public ResultFormatter createInstance() {
		return newInstance();
	}

	public void reset() {
	}

	public Object clone() {
		return newInstance();
	}

	public PassThroughFormatter newInstance() {
		return new PassThroughFormatter();
	}

	public String formatFinal(String s) {
		return s;
	}
}
