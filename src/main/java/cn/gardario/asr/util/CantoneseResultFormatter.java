/*
 * Cantonese variant that swaps only questionRegex, which takes effect because endMarker compiles
 * that regex on each call.
 */
package cn.gardario.asr.util;

public class CantoneseResultFormatter extends ResultFormatter {
	public CantoneseResultFormatter() {
		initDefaults();
	}

	protected void initDefaults() {
		this.questionRegex = "([[咩嗎]|乜野|乜]$|^(点解))";
	}

	public ResultFormatter createInstance() {
		return new CantoneseResultFormatter();
	}

	public Object clone() {
		return createInstance();
	}
}
