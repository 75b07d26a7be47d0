// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: the candidates of one recognition.
package com.velvalia.hcicloudsdk.common.asr;

import java.util.ArrayList;

public class AsrRecogResult {
    private final ArrayList<AsrRecogItem> recogItemList = new ArrayList<AsrRecogItem>();

    public ArrayList<AsrRecogItem> getRecogItemList() {
        return recogItemList;
    }
}
