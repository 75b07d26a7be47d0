// Plain stand-in for the USC speech SDK, which can't be had: a VoiceDialog that records through
// AudioRecord until the user presses 说完了, and takes the recorded bytes, read as UTF-8 text,
// as the recognised result. It passes the text on sentence by sentence, through the language's
// ResultFormatter, then ends with onEnd(null); a cancel ends with onEnd(error).
package cn.gardario.basic;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cn.gardario.asr.util.EnglishResultFormatter;
import cn.gardario.asr.util.MandarinResultFormatter;
import cn.gardario.asr.util.PassThroughFormatter;
import cn.gardario.asr.util.ResultFormatter;
import cn.gardario.common.USCError;
import cn.gardario.ui.VoiceDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class USCRecognizerDialog extends VoiceDialog {
    public static final int ERROR_CANCELLED = -1;
    private static final int RATE = 16000;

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

    private void record(int current) {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
            rec.release();
            post(current, new Runnable() {
                @Override
                public void run() {
                    showOption("录音设备不可用", false);
                }
            });
            return;
        }
        rec.startRecording();
        post(current, new Runnable() {
            @Override
            public void run() {
                showListening();
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        long begin = System.currentTimeMillis();
        while (session == current && !sayOver) {
            int n = rec.read(buf, 0, buf.length);
            if (n > 0) {
                out.write(buf, 0, n);
                final int volume = volume(buf, n);
                post(current, new Runnable() {
                    @Override
                    public void run() {
                        setVolume(volume);
                    }
                });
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
        // silence reads as zero bytes, which are no text
        final String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\0", "").trim();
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

    /** Mean level of the 16-bit samples as a percentage of full scale. */
    private static int volume(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return length < 2 ? 0 : (int) (sum * 100 / (length / 2) / 32768);
    }
}
