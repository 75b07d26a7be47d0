// Plain stand-in for the iFlytek speech SDK, which can't be had: records through AudioRecord while
// shown; its button ends the recording and hands the recorded bytes, read as UTF-8 text with
// silence (zero bytes) left out, to the listener.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import standin.Microphone;

/**
 * In this stub, onStart clears the buffer and starts a worker thread that appends every recorded
 * chunk until the worker field no longer names it; the button or onStop clears that field. The
 * button then reads the buffer as text, dismisses the dialog, and reports either SpeechError(1)
 * when nothing was heard or a single last result followed by onEnd(null).
 */
public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private volatile Thread worker;

    public RecognizerDialog(Context context, String params) {
        super(context);
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecognize();
            }
        });
        setContentView(done);
    }

    /** The stand-in has a single engine; the choice is not used. */
    public void setEngine(String engine, String params, String grammar) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        synchronized (heard) {
            heard.reset();
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        worker.start();
    }

    @Override
    protected void onStop() {
        worker = null;
        super.onStop();
    }

    private void finishRecognize() {
        worker = null;
        String text;
        synchronized (heard) {
            text = Microphone.text(heard.toByteArray());
        }
        dismiss();
        if (text.length() == 0) {
            listener.onEnd(new SpeechError(1));
            return;
        }
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(new RecognizerResult(text));
        listener.onResults(results, true);
        listener.onEnd(null);
    }

    private void record() {
        final Thread me = Thread.currentThread();
        Microphone.record(new Microphone.Listener() {
            @Override
            public boolean recording() {
                return worker == me;
            }

            @Override
            public void heard(byte[] pcm, int volume) {
                synchronized (heard) {
                    heard.write(pcm, 0, pcm.length);
                }
            }
        });
    }
}
