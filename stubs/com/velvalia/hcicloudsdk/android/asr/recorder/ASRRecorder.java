// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: records through AudioRecord
// and takes the recorded bytes, read as UTF-8 text, as the recognised result.
package com.velvalia.hcicloudsdk.android.asr.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.velvalia.hcicloudsdk.recorder.RecorderEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class ASRRecorder {
    private static final int RATE = 16000;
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
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
            rec.release();
            state = 1;
            listener.onRecorderEventError(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, 0);
            return;
        }
        rec.startRecording();
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        long begin = System.currentTimeMillis();
        while (state == 2) {
            int n = rec.read(buf, 0, buf.length);
            if (n > 0) {
                out.write(buf, 0, n);
                byte[] chunk = new byte[n];
                System.arraycopy(buf, 0, chunk, 0, n);
                listener.onRecorderRecording(chunk, volume(chunk));
            }
            // keep to real time where reads do not block
            long ahead = out.size() * 1000L / (RATE * 2) - (System.currentTimeMillis() - begin);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        rec.stop();
        rec.release();
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        state = 1;
        // nothing heard (silence reads as zero bytes): recognition completes with no item
        AsrRecogResult result = new AsrRecogResult();
        if (text.length() > 0) {
            result.getRecogItemList().add(new AsrRecogItem(text));
        }
        listener.onRecorderEventRecogFinsh(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE, result);
        listener.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE);
    }

    /** Mean level of the 16-bit samples on a 0..10 scale. */
    private static int volume(byte[] pcm) {
        long sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return pcm.length < 2 ? 0 : (int) (sum * 10 / (pcm.length / 2) / 32768);
    }
}
