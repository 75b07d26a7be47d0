// Plain stand-in for the iFlytek speech SDK, which can't be had: one recognised text.
package com.iflytek.speech;

public class RecognizerResult {
    public String text;

    public RecognizerResult(String text) {
        this.text = text;
    }
}
