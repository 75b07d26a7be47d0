// Plain stand-in for the iFlytek speech SDK, which can't be had: why a dialog ended without a result.
package com.iflytek.speech;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SpeechError " + errorCode;
    }
}
