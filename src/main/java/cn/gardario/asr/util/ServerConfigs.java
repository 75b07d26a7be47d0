/*
 * Holds one shared ServerAddress per service, each with a host name and a fallback IP, and maps a
 * language name to one of them.
 */
package cn.gardario.asr.util;

/**
 * Server配置
 */
public class ServerConfigs {

	/** 普通话server */
	public static ServerAddress mandarinServer = new ServerAddress(
			"v.speech.example", 80, "203.0.113.1", 80);
	/** 英语server */
	public static ServerAddress englishServer = new ServerAddress(
			"v_eng.speech.example", 80, "203.0.113.2", 80);
	/** 粤语server */
	public static ServerAddress cantoneseServer = new ServerAddress(
			"v_cnt.speech.example", 80, "203.0.113.3", 80);
	/** 口语评测server */
	public static ServerAddress oralServer = new ServerAddress(
			"eval.speech.example", 80, "203.0.113.4", 80);
	
	/**
	 * 根据不同的语言获取相应的服务器
	 */
	public static ServerAddress forLanguage(String language) {
		// Any name other than "english", "cantonese" or "oral" gets the Mandarin server, and a
		// null name throws. The instances are shared, so changing one affects all callers.
		return language.equals("english") ? englishServer
				: language.equals("cantonese") ? cantoneseServer
						: language
								.equals("oral") ? oralServer
								: mandarinServer;
	}
}
