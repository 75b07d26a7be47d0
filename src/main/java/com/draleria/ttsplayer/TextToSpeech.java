/*
 * Wraps a native text-to-speech engine and plays its PCM output through one AudioTrack. speak
 * queues text as GBK bytes. A synthesis looper thread runs the engine, whose input callback pulls
 * that text and whose output callback groups voice chunks into a voice cache. A play looper thread
 * writes those blocks to the track. The stopVoice flag is shared by both threads and both
 * callbacks, and the LockTts monitors hand control between them. stopVoice() waits until both
 * threads have reported back through a counter, and speaking only works after the constructor or
 * initAndRepair has set isInitSuccess.
 */
package com.draleria.ttsplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.example.minilibtest.utils.MM;
import com.calnofen.trans.main.R;
import com.draleria.tts.engine.ByteBuffer;
import com.draleria.tts.engine.ITTSInputTextProc;
import com.draleria.tts.engine.ITTSOutputVoiceProc;
import com.draleria.tts.engine.LongInt;
import com.draleria.tts.engine.TTSEngine;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * Each instance owns one engine handle, one AudioTrack and two worker threads; the most recent
 * fully initialized instance is published in the static instance field.
 */
public class TextToSpeech {

	//QUEUE
	public static final int QUEUE_FLUSH = 0;
    /**
     * QUEUE_ADD appends text to a synthesis already running without restarting the threads, while
     * QUEUE_FLUSH stops current speech first.
     */
    public static final int QUEUE_ADD = 1;
    public static final int QUEUE_RECYCLE = 2;
    /**
     * Static, so it is shared by every instance; while it is true the play handler sleeps in 200
     * ms steps before writing any audio.
     */
    static boolean stopVoiceWhenDial = false;
    /**
     * Only a message with this what value makes the synthesis handler call the engine, but every
     * message still adds one to the stop counter.
     */
    static int Syn_MSG = 0;
    /**
     * True means idle. setTextAndStartSynPlayThread clears it and stopVoice() sets it again, and
     * both callbacks and the play handler read it to abort.
     */
    private boolean stopVoice = true;
    private boolean isSpeaking = false;
    /**
     * When set, the play handler re-queues mCurText after the final block so the text repeats;
     * speak refuses QUEUE_ADD while it is set.
     */
    private boolean isRecycle = false;
    private boolean isInitSuccess = false;
	AudioTrack audioTrack;
	int iMinBufSize;
	SynthesizeThread synthesizeThread ;
	PlayThread playThread ;
	/**
	 * playSilence sends this prefix followed by the duration digits as ordinary text, so a
	 * duration of 500 yields the prefix then "500".
	 */
	private final static String silstring = "<&^*(Silence=";
	private String mCurText;
	private OnReadListener onReadListener;
	/**
	 * GBK byte arrays waiting for the input callback, guarded by the list's own monitor; stopVoice
	 * replaces it with a fresh list.
	 */
	LinkedList<byte[]> textCache;
	/**
	 * PCM blocks produced by the output callback, each flagged when it ends an utterance;
	 * sendPlayMessage removes them in order.
	 */
	LinkedList<VoiceCache> voiceCache;
	/**
	 * Collects output chunks until MAX_COUNT have arrived or synthesis of the queued text ends.
	 */
	private ByteBuffer returnData = new ByteBuffer();
	/**
	 * Counts output chunks modulo MAX_COUNT.
	 */
	int idx = 0;
	/**
	 * True while the output callback is blocked on TTSEnginLock waiting for more text.
	 */
	public boolean waitForText = false;
	
	SetInputTextProc inputTextProc = null;
	GetOutputVoiceProc outputVoiceProc = null;
	/**
	 * Filled by hwTTSInit; its nValue is passed to every engine call.
	 */
	private LongInt mHandle;
	public static TextToSpeech  instance = null;
	
	/**
	 * Always true, so a failed init always triggers one repair attempt.
	 */
	private static final Boolean REPAIR = true; //修复错误的宏
	private Context mContext;
	private PlayOption playOption;
	
	/**
	 * The play handler treats START_MSG as "wait for the first block, then post PLAY_MSG", and
	 * treats PLAY_MSG as "write one block".
	 */
	private final static int START_MSG = 0;
	private final static int PLAY_MSG = 1;
	
