// Plain stand-in for the iFlytek speech SDK, which can't be had: shows the text and plays a tone per
// character of it (PCM written to AudioTrack), then reports the end to the listener.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.speech.SpeechError;

import standin.Speaker;

public class SynthesizerDialog extends Dialog {
    private final TextView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SynthesizerDialogListener listener;
    private String text = "";
    private int volume = 50;
    private int speed = 50;
    private volatile Thread worker;

    public SynthesizerDialog(Context context, String params) {
        super(context);
        view = new TextView(context);
        setContentView(view);
    }

    public void setListener(SynthesizerDialogListener listener) {
        this.listener = listener;
    }

    /** The stand-in has a single voice; the name is not used. */
    public void setVoiceName(String name) {
    }

    /** 0..100 */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** 0..100; 50 gives a fifth of a second per character. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setText(String text, String params) {
        this.text = text;
    }

    @Override
    protected void onStart() {
        super.onStart();
        view.setText(text);
        final String words = text;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                render(words);
            }
        });
        worker.start();
    }

    @Override
    protected void onStop() {
        worker = null;
        super.onStop();
    }

    private void render(String words) {
        final Thread me = Thread.currentThread();
        int perChar = Speaker.RATE * 10 / Math.max(1, speed);
        int amplitude = 160 * Math.min(100, Math.max(0, volume));
        int written = Speaker.play(words, perChar, amplitude, new Speaker.Listener() {
            @Override
            public boolean playing() {
                return worker == me;
            }

            @Override
            public void spoke(int index) {
            }
        });
        final SpeechError error = written < 0 ? new SpeechError(written) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (worker == me) {
                    worker = null;
                    listener.onEnd(error);
                }
            }
        });
    }
}
