/*
 * Pairs a VAD state code with the audio bytes that go with it, as plain mutable fields with no
 * validation.
 */
package com.velvalia.hcicloudsdk.recorder;

public class VoiceCheckResult {

	/**
	 * State codes run from 0 to 5; the setter accepts any int, so callers must keep to these
	 * values.
	 */
	public static final int VAD_DETECTING = 0;
	public static final int VAD_USER_STOP = 1;
	public static final int VAD_BUFF_FULL = 2;
	public static final int VAD_VOICE_BEGIN = 3;
	public static final int VAD_VOICE_END = 4;
	public static final int VAD_NO_VOICE_INPUT = 5;

	private int voiceCheckState;
	private byte[] voiceData;

	/**
	 * VAD检测的状态标记
	 * 
	 * @return VAD_DETECTING:VAD检测中 VAD_USER_STOP:用户暂停录音
	 *         VAD_BUFF_FULL:本地语音缓冲区满 VAD_VOICE_BEGIN:VAD检测到语音开始
	 *         VAD_VOICE_END:VAD检测到语音结束 VAD_NO_VOICE_INPUT:VAD检测无语音输入
	 */
	public int getVoiceCheckState() {
		return voiceCheckState;
	}

	public void setVoiceCheckState(int voiceCheckState) {
		this.voiceCheckState = voiceCheckState;
	}

	public byte[] getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(byte[] voiceData) {
		this.voiceData = voiceData;
	}

}
