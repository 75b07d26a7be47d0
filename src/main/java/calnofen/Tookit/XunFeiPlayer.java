/*
 * Drives a SynthesizerDialog for text-to-speech playback: the constructor (or setContext) builds
 * the dialog with the app id and the end listener, InitializePlayer stores voices, volume, speed
 * and the auto-play flag, and PlayText applies them and shows the dialog. The one-argument
 * PlayText decides the language with Tool.Ischinese and only plays text it accepts, showing a
 * toast otherwise. The two-argument form picks the Chinese or English voice from the caller's
 * flag. autoPlay is only stored, returned and logged here.
 */
package calnofen.Tookit;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.speech.SpeechError;
import com.iflytek.ui.SynthesizerDialog;
import com.iflytek.ui.SynthesizerDialogListener;

public class XunFeiPlayer {
	private SynthesizerDialog dialog;
	private Context context;
	private String chiSpeaker;
	private String engSpeaker;
	private int volume;
	private int speed;
	private boolean autoPlay;
	public static final String XunFei_ID = "appid=YOUR_XUNFEI_APPID";
	
	/**
	 * Closes the dialog when synthesis ends without an error; on an error the dialog stays open.
	 */
	SynthesizerDialogListener synListener = new SynthesizerDialogListener()  
	{  
	  
		@Override  
		 public void onEnd(SpeechError error)  
		  {  
			if (error == null)
				dialog.cancel();  
		  }           
	};  
	public XunFeiPlayer(Context _context)
	{
		context = _context;
		dialog = new SynthesizerDialog(context, XunFei_ID);//显示播放框
		dialog.setListener(synListener);  //设置回调          
	}
	public void InitializePlayer(String chi, String eng, int _volume, int _speed, boolean bPlay)
	{
		chiSpeaker = chi;
		engSpeaker = eng;
		volume = _volume;
		speed = _speed;
		autoPlay = bPlay;
	}
	public void PlayText(String text)
	{
		boolean IsChinese = Tool.Ischinese(text);
		if(IsChinese)
		{
			dialog.setVoiceName(chiSpeaker);//种类  
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
		}
		else
		{
			Toast.makeText(context, "该功能暂未提供，敬请期待。", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.setVolume(volume);
		dialog.setSpeed(speed);
		// Empty text shows a toast instead of opening the dialog.
		if (text != null && text.length() != 0)
		{
			dialog.setText(text, null);
			dialog.show();
		}
		else
			Toast.makeText(context, "没有要播放的内容", Toast.LENGTH_SHORT).show();
	}
	public void PlayText(String text, boolean IsChinese)
	{
		if(IsChinese)
		{
			dialog.setVoiceName(chiSpeaker);//种类  
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
		}
		else
		{
			dialog.setVoiceName(engSpeaker);//种类
			System.out.println("播放的是英文，播音人：" + engSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
		}
		dialog.setVolume(volume);
		dialog.setSpeed(speed);
		if (text != null && text.length() != 0)
		{
			dialog.setText(text, null);
			dialog.show();
		}
		else
			Toast.makeText(context, "没有要播放的内容", Toast.LENGTH_SHORT).show();
	}
	public void setContext(Context _context)
	{
		context = _context;
		// Rebuilds the dialog against the new context; voice, volume and speed live only in fields
		// and are applied again on the next PlayText.
		dialog = new SynthesizerDialog(context, XunFei_ID);//显示播放框
		dialog.setListener(synListener);  //设置回调 
	}
	public  boolean IsAutoPlay()
	{
		return autoPlay;
	}
	public  void setIsAutoPlay(boolean val)
	{
		autoPlay = val;
	}
	public String getChiSpeaker() {
		return chiSpeaker;
	}

	public void setChiSpeaker(String _chiSpeaker) {
		chiSpeaker = _chiSpeaker;
	}

	public String getEngSpeaker() {
		return engSpeaker;
	}

	public void setEngSpeaker(String _engSpeaker) {
		engSpeaker = _engSpeaker;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int _volume) {
		volume = _volume;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int _speed) {
		speed = _speed;
	}
}
