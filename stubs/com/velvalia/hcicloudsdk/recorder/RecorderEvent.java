// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: what an ASRRecorder reports.
package com.velvalia.hcicloudsdk.recorder;

public enum RecorderEvent {
    RECORDER_EVENT_BEGIN_RECORD,
    RECORDER_EVENT_HAVING_VOICE,
    RECORDER_EVENT_BEGIN_RECOGNIZE,
    RECORDER_EVENT_RECOGNIZE_PROCESS,
    RECORDER_EVENT_RECOGNIZE_COMPLETE,
    RECORDER_EVENT_NO_VOICE_INPUT,
    RECORDER_EVENT_DEVICE_ERROR
}
