// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: TTSPlayer's callbacks (called off the main thread).
package com.velvalia.hcicloudsdk.player;

public interface TTSPlayerListener {
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int start, int end);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);
}
