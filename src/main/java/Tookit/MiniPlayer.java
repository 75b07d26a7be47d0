/*
 * Speaks text through the imported TextToSpeech engine. One shared PlayOption holds the language,
 * speed, pitch and speaker, and each setter changes it and then hands the whole option to the
 * engine again. Volume instead goes to the device's music stream through AudioManager, and the
 * autoPlay flag is only stored here for callers to read.
 */
package Tookit;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import com.draleria.ttsplayer.OnReadListener;
import com.draleria.ttsplayer.PlayOption;
import com.draleria.ttsplayer.TextToSpeech;

public class MiniPlayer {
	
	private AudioManager am;
	PlayOption playOption;
	private TextToSpeech tts;
	private Context mContext;
	/**
	 * Passed as the queue mode to speak.
	 */
	protected static final int QUEUE_FLUSH = 0;
	private boolean autoPlay;
	
	public  MiniPlayer(Context context)
	{
		mContext = context;
		am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
		playOption = new PlayOption();
		//设置语言类型
		playOption.setLanguageType(3);
		tts = new TextToSpeech(context, playOption);
		tts.setOnReadListener(new OnReadListener() {
			
			@Override
			public void onStop(int method) {
				
			}
			
			@Override
			public void onSettingChange() {
				
			}
			
			@Override
			public void onReadEnd(boolean isSpeaking)
			{
				if(isSpeaking)
				{
					tts.stopPlay();
				}
				
			}
			
			@Override
			public void onInitEnginError(int ErrorCode) {	
			}
			
			@Override
			public void onError(int ErrorCode) {

			}
		});

	}
	
	
    /**
     * Pitch, speed and speaker each call settingChange, so initialising pushes the options to the
     * engine three times; volume and autoPlay do not touch it.
     */
    public void InitializePlayer(int volumn,int speed,int pitch,int sex,boolean auto)
    {
 	   this.setPitch(pitch);
 	   this.setVolumn(volumn);
 	   this.setSpeed(speed);
 	   this.setSpeaker(sex);
 	   this.setAutoPlay(auto);
    }
    
    public void setAutoPlay(boolean auto)
    {
    	autoPlay = auto;
    }
	
    public boolean IsAutoPlay()
    {
    	return autoPlay;
    }
    
	public void setSpeed(int speed)
	{
		playOption.setReadSpeed(speed);
		tts.settingChange(playOption);
	}
	
	public void setPitch(int pitch)
	{
		playOption.setPitch(pitch);
		tts.settingChange(playOption);
	}
	
	public void setVolumn(int volumn)
	{
		// Changes the system music stream volume for the whole device, not just for this player's
		// speech.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	public void setSpeaker(int speaker)
	{
		playOption.setSpeaker(speaker);
		tts.settingChange(playOption);
	}
	
	public void playText(String text)
	{
		// Null or empty text shows a short toast instead of calling the engine.
		if(text == null || text.length() == 0)
		{
			Toast.makeText(mContext, "没有要播放的内容", Toast.LENGTH_SHORT).show();
		}
		else
		{
			tts.speak(text, QUEUE_FLUSH);
		}
	}
}
