/*
 * Callbacks for the end of reading, errors during reading or engine setup, speaker or language
 * changes, and stopping; the ERROR_ ints are error codes.
 */
package com.draleria.ttsplayer;

public interface OnReadListener {
	
	int ERROR_TTS_INIT_FAILED = 0;
	
	int ERROR_NOSUCHMODE = 1;
	
	int ERROR_TEXTNULL = 2;
	
	
	int ERROR_AUDIO_INIT_FAILED = 3;
	
	
	/**
	 * 朗读结束
	 */
	void onReadEnd(boolean state);
	
	/**
	 * 期间出错
	 */
	void onError(int error);
	
	
	void onInitEnginError(int error);
	
	/**
	 * 发言人或者朗读语言发生变化
	 */
	void onSettingChange();
	/**
	 * 停止朗读
	 * @param position 当前朗读到的位置,从零开始
	 */
	void onStop(int position);
	
}
