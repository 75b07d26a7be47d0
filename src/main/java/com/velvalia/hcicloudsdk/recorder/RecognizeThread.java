/*
 * Base for recognition workers that own one ASR session: init starts the session from a config
 * string, and run picks a realtime or non-realtime loop supplied by a subclass, then stops the
 * session. Subclasses open and close audio capture through startAudioRecorder and
 * stopAudioRecorder. They report progress to the owning ASRCommonRecorder through the notify
 * methods, which also update its state. stop and cancel only set the protected state field to 1 or
 * 2; cancel also clears ready, which silences every later notification.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

public abstract class RecognizeThread implements Runnable {
    /**
     * init appends the session id, tying later log lines to one session.
     */
    private String logTag = "RecognizeThread ";

    protected String recogConfig;

    protected Session session;

    protected ASRCommonRecorder recorder;

    protected AudioRecorderInterface audioRecorder;

    protected volatile int state = 0;

    /**
     * True only when both collaborators were non-null; while false, no notification reaches the
     * recorder.
     */
    protected volatile boolean ready = false;

    protected byte[] audioBuffer;

    protected String engineParam;

    public RecognizeThread(ASRCommonRecorder recorder, AudioRecorderInterface audioRecorder) {

        if (recorder != null && audioRecorder != null) {
            this.recorder = recorder;
            this.audioRecorder = audioRecorder;
            ready = true;
        }
    }

    /**
     * Returns 0 without starting a session when config is null; otherwise returns the session
     * start result. The local state hides the field of the same name.
     */
    public int init(String config, String engineParam) {
        CloudLog.i(logTag, "init(): start");
        int state = 0;

        if (config == null) {
            state = 0;
        } else {

            CloudLog.v(logTag, "init(): recogConfig: " + config);
            this.recogConfig = config;
            this.engineParam = engineParam;

            session = new Session();
            state = HciCloudAsr.hciAsrSessionStart(recogConfig, session);

            CloudLog.v(logTag, "init(): session start: id " + session.getSessionId());

            logTag += session.getSessionId();
            CloudLog.i(logTag, "init(): stop");
        }

        return state;
    }

    @Override
    public void run() {
        // Unless init was given a config, run does nothing and no session is stopped.
        if (recogConfig != null) {
            AsrConfig config = new AsrConfig();
            config.parseStringConfig(recogConfig);
            String realtime = config.getParam("realtime");

            // Only yes or rt selects the realtime path; a missing or different value runs
            // non-realtime.
            boolean isRealtime = "yes".equals(realtime) || "rt".equals(realtime);

            if (isRealtime) {
                runRealtime();
            } else {
                runNonRealtime();
            }

            // Runs after either loop returns, whatever its outcome; a failure here is only logged.
            int resultCode = HciCloudAsr.hciAsrSessionStop(session);
            if (resultCode != 0) {
                CloudLog.e(logTag, "RecognizeThread session stop error: " + resultCode);
            }

        }

    }

    public void stop() {
        CloudLog.d(logTag, "stop(): enter");
        state = 1;
        CloudLog.d(logTag, "stop(): leave");
    }

    public void cancel() {
        CloudLog.d(logTag, "cancel(): enter");
        ready = false;
        state = 2;
        CloudLog.d(logTag, "cancel(): leave");
    }

    @Deprecated
    public void confirm(String confirmWord) {
    }

    /**
     * Reports the event as an error, then sets the recorder's state to 1.
     */
    protected final void notifyEvent(RecorderEvent event, int infoCode) {
        if (this.ready) {
            recorder.notifyError(event, infoCode);
            recorder.setState(1);
        }
    }

    protected final void notifyStateChanged(RecorderEvent state) {
        CloudLog.i(logTag, "notifyRecorderStateChange" + "state-->" + state.name());
        if (this.ready) {
            // BEGIN_RECORD sets state 2 and BEGIN_RECOGNIZE sets state 3 before notifying; the
            // four other listed events pass through without a state change, and any other event is
            // dropped.
            switch (state) {
                case RECORDER_EVENT_BEGIN_RECORD:
                    recorder.setState(2);
                    recorder.notifyStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);

                    break;
                case RECORDER_EVENT_BEGIN_RECOGNIZE:
                    recorder.setState(3);
                    recorder.notifyStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);

                    break;
                case RECORDER_EVENT_HAVING_VOICE:
                case RECORDER_EVENT_NO_VOICE_INPUT:
                case RECORDER_EVENT_VOICE_BUFFER_FULL:
                case RECORDER_EVENT_END_RECORD:
                    recorder.notifyStateChange(state);
                    break;
                default:
                    break;
            }
        }
    }

    protected final void notifyVoiceData(byte[] data) {

    	if (this.ready) {
			int volume = Volume.calculateVolume(data, 16);
			recorder.notifyRecording(data, volume);
		}
    }

    protected abstract void runRealtime();

    protected abstract void runNonRealtime();

    /**
     * Initialises capture with the audioFormat value from the recognition config, then starts it.
     * Returns -1 after a device error, with info 0 when init returns -1 and info 1 when start
     * throws IllegalStateException; otherwise returns init's result.
     */
    protected final int startAudioRecorder() {
        CloudLog.i(logTag, "startRecorder(): enter");
        int ret = -1;
        AsrConfig config = new AsrConfig();
        config.parseStringConfig(recogConfig);
        String audioFormat = config.getParam("audioFormat");

        ret = audioRecorder.initRecorder(audioFormat);

        if (ret == -1) {
            notifyEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, 0);
            ret = -1;
        } else {
            CloudLog.i(logTag, "startRecorder(): local recorder init success");
            try {
                audioRecorder.startRecorder();
                CloudLog.i(logTag, "startRecorder(): local recorder start success");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                notifyEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, 1);
                ret = -1;
            }
        }
        CloudLog.i(logTag, "startRecorder(): leave");
        return ret;
    }

    /**
     * Capture is stopped before its resources are released.
     */
    protected final void stopAudioRecorder() {
        audioRecorder.stopRecorder();
        audioRecorder.releaseRecorder();
    }

}
