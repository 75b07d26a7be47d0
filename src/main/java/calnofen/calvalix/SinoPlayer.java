/*
 * Plays text aloud through the hcicloud TTSPlayer. The constructor loads account info, initialises
 * the system helper and, only if its init returns 0, calls initPlayer, which reports success when
 * the player reaches state 1; failures are logged or shown as a toast. Each PlayText builds a
 * fresh TtsConfig, stops a busy player and plays only from state 1. onDestroy releases both the
 * player and the helper.
 */
package calnofen.calvalix;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import calnofen.Tookit.Tool;
import calvalix.AccountInfo;
import calvalix.HciCloudSysHelper;

public class SinoPlayer {
	private final String TAG = "sino player";
	private Context context;
    private TtsConfig ttsConfig = null;
    private TTSPlayer mTtsPlayer = null;
    private AccountInfo mAccountInfo = null;
    private HciCloudSysHelper mHciCloudSysHelper;
    /**
     * Sent as the capKey for Chinese text; it can be replaced through setChiSpeaker.
     */
    private String chiSpeaker = "tts.cloud.wangjing"; //作为默认
    private int volume;
	private int speed;
    private boolean autoPlay;
    public void onDestroy() {		
		if (mTtsPlayer != null) {
			mTtsPlayer.release();
		}

		if (mHciCloudSysHelper != null) {
			// Releases the helper obtained from HciCloudSysHelper.getInstance(), the same call
			// SinoAsr uses to get its helper.
			mHciCloudSysHelper.release();
		}
	}
    /**
     * Only logs player errors, progress ranges and state changes under TAG; it changes nothing in
     * this object.
     */
    private class TTSEventProcess implements TTSPlayerListener {

		@Override
		public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent,
				int errorCode) {
			Log.i(TAG, "onError " + playerEvent.name() + " code: " + errorCode);
		}

		@Override
		public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent,
				int start, int end) {
			Log.i(TAG, "onProcessChange " + playerEvent.name() + " from " + start + " to " + end);
		}

		@Override
		public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
			Log.i(TAG, "onStateChange " + playerEvent.name());
		}

	}
    public SinoPlayer(Context _context, AccountInfo accountInfo)
    {
        context = _context;
        mAccountInfo = accountInfo;//自定义账户信息类
        boolean success = mAccountInfo.loadAccountInfo(context);
        
        if (success)
        {
        	//初始化hcicloud系统
        	//mHciCloudSysHelper为自定义的hcicloud系统协助类
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            // A non-zero result skips initPlayer entirely and leaves mTtsPlayer null, so later
            // PlayText calls play nothing.
            int initResult = mHciCloudSysHelper.init(context);
            if (initResult != 0)
            {
                Log.e(TAG, "hci init error, error code = " + initResult);
            }
            else
            {
                boolean bSuccess = initPlayer();
                if(!bSuccess)
                {
            		Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_LONG).show();
            		System.err.print("sino播放器初始化失败");
            		System.out.println(">>>>>>>sino播放器初始化失败<<<<<<<");
            	}
                else
                {
                	System.err.print("sino播放器初始化成功");
                	System.out.println(">>>>>>>sino播放器初始化成功<<<<<<<");
                }
            }
        }
	}
    private boolean initPlayer() {
		// 设置配置
		String capKey =  this.mAccountInfo.getTtsCapKey();
		// 配置初始化参数
		TtsInitParam ttsInitParam = new TtsInitParam();
		// Same derivation as in the recognizer: the files directory path with "files" replaced by
		// "lib".
		String dataPath = context.getFilesDir().getAbsolutePath().replace("files", "lib");
		ttsInitParam.addParam("dataPath", dataPath);
        ttsInitParam.addParam("initCapKeys", capKey);
        ttsInitParam.addParam("fileFlag", "android_so");

        mTtsPlayer = new TTSPlayer();
        ttsConfig = new TtsConfig();
        
        mTtsPlayer.init(ttsInitParam.getStringConfig(), new TTSEventProcess());
        // state 1: initialized and ready to play
        return mTtsPlayer.getPlayerState() == 1;
    }
    /**
     * Only stores the values; volume and speed are logged by PlayText but never put into the
     * TtsConfig.
     */
    public void InitializePlayer(int _volume, int _speed, boolean bPlay)
    {
    	volume = _volume;
    	speed = _speed;
    	autoPlay = bPlay;
    }
    public void PlayText(String text)
    {
    	// A fresh config on each call, so only the parameters added below are sent.
    	ttsConfig = new TtsConfig();
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        // Text that Tool.Ischinese rejects gets a toast and is not played.
        boolean IsChinese = Tool.Ischinese(text);
		if(IsChinese)
		{
			ttsConfig.addParam("capKey", chiSpeaker);//种类  
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
		}
		else
		{
			Toast.makeText(context, "该功能暂未提供，敬请期待。", Toast.LENGTH_SHORT).show();
			return;
		}
		// The speed sent is always "5", independent of the speed field.
		ttsConfig.addParam("speed", "5");
		
		if (text != null && text.length() != 0 && mTtsPlayer != null)
		{
			// stop the player if it is busy (states 2 and 3)
			if(mTtsPlayer.getPlayerState() == 2 
					|| mTtsPlayer.getPlayerState() == 3){
				mTtsPlayer.stop();
			}
			
			// If stop has not brought the player back to state 1, the text is dropped with a toast
			// rather than queued.
			if(mTtsPlayer.getPlayerState() == 1)
				mTtsPlayer.play(text, ttsConfig.getStringConfig());
			else
				Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
		}
    }
    public void PlayText(String text, boolean IsChinese)
    {
    	ttsConfig = new TtsConfig();
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        // With IsChinese false no capKey is added, so the request carries only audioFormat and
        // speed.
        if(IsChinese)
		{
			ttsConfig.addParam("capKey", chiSpeaker);//种类  
			System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
		}
		ttsConfig.addParam("speed", "5");
		
		if (text != null && text.length() != 0 && mTtsPlayer != null)
		{
			// stop the player if it is busy (states 2 and 3)
			if(mTtsPlayer.getPlayerState() == 2 
					|| mTtsPlayer.getPlayerState() == 3){
				mTtsPlayer.stop();
			}
			
			if(mTtsPlayer.getPlayerState() == 1)
				mTtsPlayer.play(text, ttsConfig.getStringConfig());
			else
				Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
		}
    }
    /**
     * Only swaps the context used for toasts; the existing player is not rebuilt.
     */
    public void setContext(Context _context)
	{
		context = _context;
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
