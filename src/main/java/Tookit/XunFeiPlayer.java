/*
 * Speaks text through an iFlytek SynthesizerDialog. The constructor or setContext builds the
 * dialog for a context and attaches a listener that cancels it after synthesis ends without error.
 * InitializePlayer or the setters store the speaker names, volume and speed, and each PlayText
 * call applies them to the dialog, picking the Chinese or English speaker either from
 * Tool.Ischinese or from the caller's flag. Here autoPlay is only stored, returned and logged.
 */
package Tookit;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.speech.SpeechError;
import com.iflytek.ui.SynthesizerDialog;
import com.iflytek.ui.SynthesizerDialogListener;

public class XunFeiPlayer {

	public static final String XunFei_ID = "appid=YOUR_APP_ID";
	private Context context;
	private SynthesizerDialog dialog;
	private boolean autoPlay;
	private String chiSpeaker;
	private String engSpeaker;
	private int volume;
	private int speed;

	/**
	 * Cancels the dialog only when synthesis ends without an error. On an error the dialog stays
	 * open.
	 */
	SynthesizerDialogListener synListener = new SynthesizerDialogListener() {

		@Override
		public void onEnd(SpeechError error) {
			if (error == null) {
				dialog.cancel();
			}
		}
	};

	/**
	 * 
	 * @param _context
	 *            Activity
	 */
	public XunFeiPlayer(Context _context) {
		this.context = _context;

		dialog = new SynthesizerDialog(context, XunFei_ID);
		dialog.setListener(synListener);
	}

	/**
	 * Must run before PlayText. Otherwise the speakers stay null and volume and speed stay 0.
	 */
	public void InitializePlayer(String _chiSpeaker, String _engSpeaker,
			int _volume, int _speed, boolean _autoPlay) {
		chiSpeaker = _chiSpeaker;
		engSpeaker = _engSpeaker;
		volume = _volume;
		speed = _speed;
		autoPlay = _autoPlay;

	}

	/**
	 * 
	 * @param Words
	 *            播放文字
	 */
	public void PlayText(String Words) {

		// The voice is picked from the text itself: any character outside Tool.Ischinese's ranges
		// selects engSpeaker. Latin-only text such as "Hello" passes that check, so it gets
		// chiSpeaker.
		if (Tool.Ischinese(Words)) {
			dialog.setVoiceName(chiSpeaker);
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:"
					+ speed + ",自动：" + autoPlay);
		} else {
			System.out.println("播放的是英文，播音人：" + engSpeaker + ",音量:" + volume + ",语速:"
					+ speed + ",自动：" + autoPlay);
			dialog.setVoiceName(engSpeaker);
		}

		dialog.setVolume(volume);
		dialog.setSpeed(speed);

		// Volume, speed and voice are already applied. Empty text only shows a toast and never
		// opens the dialog.
		if (Words == null || Words.length() == 0) {
			Toast.makeText(context, "没有要播放的内容", Toast.LENGTH_SHORT).show();
		} else {
			dialog.setText(Words, null);
			dialog.show();
		}
	}

	/**
	 * 
	 * @param Words
	 *            播放文字
	 * @param IsChinese
	 *            true:中文 false:英文
	 */
	public void PlayText(String Words, boolean IsChinese) {
		// The caller's flag picks the speaker directly, so no character scan is done.
		if (IsChinese) {
			dialog.setVoiceName(chiSpeaker);
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:"
					+ speed + ",自动：" + autoPlay);
		} else {
			System.out.println("播放的是英文，播音人：" + engSpeaker + ",音量:" + volume + ",语速:"
					+ speed + ",自动：" + autoPlay);
			dialog.setVoiceName(engSpeaker);
		}

		dialog.setVolume(volume);
		dialog.setSpeed(speed);

		if (Words == null || Words.length() == 0) {
			Toast.makeText(context, "没有要播放的内容", Toast.LENGTH_SHORT).show();
		} else {
			dialog.setText(Words, null);
			dialog.show();
		}
	}

	/**
	 * Rebuilds the dialog for the new context and reattaches the listener. The speaker, volume and
	 * speed fields are kept and applied again on the next PlayText.
	 */
	public void setContext(Context _context) {
		this.context = _context;

		dialog = new SynthesizerDialog(context, XunFei_ID);
		dialog.setListener(synListener);
	}

	public boolean IsAutoPlay() {
		return autoPlay;
	}

	public void setIsAutoPlay(boolean _autoPlay) {
		this.autoPlay = _autoPlay;
	}

	public String getChiSpeaker() {
		return chiSpeaker;
	}

	public void setChiSpeaker(String _chiSpeaker) {
		this.chiSpeaker = _chiSpeaker;
	}

	public String getEngSpeaker() {
		return engSpeaker;
	}

	public void setEngSpeaker(String _engSpeaker) {
		this.engSpeaker = _engSpeaker;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int _volume) {
		this.volume = _volume;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int _speed) {
		this.speed = _speed;
	}

}
