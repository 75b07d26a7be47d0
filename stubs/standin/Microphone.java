/*
 * Shared by the speech SDK stand-ins (the SDKs can't be had): records 16 kHz mono 16-bit PCM
 * through AudioRecord, kept to real time where reads do not block, while the caller wants more,
 * and reads what was heard as text.
 */
package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Microphone {
    private static final int RATE = 16000;

    public interface Listener {
        /** false ends the recording */
        boolean recording();

        /** a chunk heard, with its mean level as a percentage of full scale */
        void heard(byte[] pcm, int volume);
    }

    /** All that was heard, or null when the microphone can't be opened. */
    public static byte[] record(Listener listener) {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
            rec.release();
            return null;
        }
        rec.startRecording();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        long begin = System.currentTimeMillis();
        while (listener.recording()) {
            int n = rec.read(buf, 0, buf.length);
            if (n > 0) {
                out.write(buf, 0, n);
                byte[] chunk = new byte[n];
                System.arraycopy(buf, 0, chunk, 0, n);
                listener.heard(chunk, volume(chunk));
            }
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
        return out.toByteArray();
    }

    /** The recorded bytes read as UTF-8 text; silence (zero bytes) is no text, wherever it falls. */
    public static String text(byte[] heard) {
        return new String(heard, StandardCharsets.UTF_8).replace("\0", "").trim();
    }

    private static int volume(byte[] pcm) {
        long sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return pcm.length < 2 ? 0 : (int) (sum * 100 / (pcm.length / 2) / 32768);
    }
}
