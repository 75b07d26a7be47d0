// Plain stand-in for the USC speech SDK, which can't be had: a VoiceDialog that records through
// AudioRecord until the user presses 说完了, and takes the recorded bytes, read as UTF-8 text,
// as the recognised result. It passes the text on sentence by sentence, through the language's
// ResultFormatter, then ends with onEnd(null); a cancel ends with onEnd(error).
package cn.gardario.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.gardario.asr.util.EnglishResultFormatter;
import cn.gardario.asr.util.MandarinResultFormatter;
import cn.gardario.asr.util.PassThroughFormatter;
import cn.gardario.asr.util.ResultFormatter;
import cn.gardario.common.USCError;
import cn.gardario.ui.VoiceDialog;

import standin.Microphone;

public class USCRecognizerDialog extends VoiceDialog {
    public static final int ERROR_CANCELLED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private USCRecognizerDialogListener listener;
    private ResultFormatter formatter = new PassThroughFormatter();
    /** Bumped by each recording and by stop, so a recording thread that is no longer current reports nothing. */
    private volatile int session;
    private volatile boolean sayOver;
    /** Main thread only: whether onEnd has been called for this showing. */
    private boolean ended = true;

    public USCRecognizerDialog(Context context, String appKey) {
        super(context, null);
    }

    /** The stand-in recognises every engine the same way. */
    public void setEngine(String engine) {
    }

    /** The stand-in recognises every language the same way; the language picks the results' formatter. */
    public void setLanguage(String language) {
        formatter = "chinese".equals(language) ? new MandarinResultFormatter()
                : "english".equals(language) ? new EnglishResultFormatter() : new PassThroughFormatter();
    }

    public void setListener(USCRecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        ended = false;
        showRecording();
        super.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRecording();
    }

    @Override
    public void onInitRecorder() {
        super.onInitRecorder();
        startRecording();
    }

    @Override
    public void onSayOver() {
        super.onSayOver();
        sayOver = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        session++;
        if (!ended) {
            ended = true;
            if (listener != null) {
                listener.onEnd(new USCError(ERROR_CANCELLED, "cancelled"));
            }
        }
    }

    private void startRecording() {
        sayOver = false;
        final int current = ++session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(current);
            }
        }).start();
    }

    /** Runs r on the main thread if the recording that asks for it is still current. */
    private void post(final int current, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session == current) {
                    r.run();
                }
            }
        });
    }

    private void record(final int current) {
        post(current, new Runnable() {
            @Override
            public void run() {
                showListening();
            }
        });
        byte[] heard = Microphone.record(new Microphone.Listener() {
            @Override
            public boolean recording() {
                return session == current && !sayOver;
            }

            @Override
            public void heard(byte[] pcm, final int volume) {
                post(current, new Runnable() {
                    @Override
                    public void run() {
                        setVolume(volume);
                    }
                });
            }
        });
        if (heard == null) {
            post(current, new Runnable() {
                @Override
                public void run() {
                    showOption("录音设备不可用", false);
                }
            });
            return;
        }
        final String text = Microphone.text(heard);
        post(current, new Runnable() {
            @Override
            public void run() {
                deliver(text);
            }
        });
    }

    private void deliver(String text) {
        if (text.length() == 0) {
            showOption("没有听到声音", false);
            return;
        }
        ended = true;
        String[] pieces = text.split("(?<=[。！？!?.\\n])");
        formatter.reset();
        for (int i = 0; i < pieces.length; i++) {
            boolean last = i == pieces.length - 1;
            if (listener != null) {
                listener.onResult(last ? formatter.formatFinal(pieces[i]) : formatter.format(pieces[i]), last);
            }
        }
        cancel();
        if (listener != null) {
            listener.onEnd(null);
        }
    }
}
