// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: plays a tone per character of
// the text (PCM written to AudioTrack) and reports its states to the listener.
package com.velvalia.hcicloudsdk.android.tts.player;

import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import standin.Speaker;

/**
 * In this stub, the player state is derived from ready and worker, so play starts only when idle.
 * Stop and release clear worker, which ends the tone loop. The render thread reports progress per
 * character, reports an error when Speaker.play returns a negative value, and calls the listener
 * off the main thread with END every time.
 */
public class TTSPlayer extends TTSCommonPlayer {
    private TTSPlayerListener listener;
    private boolean ready;
    private volatile Thread worker;

    public void init(String initConfig, TTSPlayerListener listener) {
        this.listener = listener;
        ready = true;
    }

    /** 0 not initialised, 1 idle, 2 playing. */
    public int getPlayerState() {
        return !ready ? 0 : worker != null ? 2 : 1;
    }

    public synchronized void play(final String text, String config) {
        if (getPlayerState() != 1) {
            return;
        }
        TtsConfig c = new TtsConfig();
        c.parseStringConfig(config);
        String speed = c.getParam("speed");
        final int perChar = Speaker.RATE / Math.max(1, speed == null ? 5 : Integer.parseInt(speed));
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                render(text, perChar);
            }
        });
        listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
        worker.start();
    }

    public synchronized void stop() {
        worker = null;
    }

    public synchronized void release() {
        worker = null;
        ready = false;
    }

    private void render(String text, int perChar) {
        final Thread me = Thread.currentThread();
        int error = Speaker.play(text, perChar, 8000, new Speaker.Listener() {
            @Override
            public boolean playing() {
                return worker == me;
            }

            @Override
            public void spoke(int index) {
                listener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, index, index + 1);
            }
        });
        if (error < 0) {
            listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_EXCEPTION, 1);
        }
        synchronized (this) {
            if (worker == me) {
                worker = null;
            }
        }
        listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
    }
}
