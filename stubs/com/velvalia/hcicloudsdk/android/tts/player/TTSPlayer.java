// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: plays a tone per character of
// the text (PCM written to AudioTrack) and reports its states to the listener.
package com.velvalia.hcicloudsdk.android.tts.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {
    private static final int RATE = 16000;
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
        final int perChar = RATE / Math.max(1, speed == null ? 5 : Integer.parseInt(speed));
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
        Thread me = Thread.currentThread();
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, perChar * 2, AudioTrack.MODE_STREAM);
        track.play();
        byte[] pcm = new byte[perChar * 2];
        for (int i = 0; i < text.length() && worker == me; i++) {
            double hz = 200 + text.charAt(i) % 400;
            for (int j = 0; j < perChar; j++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * hz * j / RATE));
                pcm[2 * j] = (byte) v;
                pcm[2 * j + 1] = (byte) (v >> 8);
            }
            if (track.write(pcm, 0, pcm.length) < 0) {
                listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_EXCEPTION, 1);
                break;
            }
            listener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, i, i + 1);
        }
        track.stop();
        track.release();
        synchronized (this) {
            if (worker == me) {
                worker = null;
            }
        }
        listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
    }
}
