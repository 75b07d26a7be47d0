/*
 * Plays a sound with Android MediaPlayer, from a file path if one is set and otherwise from a raw
 * resource id. Each play releases the previous player and builds a new one, so play can be called
 * repeatedly. stop releases the player, and isPlaying reports false when none exists.
 */
package cn.gardario.asr.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {
	private int resId;
	private String filePath;
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener completionListener;

	private Context context;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	/**
	 * The two sources exclude each other: setting one clears the other.
	 */
	public void setResId(int resId) {
		this.filePath = null;
		this.resId = resId;
	}

	public void setFilePath(String filePath) {
		this.resId = 0;
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getResId() {
		return resId;
	}

	public void setCompletionListener(
			MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public MediaPlayer.OnCompletionListener getCompletionListener() {
		return completionListener;
	}

	/**
	 * 公开方法，播放音频。
	 */
	public void play() {
		// Releases any earlier player first so that only one MediaPlayer is held. Errors from
		// preparing or starting are printed, and playback then does not happen.
		stop();
		try {
			prepareSource();
			player.setOnCompletionListener(getCompletionListener());
			player.start();
			player.setLooping(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 公开方法，停止播放。
	 */
	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	/**
	 * 准备播放器资源，如有外部file使用外部的，没有就用内置resId。
	 * 
	 * @throws IOException
	 */
	private void prepareSource() throws IOException {
		if (filePath != null) {
			player = new MediaPlayer();
			FileInputStream in = new FileInputStream(new File(filePath));
			try {
				player.setDataSource(in.getFD());
			} finally {
				in.close();
			}
			player.prepare();
		} else if (getResId() != 0) {
			player = MediaPlayer.create(context, getResId());
		}
	}
	/**
	 * 公开方法，是否正在播放
	 */
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}
}
