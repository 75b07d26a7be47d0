// Plain stand-in for the iFlytek speech SDK, which can't be had: SynthesizerDialog's callback (on the main thread).
package com.iflytek.ui;

import com.iflytek.speech.SpeechError;

public interface SynthesizerDialogListener {
    void onEnd(SpeechError error);
}
