// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: records through AudioRecord
// and takes the recorded bytes, read as UTF-8 text with silence (zero bytes) left out, as the
// recognised result.
package com.velvalia.hcicloudsdk.android.asr.recorder;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.velvalia.hcicloudsdk.recorder.RecorderEvent;

import standin.Microphone;

public class ASRRecorder {
    private ASRRecorderListener listener;
    /** 0 not initialised, 1 idle, 2 recording, 3 recognising. */
    private volatile int state = 0;

    public void init(String initConfig, ASRRecorderListener listener) {
        this.listener = listener;
        state = 1;
    }

    public int getRecorderState() {
        return state;
    }

    public void start(String config, String grammar) {
        if (state != 1) {
            return;
        }
        state = 2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }).start();
    }

    public void stopAndRecog() {
        if (state == 2) {
            state = 3;
        }
    }

    private void record() {
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
        byte[] heard = Microphone.record(new Microphone.Listener() {
            private boolean voice;

            @Override
            public boolean recording() {
                return state == 2;
            }

            @Override
            public void heard(byte[] pcm, int volume) {
                if (!voice && Microphone.text(pcm).length() > 0) {
                    voice = true;
                    listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_HAVING_VOICE);
                }
                // the SDK reports the level on a 0..10 scale
                listener.onRecorderRecording(pcm, volume / 10);
            }
        });
        if (heard == null) {
            state = 1;
            listener.onRecorderEventError(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, 0);
            return;
        }
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
        String text = Microphone.text(heard);
        state = 1;
        // nothing heard (silence reads as zero bytes): recognition completes with no item
        AsrRecogResult result = new AsrRecogResult();
        if (text.length() > 0) {
            result.getRecogItemList().add(new AsrRecogItem(text));
        }
        listener.onRecorderEventRecogFinsh(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE, result);
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE);
    }
}
