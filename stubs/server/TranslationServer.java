/*
 * Stand-in for the translation server, which can't be had. It answers OnLineTranslate's form
 * (content, appkey, appsecret; from and to in the query) with {"tgt_text"} translated word by word
 * from a small Chinese–Mongolian word list, or {"error_msg"} when there is nothing to translate.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class TranslationServer extends StandInServer {
	/** Chinese words and their Mongolian (traditional script) translations. */
	private static final String[][] WORDS = {
			{ "谢谢", "ᠪᠠᠶᠠᠷᠯᠠᠯ᠎ᠠ" }, { "我", "ᠪᠢ" }, { "你", "ᠴᠢ" }, { "好", "ᠰᠠᠶᠢᠨ" },
			{ "水", "ᠤᠰᠤ" }, { "马", "ᠮᠣᠷᠢ" }, { "书", "ᠨᠣᠮ" }, { "人", "ᠬᠦᠮᠦᠨ" },
			{ "天", "ᠲᠩᠷᠢ" }, { "山", "ᠠᠭᠤᠯᠠ" } };

	public TranslationServer() throws IOException {
		super();
	}

	@Override
	protected String answer(String path, HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String content = form(new String(body, "UTF-8")).get("content");
		JSONObject answer = new JSONObject();
		if (content == null || content.trim().isEmpty()) {
			answer.put("error_msg", "content is empty");
		} else if ("zh".equals(query.get("from"))) {
			answer.put("tgt_text", toMongolian(content.trim()));
		} else {
			answer.put("tgt_text", toChinese(content.trim()));
		}
		return answer.toJSONString();
	}

	/** Longest known word first; other characters stay as they are. Words are space-separated. */
	static String toMongolian(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			String word = text.substring(i, i + 1);
			String translated = word;
			for (String[] pair : WORDS) {
				if (text.startsWith(pair[0], i) && pair[0].length() >= word.length()) {
					word = pair[0];
					translated = pair[1];
				}
			}
			if (out.length() > 0) {
				out.append(' ');
			}
			out.append(translated);
			i += word.length();
		}
		return out.toString();
	}

	/** Each space-separated Mongolian word back to Chinese; unknown words stay as they are. */
	static String toChinese(String text) {
		StringBuilder out = new StringBuilder();
		for (String word : text.split("\\s+")) {
			// punctuation after a word stays after its translation
			int end = word.length();
			while (end > 0 && !Character.isLetter(word.charAt(end - 1))) {
				end--;
			}
			String translated = word.substring(0, end);
			for (String[] pair : WORDS) {
				if (pair[1].equals(translated)) {
					translated = pair[0];
				}
			}
			out.append(translated).append(word.substring(end));
		}
		return out.toString();
	}
}