    /**
     * Both worker threads start only after the engine and the audio player initialize, so stop
     * and speak need isInitSuccess. If the first init fails, one repair through
     * MM.SoundLibSetting is tried before giving up.
     */
    public TextToSpeech(Context context, PlayOption playOption) {
    	textCache = new LinkedList<byte[]>();
    	voiceCache = new LinkedList<VoiceCache>();
    	synthesizeThread  = new SynthesizeThread();
    	playThread = new PlayThread();
		mContext = context;
		this.playOption = playOption.copy();
        // The callback objects must exist before initTTSEngine registers them on the engine
        // handle.
        inputTextProc = new SetInputTextProc();
    	outputVoiceProc = new GetOutputVoiceProc();
        isInitSuccess = false;
        isInitSuccess = initTTSEngine();
		if (!isInitSuccess) {
			MM.sysout(context.getString(R.string.prompt_inistialize_audio_lib_fail));
			if (REPAIR) {
				Toast.makeText(mContext, context.getString(R.string.prompt_try_repair), Toast.LENGTH_SHORT).show();
				try {
					MM.SoundLibSetting(mContext);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				isInitSuccess = initTTSEngine();
				if (!isInitSuccess) {
					Toast.makeText(context, context.getString(R.string.prompt_try_repair_fail), Toast.LENGTH_LONG).show();
				} else {
					// The repaired path also requires the audio track, and starts the threads only
					// if the track was created.
					if (!initAudioTrack()) {
						isInitSuccess = false;
						Toast.makeText(mContext, context.getString(R.string.prompt_not_support_speech_recgonize), Toast.LENGTH_LONG).show();
					} else {
						playThread.start();
						synthesizeThread.start();
						instance = this;
						Toast.makeText(mContext, context.getString(R.string.prompt_try_repair_success), Toast.LENGTH_LONG).show();

					}
				}
			}
		} else {
			// Without the audio player the engine counts as not initialized, so speak refuses.
			isInitSuccess = initAudioTrack();
			if (synthesizeThread == null ) {
				synthesizeThread = new SynthesizeThread();
			}
			playThread.start();
			synthesizeThread.start();
			instance = this;
	        stopVoice = true;
		}
    }
    
	/**
     * 初始化音频引擎
     * 
     * @return
     */
    private boolean initTTSEngine() {
    	// libpath must hold at least two entries; index 0 is passed as the CN library and index 1
    	// as the EN library.
    	String[] libpath = playOption.getLibPath();
    	String szCNLib = libpath[0];
    	String szENLib = libpath[1];
    	
    	// A fresh LongInt on every call, so re-initialization replaces the handle used by all
    	// later engine calls.
    	mHandle = new LongInt();
    	AssetManager asset = mContext.getAssets();
    	int initCode = TTSEngine.hwTTSInit(asset, szCNLib, szENLib, "", mHandle);
    	System.out.println("initCode:"+initCode);
    	if (initCode != TTSEngine.hwTTS_ERR_NONE) {
			if(onReadListener != null){
				// During construction onReadListener is still null, so this report can only fire
				// when re-initializing through initAndRepair or settingChange.
				new Thread(new InitErrorRunnable(initCode)).start();
			}
    	} else {
        	TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_SPEED, playOption.getReadSpeed());
        	// The voice parameter is a fixed value, not taken from playOption.
        	TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_VOICE, 15L);
        	// The callbacks are registered per handle, so every re-init registers the same
        	// callback objects again.
        	TTSEngine.hwTTSSetInputTextCB(mHandle.nValue, inputTextProc);
        	TTSEngine.hwTTSSetOutputVoiceCB(mHandle.nValue, outputVoiceProc);
        	return true;
		}
    	return false;
	}

    /**
     * 初始化音频播放器
     * 
     * @return
     */
    private boolean initAudioTrack() {
    	// The track is created once; later calls keep the existing track and return true.
    	if (audioTrack == null) {
    		// Get the min buffer the audio device can host
            iMinBufSize = AudioTrack.getMinBufferSize(32000, // sample rate
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, // audio channels
                                                            // config
                    AudioFormat.ENCODING_PCM_16BIT); // audio data format
            try {
            	audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // stream type
                        16000, // sample rate
                        AudioFormat.CHANNEL_CONFIGURATION_MONO, // channel config
                        AudioFormat.ENCODING_PCM_16BIT, // audio format
                        iMinBufSize, // buffer size
                        AudioTrack.MODE_STREAM); // mode
            } catch (Exception e) {
                // Any construction exception becomes false, which callers treat as an
                // initialization failure.
                return false;
            }
		}
		return true;
    }

    public void setOnReadListener(OnReadListener onReadListener) {
		this.onReadListener = onReadListener;
	}
    
    /**
     * Reports position 0 to onStop.
     */
    public void stopPlay() {
		stopPlay(0);
	}
    
	/**
	 * Stops synchronously, then calls onStop on a new thread with the given position.
	 */
	public void stopPlay(int position) {
    	stopVoice();
    	if (onReadListener != null) {
			new Thread(new StopRunnable(position)).start();
    	}
	}
    
    private void stopVoice(){
    	// When not initialized, only the error is reported and nothing is stopped.
    	if (!isInitSuccess) {
			if(onReadListener != null){
				new Thread(new ErrorRunnable(OnReadListener.ERROR_TTS_INIT_FAILED)).start();
			}
    	} else {
    		MM.sysout("vst!!!!!!!!!!!");
        	// Acts only while speaking, so repeated calls return immediately once stopVoice is
        	// true.
        	if (!stopVoice) {
        		if (mHandle != null) {
            		// Stopping the engine first lets the blocking hwTTSSynthesize call on the
            		// synthesis thread return.
            		TTSEngine.hwTTSSynthStop(mHandle.nValue);
				}
        		
        		// stopLock is held while flags change; the workers need the same lock to bump the
        		// counter, and wait() releases it to them.
        		synchronized (LockTts.stopLock) {
            		try {
						isRecycle = false;
						stopVoice = true;
						// Wakes the output callback if it waits for text and the play handler if
						// it waits for a block, so each sees stopVoice and exits.
						synchronized (LockTts.TTSEnginLock) {
	        				LockTts.TTSEnginLock.notify();
						}
						synchronized (LockTts.playLock) {
	        				LockTts.playLock.notify();
						}
        	    		if (audioTrack != null) {
        	            	audioTrack.stop();
        	            	audioTrack.flush();
						}
            			isSpeaking = false;
            			// Fresh lists drop any text and audio still pending.
            			textCache = new LinkedList<byte[]>();
            			voiceCache = new LinkedList<VoiceCache>();
						boolean enough = false;
						// The synthesis handler adds 1 when hwTTSSynthesize returns, and the play
						// handler adds 1 when it sees stopVoice. If synthesis reports first, the
						// value is 1 and the loop waits again; the play report makes it 2 and the
						// loop ends.
						LockTts.stopLock.setValue(0);
						// wait until both the play and synthesize threads have reported back
            			while (!enough) {
            				LockTts.stopLock.wait();
            				if (LockTts.stopLock.getValue() == 2) {
            					enough = true;
            				} 
            			}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
			}
		}
	}
    
    public void settingChange(PlayOption newplayOption) {
    	// This is computed before playOption is overwritten, because the comparison is against the
    	// old options.
    	boolean needToReInital = playOption.NeedToReInitial(newplayOption);
		playOption = newplayOption.copy();
		if (mHandle != null && isInitSuccess) {
			stopVoice();
        	TTSEngine.hwTTSSynthStop(mHandle.nValue);
        	if (needToReInital) {
        		// The old handle is ended before initAndRepair creates a new one.
        		TTSEngine.hwTTSEnd(mHandle.nValue);
        		initAndRepair();
			} else {
	        	// Without re-init, speed and pitch are changed in place on the existing handle.
	        	TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_SPEED, playOption.getReadSpeed());
	        	TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_PITCH, playOption.getPitch());
			}
		} else {
			// With no working engine, the new options take effect only if they require
			// re-initialization.
			if (needToReInital) {
				initAndRepair();
			}
		}
		if (onReadListener != null) {
			// The listener is notified on the calling thread in every branch.
			onReadListener.onSettingChange();
		}
	}
    
    
    public void initAndRepair(){
        // Repeats the constructor's init-then-repair sequence.
        isInitSuccess = initTTSEngine();
		if (!isInitSuccess) {
			if (REPAIR) {
				Toast.makeText(mContext, mContext.getString(R.string.prompt_try_repair), Toast.LENGTH_SHORT).show();
				try {
					MM.SoundLibSetting(mContext);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				isInitSuccess = initTTSEngine();
				if (!isInitSuccess) {
					Toast.makeText(mContext, mContext.getString(R.string.prompt_try_repair_fail), Toast.LENGTH_LONG).show();
				}
			}
		}
		if (isInitSuccess) {
			isInitSuccess = initAudioTrack();
		}
		// After a failed init in the constructor the workers start here.
		if (isInitSuccess && playThread.getState() == Thread.State.NEW) {
			playThread.start();
			synthesizeThread.start();
			instance = this;
		}
    }

    /**
     * Pauses the track and holds the play handler through the static flag; restartAudio only
     * clears the flag, and the next PLAY_MSG calls play() because the track is then not playing.
     */
    public void pauseAudio() {
		if (audioTrack != null) {
			audioTrack.pause();
		}
		stopVoiceWhenDial = true;
	}
    
	public void restartAudio() {
		stopVoiceWhenDial = false;
	}

	/**
	 * 是否正在朗读
	 * @return
	 */
    public boolean isSpeaking() {
    	return isSpeaking;
    }
    
    public boolean isPaused() {
    	return stopVoiceWhenDial;
    }
    
    /**
     * The language-mode setter and the three setters below share one pattern: without a handle
     * they return false, otherwise the value goes straight to the engine unchecked.
     */
    public boolean setLangMode(int value){
    	if (mHandle != null) {
        	TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_LANG_MODE, value);
        	return true;
		}
    	return false;
    }
	
	/**
	 * 设置播放音调
	 * @param value
	 * @return
	 */
    public boolean setPitch( int value ){
    	if (mHandle != null) {
    		TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_PITCH, value);
    		return true;
		}
    	return false;
    }
	
	/**
	 * 设置播放速度
	 * @param value
	 * @return
	 */
    public boolean setSpeedRatio(int value) {
		if (mHandle != null) {
			TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_READ_SPEED, value);
			return true;
		}
		return false;
	}
	
    public boolean setRdReturn(int value) {
		if (mHandle != null) {
			TTSEngine.hwTTSSetParam(mHandle.nValue, TTSEngine.PARAM_CUT_BY_BACKSPACE, value);
			return true;
		}
		return false;
	}
    
    public void shutdown(){
        // Stopping first lets both workers leave their handlers and report before their loopers
        // quit.
        stopVoice();
        // The handlers are null when the workers never started.
        if (playThread.messageHandler != null) {
        	playThread.messageHandler.getLooper().quit();
        }
        if (synthesizeThread.handler != null) {
        	synthesizeThread.handler.getLooper().quit();
        }
		// Synthesis is stopped before the handle is ended.
		if (mHandle != null) {
			TTSEngine.hwTTSSynthStop(mHandle.nValue);
			TTSEngine.hwTTSEnd(mHandle.nValue);
		}
		if (audioTrack != null) {
			audioTrack.release();
		}
    }

    /**
     * 开始播放线程
     * @param text
     * @param queueMode
     * @return
     * @throws NullPointerException
     */
    public boolean speak(String text, int queueMode) throws NullPointerException{
    	// Returns false when not initialized, when the mode is unknown, or when QUEUE_ADD is
    	// refused during a recycle; for null text it reports and then throws.
    	if (!isInitSuccess) {
			if(onReadListener != null){
				new Thread(new ErrorRunnable(OnReadListener.ERROR_TTS_INIT_FAILED)).start();
			}
		} else {
			if(text == null){
				if(onReadListener != null){
					new Thread(new Runnable(){
						@Override
						public void run() {
							onReadListener.onError(OnReadListener.ERROR_TEXTNULL);
						}
					}).start();
				}
				throw new NullPointerException("input Text can't be null");
			}
			// Kept so the play handler can re-queue the same text when recycling.
			mCurText = text;
	    	// Only QUEUE_FLUSH and QUEUE_ADD get past this check, so the QUEUE_RECYCLE loop branch
	    	// below cannot be reached.
	    	if((queueMode != QUEUE_FLUSH && queueMode != QUEUE_ADD)) {
				if(onReadListener != null){
					new Thread(new ErrorRunnable(OnReadListener.ERROR_NOSUCHMODE)).start();
				}
	    	} else {
	    		if (isRecycle && QUEUE_ADD == queueMode) {
	    			return false;
				} else if (QUEUE_RECYCLE == queueMode) {
					//循环播放
					stopVoice();
					isRecycle = true;
					setTextAndStartSynPlayThread(text);
				} else {
					// When idle, the text starts a new synthesis and play cycle.
					if (stopVoice) {//stopvoice处于停止时
						setTextAndStartSynPlayThread(text);
					} else {//stopvoice处于非停止时
						if (queueMode == QUEUE_FLUSH) {
							//非循环并清除队列
							stopVoice();
							setTextAndStartSynPlayThread(text);
						} else { //非循环不清除队列 加到队列后面
							try {
								// Appending while speaking feeds the hwTTSSynthesize call already
								// running: the notify wakes the output callback if it waits for
								// text.
								inputTextProc.setInputByte(text.getBytes("GBK"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							synchronized (LockTts.TTSEnginLock) {
								LockTts.TTSEnginLock.notify();
							}
						}
					}
	    		}
	    		return true;
	    	}
		}
    	return false;
    }
    
    /**
     * 设置播放文字并开始播放线程
     * @param text
     */
    public void setTextAndStartSynPlayThread(String text){
    	// The flag is cleared before queuing so the input callback does not stop the engine on its
    	// first call.
    	stopVoice = false;
    	//生成并调用播放线程
		try {
			inputTextProc.setInputByte(text.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The workers make their handlers once their loopers run, so a speak right after
		// construction waits for them.
		while (synthesizeThread.handler == null || playThread.messageHandler == null) {
			SystemClock.sleep(10);
		}
		// Synthesis is started first; the START_MSG handler then waits until the output callback
		// has queued a block.
		synthesizeThread.handler.sendEmptyMessage(Syn_MSG);
		playThread.messageHandler.sendEmptyMessage(START_MSG);
    }
    
    public void playSilence(long duration, int queueMode) {
		// Follows the same queue-mode rules and return handling as speak.
		speak(silstring + duration, queueMode);
	}
    
    /**
     * 输入数据播放回调接口
     *
     */
    private class SetInputTextProc implements ITTSInputTextProc {
    	/**
    	 * Locks whichever list textCache refers to at the moment of the call.
    	 */
    	public void setInputByte(byte[] inputByte) {
    		synchronized (textCache) {
    			textCache.add(inputByte);
    		}
        }
        @Override
		public int callBackProc(ByteBuffer pText, LongInt piSize) {
            // While stopped, the callback halts the engine and leaves pText and piSize untouched.
            if (stopVoice) {
                 TTSEngine.hwTTSSynthStop(mHandle.nValue);
            } else {
				try {
					byte[] cache;
					synchronized (textCache) {
						// removeFirst throws when the list is empty; the catch stops the engine,
						// so running out of text ends the synthesize call.
						cache = textCache.removeFirst();
					}
					pText.arrBytes = cache;
				} catch (Exception e) {
					TTSEngine.hwTTSSynthStop(mHandle.nValue);
					e.printStackTrace();
					return 0;
				}
                // The engine receives the GBK byte count as the text length.
                piSize.nValue = pText.arrBytes.length;
            }
            return 0;
        }
    }
    
    /**
     * 出数据播放回调接口
     * 
     */
    private class GetOutputVoiceProc implements ITTSOutputVoiceProc {
    	/**
    	 * The number of engine chunks merged into one voice block before it reaches the player.
    	 */
    	int MAX_COUNT = 8;
    	
        @Override
        public int callBackProc(long iOutputFormat, ByteBuffer pVoiceData, long iVoiceSize) {
        		// The whole callback runs under TTSEnginLock, so it is serialized with
        		// sendPlayMessage's removals, and notify calls on this lock can wake the wait
        		// below.
        		synchronized (LockTts.TTSEnginLock) {
            		if (stopVoice) {
                		TTSEngine.hwTTSSynthStop(mHandle.nValue);
    					returnData = new ByteBuffer();
    					idx = 0;
                	} else {
                    	// A size of 0 marks the end of the current text. Leftover chunks become
                    	// the final block; if none were collected, a 4-byte zero block is queued
                    	// so the player still gets a final marker.
                    	if (iVoiceSize == 0) {

    						idx = 0;
    						//播放标记
    						if (returnData.arrBytes != null) {
    							voiceCache.add(new VoiceCache(returnData.arrBytes.clone(), true));
    						} else {
    							voiceCache.add(new VoiceCache(new byte[4], true));
    						}
    						
    						synchronized (LockTts.playLock) {
    							if (textCache == null || textCache.size() == 0) {
    								waitForText = true;
    							}
	    						LockTts.playLock.notify();
							}
    						returnData = new ByteBuffer();
    						// With no text pending, the callback blocks until speak with
    						// QUEUE_ADD, a recycle, or stopVoice notifies TTSEnginLock; wait()
    						// releases the lock meanwhile.
    						if (textCache == null || textCache.size() == 0) {
								try {
									waitForText = true;
									LockTts.TTSEnginLock.wait();
									waitForText = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
    		    		} else {
							// With MAX_COUNT 8, chunks 1 to 7 only accumulate; the 8th brings idx
							// back to 0 and queues one block holding all eight.
							idx = ++idx % MAX_COUNT;
							returnData.arrBytes = MM.join(returnData.arrBytes, pVoiceData.arrBytes);
							if (idx == 0) {
								if (returnData.arrBytes != null) {
									voiceCache.add(new VoiceCache(returnData.arrBytes.clone(), false));
									synchronized (LockTts.playLock) {
										LockTts.playLock.notify();
									}
								}
	    						returnData = new ByteBuffer();
							}
    		    		}
    				}
			}
            return 0;
    	}
        
    }
    
    /**
     * Carries one voice block and whether it ends the utterance.
     */
    private class PlayMessage {
		ByteBuffer  byteBuffer;
		boolean finalMsg = false;
	}
    
    //播放线程
    private class PlayThread extends Thread{
    	/**
    	 * Volatile so the polling loop in setTextAndStartSynPlayThread sees the handler once the
    	 * looper thread has created it.
    	 */
    	public volatile Handler messageHandler ;
    	
    	public void run() {
    		Looper.prepare();
    		messageHandler = new Handler() {
    			public void handleMessage(Message msg) {
    				// Audio output is held while a call pause is active; pauseAudio sets this flag
    				// and restartAudio clears it. A stop during the hold is reported at once.
    				while(stopVoiceWhenDial) {
    					synchronized (LockTts.stopLock) {
    						if (stopVoice) {
    							LockTts.stopLock.setValue(LockTts.stopLock.getValue()+1);
    							LockTts.stopLock.notify();
    							return;
    						}
    					}
						SystemClock.sleep(200);
					}
    				if (msg.what != PLAY_MSG) { //当为START_MSG时，发送PLAY消息来全部播放完队列里的缓存
                    	// Spins until a block arrives or a stop is seen; a stop here adds this
                    	// thread's 1 to the counter.
                    	while(voiceCache == null || voiceCache.size() == 0){
            				synchronized (LockTts.stopLock) {
                    			if (stopVoice) {
        							LockTts.stopLock.setValue(LockTts.stopLock.getValue()+1);
        							LockTts.stopLock.notify();
                                	return;
								}
							}
    		        	}
                    	if (voiceCache != null && voiceCache.size() > 0) {
                    		sendPlayMessage();
						}
					} else {
						// Restarts the track after a stop or a dial pause.
						if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
	                		audioTrack.play();
                		}
						PlayMessage playMessage = (PlayMessage)msg.obj;
						if (playMessage.byteBuffer.arrBytes != null) {
							isSpeaking = true;
							// In stream mode this write blocks until the data is queued to the
							// track.
							audioTrack.write(playMessage.byteBuffer.arrBytes, 0, playMessage.byteBuffer.arrBytes.length);
						}
						//如果剩余的长度为0或null则重新发送朗读文字
						if (voiceCache == null || voiceCache.size() == 0) {
							if (playMessage.finalMsg) {
								if (!isRecycle) {
									isSpeaking = false;
								} else {
			                    	try {
										inputTextProc.setInputByte(mCurText.getBytes("GBK"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									synchronized (LockTts.TTSEnginLock) {
										LockTts.TTSEnginLock.notify();
									}

								}
							}
						}
						synchronized (LockTts.playLock) {
                			if(!stopVoice){
                				// stopVoice and onReadEnd run on a new thread, because stopVoice
                				// waits for this handler to report and would block it if called
                				// here.
                				if (playMessage.finalMsg) {
									new Thread(new Runnable() {
										public void run() {
					                		stopVoice();
		                					if(onReadListener != null){
		                						onReadListener.onReadEnd(isSpeaking);
		                					}
										}
									}).start();
								}
		            			// Waits for the next block; the output callback notifies playLock
		            			// after each add.
		            			if (voiceCache == null || voiceCache.size() == 0) {
		            				try {
		            					LockTts.playLock.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
                    	// Checked again after waking, since stopVoice notifies playLock too.
                    	synchronized (LockTts.stopLock) {
                			if (stopVoice) {
    							LockTts.stopLock.setValue(LockTts.stopLock.getValue()+1);
    							LockTts.stopLock.notify();
                            	return;
							}
						}
                    	// Each PLAY_MSG writes one block and posts the next, so blocks play as a
                    	// chain of messages.
                    	if (voiceCache != null && voiceCache.size() > 0) {
                    		sendPlayMessage();
						}
					}
    			}
    		};
    		Looper.loop();
    	}
    	public void sendPlayMessage() {
			// voiceCache is filled under TTSEnginLock by the synthesis callback.
			VoiceCache temp;
			synchronized (LockTts.TTSEnginLock) {
				// Callers check that voiceCache is not empty first; removeFirst would throw
				// otherwise.
				temp = voiceCache.removeFirst();
			}
			Message message = new Message();
			message.what = PLAY_MSG;
			PlayMessage pm = new PlayMessage();
			pm.finalMsg = temp.end;
			ByteBuffer bb = new ByteBuffer();
			bb.arrBytes = temp.cache;
			pm.byteBuffer = bb;
			message.obj = pm;
			messageHandler.sendMessage(message);
		}
    }
    
    //取的播放数据
    private class VoiceCache {
    	public byte[] cache;
    	public boolean end;
    	/**
    	 * The end flag set by the output callback marks the last block of a text.
    	 */
    	VoiceCache(byte[] cache, boolean end) {
    		this.cache = cache;
    		this.end = end;
    	}
    }
    
    //发送文字并出数据线程
    private class SynthesizeThread extends Thread{
    	public volatile Handler handler ;
    	public void run() {
    		Looper.prepare();
    		handler = new Handler() {
    			public void handleMessage(Message msg) {
    				MM.sysout("start syn"+isInitSuccess);
                    // hwTTSSynthesize blocks this thread while the engine pulls text and pushes
                    // voice through the callbacks, and returns when stopped or out of input.
                    if (msg.what == Syn_MSG) {
                    	TTSEngine.hwTTSSynthesize(mHandle.nValue);
					}
    				MM.sysout("end syn");
    				// Runs after every message, supplying the synthesis side's 1 of the 2 counts
    				// that stopVoice waits for.
    				synchronized (LockTts.stopLock) {
						LockTts.stopLock.setValue(LockTts.stopLock.getValue()+1);
						LockTts.stopLock.notify();
					}
    			}
    		};
    		Looper.loop();
    	}
    }
	
    /**
     * Runs on its own thread and reads onReadListener when it runs, not when it is created.
     */
    class ErrorRunnable implements Runnable{
		private final int error;

		public ErrorRunnable(int error) {
			this.error = error;
		}
		
		@Override
		public void run() {
			onReadListener.onError(error);
		}
	}
    
    /**
     * Reports the engine init code through onInitEnginError.
     */
    class InitErrorRunnable implements Runnable{
		private final int error;

		public InitErrorRunnable(int error) {
			this.error = error;
		}
		
		@Override
		public void run() {
			onReadListener.onInitEnginError(error);
		}
	}
    
    /**
     * Delivers the position passed to stopPlay to onStop.
     */
    class StopRunnable implements Runnable{
    	private final int position;

		public StopRunnable(int position) {
			this.position = position;
		}
		
		@Override
		public void run() {
			onReadListener.onStop(position);
		}
    	
    }


}
