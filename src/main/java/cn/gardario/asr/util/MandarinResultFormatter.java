/*
 * Mandarin variant whose initDefaults sets the punctuation and the question regex to the same
 * values the base class starts with, so it formats exactly as ResultFormatter does.
 */
package cn.gardario.asr.util;

public class MandarinResultFormatter extends ResultFormatter {
	public MandarinResultFormatter() {
		initDefaults();
	}

	protected void initDefaults() {
		this.comma = "，";
		this.doubleComma = "，，";
		this.questionMark = "？";
		this.fullStop = "。";
		this.questionRegex = "([吗呢]$)|(^(请问)|(为(什么|啥))|(怎么))";
	}

	public ResultFormatter createInstance() {
		return new MandarinResultFormatter();
	}

	public Object clone() {
		return createInstance();
	}
}
