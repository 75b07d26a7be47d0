/*
 * Shared by the speech SDK stand-ins (the SDKs can't be had): speaks a text as a tone per
 * character, 16 kHz mono 16-bit PCM written to AudioTrack, while the caller wants more.
 */
package standin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Speaker {
    public static final int RATE = 16000;

    public interface Listener {
        /** false stops before the next character */
        boolean playing();

        /** the character at this index has been written */
        void spoke(int index);
    }

    /** Plays perChar samples per character at the amplitude; AudioTrack's error code, or 0. */
    public static int play(String text, int perChar, int amplitude, Listener listener) {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, perChar * 2, AudioTrack.MODE_STREAM);
        track.play();
        byte[] pcm = new byte[perChar * 2];
        int written = 0;
        for (int i = 0; i < text.length() && written >= 0 && listener.playing(); i++) {
            double hz = 200 + text.charAt(i) % 400;
            for (int j = 0; j < perChar; j++) {
                short v = (short) (amplitude * Math.sin(2 * Math.PI * hz * j / RATE));
                pcm[2 * j] = (byte) v;
                pcm[2 * j + 1] = (byte) (v >> 8);
            }
            written = track.write(pcm, 0, pcm.length);
            if (written >= 0) {
                listener.spoke(i);
            }
        }
        track.stop();
        track.release();
        return Math.min(written, 0);
    }
}
