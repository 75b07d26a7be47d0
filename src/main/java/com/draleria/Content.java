/*
 * Holds a text translation and a voice translation string, set and read through the WzFy and YyFy
 * accessors without checks.
 */
package com.draleria;

public class Content {
	private String textTranslation;
	private String voiceTranslation;

	public void setWzFy(String wzFy) {
		this.textTranslation = wzFy;
	}

	public void setYyFy(String yyFy) {
		this.voiceTranslation = yyFy;
	}

	public String getWzFy() {
		return this.textTranslation;
	}

	public String getYyFy() {
		return this.voiceTranslation;
	}
}
