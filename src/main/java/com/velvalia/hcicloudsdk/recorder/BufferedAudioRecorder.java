/*
 * Decouples capture from consumption: a background thread pulls fixed-size chunks from the wrapped
 * recorder into a growable in-memory byte array, and read() drains that array for the caller.
 * Reads and writes both go through the synchronized readOrWriteBuffer, so the loader thread and
 * the consumer never change readPos, writePos or the array at the same time. The expected order is
 * initRecorder, startRecorder, read in a loop, stopRecorder, releaseRecorder. A negative read from
 * the wrapped recorder sets cancelRequested, after which read() returns -1.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.Arrays;

public class BufferedAudioRecorder implements AudioRecorderInterface {
	/**
	 * Set by initRecorder and cleared only by releaseRecorder, so a second initRecorder waits
	 * until the previous session is released.
	 */
	private boolean initialized = false;
	private boolean started = false;
	private byte[] buffer = null;
	/**
	 * Unread data is buffer[readPos, writePos); readPos never passes writePos.
	 */
	private int readPos = 0;
	private int writePos = 0;
	/**
	 * Chunk size the loader reads from the wrapped recorder; zero or negative makes the loader
	 * thread exit at once.
	 */
	private int recorderBufferSize = 0;
	
	private AudioRecorderInterface recorder = null;
	private LoadVoiceDataThread loadThread = null;
	private volatile boolean cancelRequested = false;

	public BufferedAudioRecorder(AudioRecorderInterface recorder) {
		if (recorder == null) {
			throw new NullPointerException("本地AudioRecorder为空");
		}

		this.recorder = recorder;
	}

	/**
	 * Appends length bytes at writePos, growing or compacting the array as needed; a length of
	 * zero or less changes nothing and is returned as is.
	 */
	public int writeToBuffer(byte[] audioData, int length) {
		if (length > 0) {
			// The strict comparison keeps at least one free byte, so an exact fit goes through the
			// growth path.
			if (buffer.length - writePos > length) {
				System.arraycopy(audioData, 0, buffer, writePos, length);
				writePos += length;
			} else {
				CloudLog.i("BufferedAudioRecorder", "writeToBuffer(): increase buffer");
				// Example: a 524288-byte array with readPos 100000, writePos 524000 and length
				// 4096 needs 528096, so the size grows once by 102400 to 626688.
				int required = writePos + length;

				// grow in 100 KB steps until the data fits
				int bufferReserve = 100 * 1024;
				int newLength = buffer.length;
				while (newLength <= required) {
					newLength += bufferReserve;
				}

				byte[] tmp = new byte[newLength];
				// Only the unread span is copied, so the new array is also compacted; the
				// recursive call then finds room and takes the fast path.
				System.arraycopy(buffer, readPos, tmp, 0, writePos - readPos);
				writePos = writePos - readPos;
				readPos = 0;
				buffer = tmp;
				System.gc();
				writeToBuffer(audioData, length);
			}

			// Once consumed bytes pass a third of the array, the unread span moves to the front of
			// a same-size array so the space before readPos is reused.
			if (readPos > (buffer.length / 3)) {
				CloudLog.i("BufferedAudioRecorder", "writeToBuffer(): move data");
				byte[] newBuffer = new byte[buffer.length];
				System.arraycopy(buffer, readPos, newBuffer, 0, writePos - readPos);
				writePos = writePos - readPos;
				readPos = 0;
				buffer = newBuffer;
				System.gc();
			}

		}

		return length;
	}

	/**
	 * Returns how many bytes were copied: 0 when empty, otherwise at most length, and a short read
	 * drains everything available.
	 */
	public int readFromBuffer(byte[] audioData, int offset, int length) {
		if (writePos == readPos) {
			length = 0;
		} else if (writePos - readPos >= length) {
			System.arraycopy(buffer, readPos, audioData, offset, length);
			readPos += length;
		} else {
			System.arraycopy(buffer, readPos, audioData, offset, writePos - readPos);
			length = writePos - readPos;
			readPos = writePos;
		}
		return length;
	}

	/**
	 * Operator 0 reads and any other value writes; returns 0 once releaseRecorder has set the
	 * buffer to null.
	 */
	private synchronized int readOrWriteBuffer(byte[] audioData, int offset, int byteCount, int operator) {
		int result = 0;
		if (buffer != null) {
			if (operator == 0) {
				result = readFromBuffer(audioData, offset, byteCount);
			} else {
				result = writeToBuffer(audioData, byteCount);
			}
		}

		return result;
	}

	/**
	 * 本地录音初始化
	 * @param strConfig
	 * @return 本地录音初始化的返回值
	 */
	@Override
	public int initRecorder(String strConfig) {
		CloudLog.i("BufferedAudioRecorder", "initRecorder(): enter");
		// Polls every 200 ms until releaseRecorder clears the flag, which must happen on another
		// thread or this loop never ends.
		while (initialized) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int bufferSize = 0;
		buffer = new byte[512 * 1024];
		readPos = 0;
		writePos = 0;
		
		// This result is returned to the caller and is also the loader's chunk size.
		bufferSize = recorder.initRecorder(strConfig);

		recorderBufferSize = bufferSize;

		if (loadThread != null) {
			// The previous loader is only told to stop, not joined.
			loadThread.cancel();
		}

		loadThread = new LoadVoiceDataThread(new CancelCallback());
		cancelRequested = false;

		initialized = true;
		 CloudLog.i("BufferedAudioRecorder", "initRecorder(): leave");
		return bufferSize;
	}

	/**
	 * 启动本地录音
	 * @throw IllegalStateException 如果录音类启动抛出异常
	 */
	@Override
	public void startRecorder() {
		 CloudLog.i("BufferedAudioRecorder", "startRecorder(): enter");
		recorder.startRecorder();
		// The highest Java thread priority favours capture over the consumer.
		loadThread.setPriority(Thread.MAX_PRIORITY);
		try {
			// A thread starts only once; a second startRecorder without a new initRecorder is
			// logged, and started is still set.
			loadThread.start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
		started = true;
		 CloudLog.i("BufferedAudioRecorder", "startRecorder(): leave");
	}

	@Override
	public int read(byte[] audioData, int offset, int byteCount) {
		// -1 means not started or a loader read error; 0 means no data yet, and the caller is then
		// delayed 50 ms to avoid a busy loop.
		int ret = -1;
		if (started && !cancelRequested) {

			ret = readOrWriteBuffer(audioData, offset, byteCount, 0);
			if (ret == 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 停止本地录音
	 */
	@Override
	public void stopRecorder() {
		 CloudLog.i("BufferedAudioRecorder", "stopRecorder(): enter");

		try {
			if (loadThread != null) {
				loadThread.cancel();
				// Joining lets the loader finish its last read and write before the wrapped
				// recorder stops.
				loadThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (recorder != null) {
			recorder.stopRecorder();
		}
		cancelRequested = false;
		started = false;
		 CloudLog.i("BufferedAudioRecorder", "stopRecorder(): leave");
	}

	/**
	 * 释放本地录音相关资源
	 */
	@Override
	public void releaseRecorder() {
		 CloudLog.i("BufferedAudioRecorder", "releaseRecorder(): enter");
		if (started) {
			stopRecorder();
		}
		
		if(recorder != null){
			recorder.releaseRecorder();			
		}
		
		// With the buffer null, reads and writes return 0 until initRecorder allocates again.
		buffer = null;
		readPos = 0;
		writePos = 0;
		System.gc();
		initialized = false;
		 CloudLog.i("BufferedAudioRecorder", "releaseRecorder(): leave");
	}

	final class LoadVoiceDataThread extends Thread {
		private volatile boolean loop = true;
		private CancelCallback callback = null;

		LoadVoiceDataThread(CancelCallback callback) {
			this.callback = callback;
		}

		final void cancel() {
			 CloudLog.i("BufferedAudioRecorder", "LoadVoiceDataThread: read recorder thread cancel!");
			loop = false;
		}

		@Override
		public final void run() {
			if (recorderBufferSize > 0) {
				byte[] audioData = new byte[recorderBufferSize];
				while (loop) {
					Arrays.fill(audioData, (byte) 0);
					int ret = recorder.read(audioData, 0, audioData.length);
					if (ret > 0) {
						readOrWriteBuffer(audioData, 0, ret, 1);

					} else {
						// A negative read sets the error flag, but the loop continues until
						// cancel; zero and negative results both wait 150 ms before retrying.
						if (ret < 0) {
							CloudLog
									.e("BufferedAudioRecorder", "LoadVoiceDataThread: read form AudioRecord error-->" + ret);
							callback.onCancel();
						}

						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}
				}

			}
		}
	}

	/**
	 * Lets the loader thread set the outer recorder's error flag.
	 */
	private class CancelCallback {
		public void onCancel() {
			cancelRequested = true;
		}

	}
}
