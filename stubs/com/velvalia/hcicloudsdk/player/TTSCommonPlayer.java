// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: the events a TTS player reports.
package com.velvalia.hcicloudsdk.player;

public class TTSCommonPlayer {
    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN,
        PLAYER_EVENT_PROGRESS,
        PLAYER_EVENT_END,
        PLAYER_EVENT_EXCEPTION
    }
}
