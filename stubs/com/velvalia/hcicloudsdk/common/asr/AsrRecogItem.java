// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: one recognised text.
package com.velvalia.hcicloudsdk.common.asr;

public class AsrRecogItem {
    private final String recogResult;

    public AsrRecogItem(String recogResult) {
        this.recogResult = recogResult;
    }

    public String getRecogResult() {
        return recogResult;
    }
}
