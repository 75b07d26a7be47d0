// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: ASRRecorder's callbacks (called off the main thread).
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;

public interface ASRRecorderListener {
    void onRecorderEventError(RecorderEvent recorderEvent, int errorCode);

    void onRecorderEventRecogFinsh(RecorderEvent recorderEvent, AsrRecogResult result);

    void onRecorderEventStateChange(RecorderEvent recorderEvent);

    void onRecorderRecording(byte[] volumedata, int volume);

    void onRecorderEventRecogProcess(RecorderEvent recorderEvent, AsrRecogResult result);
}
