package com.draleria.ttsplayer;

/**
 *
 * Tts合成引擎生命周期的set对象读写锁，play使用和stop使用
 */
public class LockTts {
	//stop 使用读锁
	protected  static  final CountLock stopLock = new CountLock();
	
	//播放使用写锁
	protected  static final CountLock playLock = new CountLock();
	
	//TTS合成引擎初始化、销毁锁
	protected static final Object TTSEnginLock = new Object();
	
}
