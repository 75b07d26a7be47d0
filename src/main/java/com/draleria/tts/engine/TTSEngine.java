/*
 * Static bindings to the native hwTTS library; loading the class loads the library and calls
 * initIDs before any native method can run. hwTTSInit opens a session, and the other calls take
 * that session handle as a long to register the input-text and output-voice callbacks, set
 * parameters, synthesise, stop and end.
 */
package com.draleria.tts.engine;

import android.content.res.AssetManager;

public class TTSEngine {
	
	/** 朗读的音调 */
	public static final int PARAM_READ_PITCH = 1;
	/** 朗读的语速*/
	public static final int PARAM_READ_SPEED = 2;
	/** 朗读的语音*/
	public static final int PARAM_READ_VOICE = 3;
	/** 按退格键分段*/
	public static final int PARAM_CUT_BY_BACKSPACE = 4;
	/** 混合语言类型 */
	public static final int PARAM_LANG_MODE = 5;
	/**
	 * The PARAM_ constants above are parameter IDs, matching hwTTSSetParam's int iParamID.
	 */
	public static final int hwTTS_ERR_NONE = 0;
	
	static {
		// If the library cannot load, class initialisation fails with UnsatisfiedLinkError and no
		// member can be used.
		System.loadLibrary("hwTTS");
		initIDs();
	}

	public static final  native int hwTTSInit(AssetManager mgr, String configPath,
			String dataPath, String logFileName,
			LongInt hTTSSessionHandle);

	public static final native int hwTTSSynthesize(long hTTSSessionHandle);

	public static final native  int hwTTSSetInputTextCB(
			long hTTSSessionHandle, ITTSInputTextProc inputTextCB);

	public static final native int hwTTSSetOutputVoiceCB(
			long hTTSSessionHandle, ITTSOutputVoiceProc outputVoiceCB);

	public static final native int hwTTSSetParam(long hTTSSessionHandle,
			int iParamID, long lParamValue);

	public static final native int hwTTSSynthStop(long hTTSSessionHandle);

	public static final native int hwTTSEnd(long hTTSSessionHandle);

	public static final native float hwTTSGetLibVersion();

	public static native void sttsPlay(int sampleCount, byte[] sample);

	private static native void initIDs();
	 
}
