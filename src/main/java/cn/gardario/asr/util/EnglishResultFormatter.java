/*
 * English variant using ASCII punctuation, which keeps words apart with single spaces and decides
 * between a question mark and a full stop with QuestionDetector on the accumulated history. Unlike
 * the base class, format and formatFinal add text to history only after the leading space and any
 * pending comma have been applied, so history mirrors what was returned.
 */
package cn.gardario.asr.util;

import java.util.regex.Pattern;

public class EnglishResultFormatter extends ResultFormatter {
	/**
	 * Matches a comma preceded by a space, which the spacing steps can produce. It is collapsed to
	 * a bare comma when punctuated and to a space otherwise.
	 */
	protected Pattern spacedCommaPattern = Pattern.compile(" ,");

	public EnglishResultFormatter() {
		initDefaults(); // just sets up fields for use later
	}

	/**
	 * Formats a partial English result: the text is normalized as with all
	 * formatters, a trailing comma is held back and words are kept apart by
	 * single spaces.
	 */
	public String format(String s) {
		String formatted;
		if (s == null) {
			formatted = "";
		} else if ("".equals(s)) {
			formatted = "";
		} else {
			formatted = normalizeText(s.trim()); // Normalize the result to
			// remove unknowns and fix spacing issue
			if (("".equals(history)) || (!"".equals(pendingComma))) {
				formatted = leadingCommaPattern.matcher(formatted).replaceAll(
						"");
			}
			if (endsWithComma(formatted)) {
				formatted = trailingCommaPattern.matcher(formatted).replaceAll(
						"");
				this.pendingComma = comma;
			} else {
				if (punctuated)
					formatted = pendingComma + formatted;
				else
					formatted = " " + formatted;
				this.pendingComma = "";
			}

			// The result is trimmed and then given exactly one leading space when something came
			// before. For example, with history "hello" and no pending comma, format("world ")
			// returns " world" and history becomes "hello world".
			formatted = formatted.trim();
			if (!"".equals(history) && !"".equals(formatted)) {
				formatted = " " + formatted;
			}
			if (punctuated)
				formatted = spacedCommaPattern.matcher(formatted).replaceAll(
						",");
			else
				formatted = spacedCommaPattern.matcher(formatted).replaceAll(
						" ");

			history += formatted;
		}

		return formatted;
	}

	protected void initDefaults() {
		this.comma = ",";
		this.questionMark = "?";
		this.fullStop = ".";
		this.doubleComma = ",,";
		this.leadingCommaRegex = "^" + this.comma;
		this.trailingCommaRegex = this.comma + "$";
	}

	public ResultFormatter createInstance() {
		return new EnglishResultFormatter();
	}

	public Object clone() {
		return createInstance();
	}

	public String formatFinal(String s) {
		String normalized;
		if ((s == null) || "".equals(s)) {
			normalized = "";
		} else {
			AsrLog.info("AsrResultFormatEnglish  sentence");
			normalized = normalizeText(s.trim());
			// Uses a fresh pattern built from the English trailingCommaRegex, so a final ASCII
			// comma is dropped before the end marker is added.
			normalized = Pattern.compile("(" + trailingCommaRegex + ")")
					.matcher(normalized).replaceAll("");

			if ((!"".equals(normalized)) || (!"".equals(history))) {
				if (("".equals(history)) || (!"".equals(pendingComma))) {
					normalized = leadingCommaPattern.matcher(normalized)
							.replaceAll("");
				}
				normalized = normalized.trim();
				if (!"".equals(history)) {
					if (punctuated) {
						normalized = pendingComma + normalized;
					} else {
						normalized = " " + normalized;
					}
					pendingComma = "";
				}
				normalized = normalized.trim();
				if (!"".equals(history) && !"".equals(normalized)) {
					normalized = " " + normalized;
				}
				history += normalized;
				if (punctuated) {
					normalized = spacedCommaPattern.matcher(normalized)
							.replaceAll(",") + endMarker(history);
				} else {
					normalized = spacedCommaPattern.matcher(normalized)
							.replaceAll(" ");
				}
				AsrLog.info("AsrResultFormatEnglish over...");
			}
		}
		return normalized;
	}

	/**
	 * Delegates to QuestionDetector, so questionRegex plays no part for English.
	 */
	protected String endMarker(String sentence) {
		return QuestionDetector.getEndPunctuation(sentence);
	}
}
