/*
 * Decides whether an English sentence is a question by testing it against a fixed list of
 * case-insensitive regexes, returning "?" on the first match and "." otherwise. The list is filled
 * once in the static initializer and is a public mutable static, so adding a pattern changes the
 * result for every caller.
 */
package cn.gardario.asr.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionDetector {
	public static final String SENTENCE_END = ".";
	public static List<Pattern> patterns = new ArrayList<Pattern>();

	private static Pattern compileCaseInsensitive(String pattern) {
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
	}

	public static String getEndPunctuation(String sentence) {
		for (Pattern pattern : patterns) {
			Matcher matcher = pattern.matcher(sentence);
			if (matcher.find()) {
				return "?";
			}
		}

		return SENTENCE_END;
	}

	static {
		// Each auxiliary group comes in two forms: one that needs more text after the pronoun, and
		// one where the pronoun ends the sentence.
		patterns
				.add(compileCaseInsensitive("(should|should not|shouldn't|ought to|ought not to|oughtn't|may|may not|mayn't|need|need not|needn't|must|must not|mustn't|were|were not|weren't|could|could not|couldn't|will|will not|won’t|are|are not|aren't|can|can not|can't|have|have not|haven't|had|had not|hadn't|do|do not|don't|did|did not|didn't|shall|shall not|shan't) (you|we|I|they) .*"));

		patterns
				.add(compileCaseInsensitive("(should|should not|shouldn't|ought to|ought not to|oughtn't|may|may not|mayn't|need|need not|needn't|must|must not|mustn't|were|were not|weren't|could|could not|couldn't|will|will not|won’t|are|are not|aren't|can|can not|can't|have|have not|haven't|had|had not|hadn't|do|do not|don't|did|did not|didn't|shall|shall not|shan't) (you|we|I|they)$"));

		patterns.add(compileCaseInsensitive("(am|am not|ain't) (i) .*"));

		patterns.add(compileCaseInsensitive("(am|am not|ain't) (i)$"));

		patterns
				.add(compileCaseInsensitive("(was|was not|wasn't|is|is not|isn't|has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (it|he|she) .*"));

		patterns
				.add(compileCaseInsensitive("(was|was not|wasn't|is|is not|isn't|has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (it|he|she)$"));

		patterns
				.add(compileCaseInsensitive("^(has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) "));

		patterns
				.add(compileCaseInsensitive("^(has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (that) "));

		patterns
				.add(compileCaseInsensitive("^(who|when|what|where|which|how|why|how much|how many|how long|how old|what's|what is) "));

		patterns
				.add(compileCaseInsensitive("(why|how much|how many|how long|how old)$"));

		patterns
				.add(compileCaseInsensitive("(who|when|what|where|which|how|why|how much|how many|how long|how old|what's) (do|did|is|hava|had|had not) .*"));

		patterns
				.add(compileCaseInsensitive("(who|when|what|where|which|how|why|how much|how many|how long|how old|what's) (do|did|is|hava|had|had not) "));
	}
}
