/*
 * Turns raw recognizer text into punctuated Chinese text: partial results go through format and
 * the closing result through formatFinal, while the history and pendingComma fields carry state
 * between calls within one utterance. normalizeText does the token clean-up both paths share.
 * endMarker picks a question mark or a full stop by testing questionRegex against the whole
 * history. A trailing comma on a partial result is held in pendingComma and put in front of the
 * next piece, so streamed output never ends on a comma. Call
 * reset before a new utterance.
 */
package cn.gardario.asr.util;

import java.util.regex.Pattern;

public class ResultFormatter {
	protected String pendingComma = "";
	protected String history = "";
	protected final Pattern spacePattern = Pattern.compile("([^a-z]) ");
	protected String comma = "，";
	protected String doubleComma = "，，";
	protected String questionMark = "？";
	protected String fullStop = "。";
	protected String questionRegex = "([吗呢]$)|(^(请问)|(为(什么|啥))|(怎么))";
	protected String leadingCommaRegex = "^" + comma;
	protected String trailingCommaRegex = comma + "$";
	protected boolean punctuated = true;
	protected Pattern unusedPattern = null;
	protected Pattern leadingCommaPattern;
	protected Pattern trailingCommaPattern;

	public ResultFormatter() {
		this.leadingCommaPattern = Pattern.compile(leadingCommaRegex);
		this.trailingCommaPattern = Pattern.compile(trailingCommaRegex);
	}

	protected void initDefaults() {
	}

	public void setPunctuated(boolean punctuated) {
		this.punctuated = punctuated;
	}

	public ResultFormatter createInstance() {
		return new ResultFormatter();
	}

	/**
	 * Example with punctuated on and empty history: in "<s>你好</s></s>世界<SIL>" the "<s>" is
	 * removed, and the run of two end tags and the SIL tag each become one comma, giving "你好，世界，".
	 */
	public String normalizeText(String text) {
		if ((text == null) || ("".equals(text))) {
			return "";
		}
		Pattern startPattern = Pattern.compile("<s>|<unk>");
		Pattern endPattern = Pattern.compile("(</s>)+|<SIL>");
		Pattern doubleCommaPattern = Pattern.compile(this.doubleComma);

		String normalized = startPattern.matcher(text).replaceAll("");
		if (punctuated) {
			normalized = endPattern.matcher(normalized).replaceAll(this.comma);
			normalized = doubleCommaPattern.matcher(normalized).replaceAll(this.comma);
		} else {
			normalized = endPattern.matcher(normalized).replaceAll("");
			normalized = doubleCommaPattern.matcher(normalized).replaceAll("");
		}
		// Drops a space that follows any character other than a lowercase ASCII letter, so spaces
		// between Chinese characters go while spaces after lowercase letters stay.
		normalized = spacePattern.matcher(normalized).replaceAll("$1");
		// When the history already ends with a comma, the new text's leading comma is dropped so
		// that two commas never meet.
		if (endsWithComma(history)) {
			normalized = leadingCommaPattern.matcher(normalized).replaceAll(
					"");
		}
		return normalized;
	}

	public boolean isPunctuated(boolean defaultValue) {
		return this.punctuated;
	}

	public void reset() {
		history = "";
		pendingComma = "";
	}

	public boolean startsWithComma(String s) {
		if ("".equals(s)) {
			return false;
		}
		return leadingCommaPattern.matcher(s).find();
	}

	public Object clone() {
		return createInstance();
	}

	public boolean endsWithComma(String s) {
		if ((s == null) || "".equals(s)) {
			return false;
		}
		return trailingCommaPattern.matcher(s).find();
	}

	/**
	 * 在接受到收住字符串之后，调用此方法处理一下，结尾添加标点，并且清除待添加的逗号，及输出句号，问号
	 */
	public String formatFinal(String text) {
		String normalized = normalizeText(text == null ? "" : text);
		normalized = Pattern.compile("(" + this.trailingCommaRegex + ")")
				.matcher(normalized).replaceAll("");
		if ((!"".equals(normalized)) || (!"".equals(history))) {
			history += normalized;
			if (("".equals(history)) || (!"".equals(pendingComma))) {
				normalized = leadingCommaPattern.matcher(normalized)
						.replaceAll("");
			}
			if (!"".equals(history)) {
				if (punctuated) {
					normalized = pendingComma + normalized;
				}
				pendingComma = "";
			}
			if (punctuated) {
				normalized = normalized + endMarker(history);
			}
		}
		return normalized;
	}

	protected String endMarker(String sentence) {
		Pattern question = Pattern.compile(this.questionRegex);
		if (question.matcher(sentence).find()) {
			return this.questionMark;
		}
		return this.fullStop;
	}

	/**
	 * 处理中间结果：去掉多余的逗号，结尾的逗号留待下一段结果前补上
	 * 
	 * @param text
	 */
	public String format(String text) {
		String formatted = "";
		if (text == null) {
			formatted = "";
		} else if ("".equals(text)) {
			formatted = "";
		} else {
			formatted = normalizeText(text);
			if (("".equals(history)) || (!"".equals(pendingComma))) {
				formatted = leadingCommaPattern.matcher(formatted).replaceAll(
						"");
			}
			history += formatted;
			// Example: format("你好，") returns "你好" and stores the comma in pendingComma, and a
			// following format("世界") returns "，世界".
			if (endsWithComma(formatted)) {
				formatted = trailingCommaPattern.matcher(formatted).replaceAll(
						"");
				if (punctuated)
					formatted = pendingComma + formatted;
				pendingComma = comma;
			} else {
				if (punctuated) {
					formatted = pendingComma + formatted;
				}
				pendingComma = "";
			}
		}
		return formatted;
	}
}
