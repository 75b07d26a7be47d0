/*
 * Speaks text through the cloud TTS player with one of two voices. The constructor loads account
 * data, then initialises the shared system helper, then the player; each step runs only if the one
 * before it succeeded, so mTtsPlayer can stay null. Each PlayText call builds a fresh config. If
 * the player is in state 2 or 3 it is stopped first, and text is played only from state 1.
 * onDestroy releases the player and then the helper.
 */
package calvalix;

import Tookit.Tool;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class SinoPlayer {
    private final String TAG = "sino player";
    private Context context;
    private TtsConfig ttsConfig = null;
    private TTSPlayer mTtsPlayer = null;
    private AccountInfo mAccountInfo = null;
    private HciCloudSysHelper mHciCloudSysHelper;
    private String chiSpeaker = "tts.cloud.wangjing";
    /**
     * "a;b" in the account's TTS cap key string sets chiSpeaker "a" and uyghurSpeaker "b"; "a"
     * alone changes only chiSpeaker.
     */
    private String uyghurSpeaker = "tts.cloud.uyghur";

    private int volume;
    private int speed;
    private boolean autoPlay;

    /**
     * 构造函数
     *
     * @param context
     * @param info
     */
    public SinoPlayer(Context context, AccountInfo info) {
        this.context = context;
        this.mAccountInfo = info;
        boolean loadResult = mAccountInfo.loadAccountInfo(context);

        String strCapKey = info.getTtsCapKey();
        if (null != strCapKey) {
            String[] ttsCapKey = strCapKey.split(";");
            chiSpeaker = ttsCapKey[0];
            if (ttsCapKey.length > 1) {
                uyghurSpeaker = ttsCapKey[1];
            }
        }
        if (loadResult) {
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            // A nonzero code is only logged, and initPlayer is skipped, so PlayText later returns
            // early.
            int sysInitResult = mHciCloudSysHelper.init(context);
            if (sysInitResult != 0) {
                Log.e(TAG, "hci init error, error code = " + sysInitResult);
            } else {
                boolean isPlayerInitSuccess = initPlayer();
                if (!isPlayerInitSuccess) {
                    Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_LONG).show();
                    System.err.print("sino播放器初始化失败");
                } else {
                    System.err.print("sino播放器初始化成功");
                }
            }
        }

    }

    /**
     * Either release is skipped if the constructor never created that object.
     */
    public void onDestroy() {
        if (null != mTtsPlayer) {
            mTtsPlayer.release();
        }
        if (null != mHciCloudSysHelper) {
            mHciCloudSysHelper.release();
        }
    }

    private boolean initPlayer() {
        // The whole unsplit string is used, so both voices are initialised for later play calls.
        String capKey = mAccountInfo.getTtsCapKey();
        TtsInitParam ttsInitParam = new TtsInitParam();

        // 获取语音配置文件路径

        String dataPath = context.getFilesDir()
                .getAbsolutePath().replace("files", "lib");

        // A files dir ending in /files becomes .../lib, where resources are read as native
        // libraries.
        ttsInitParam.addParam("dataPath", dataPath);
        // 初始化能力
        ttsInitParam.addParam("initCapKeys", capKey);

        // 资源以 so 形式存放
        ttsInitParam.addParam("fileFlag", "android_so");

        mTtsPlayer = new TTSPlayer();
        ttsConfig = new TtsConfig();
        // Success means the player reports state 1 right after init; any other state makes the
        // constructor show a failure toast.
        mTtsPlayer.init(ttsInitParam.getStringConfig(), new TTSEventProcess());
        // 1 表示空闲状态
        return mTtsPlayer.getPlayerState() == 1;
    }

    /**
     * Only stores the values; the PlayText methods read them just for logging and always send
     * speed "5".
     */
    public void InitializePlayer(int volume, int speed, boolean auto) {
        this.volume = volume;
        this.speed = speed;
        this.autoPlay = auto;
    }

    public void PlayText(String text) {
        ttsConfig = new TtsConfig();
        // 设置语音合成后的音频格式
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        // Text not judged Chinese gets the second voice and a "not yet available" toast, but
        // execution still goes on to play it.
        if (Tool.Ischinese(text)) {
            //播放人
            ttsConfig.addParam("capKey", chiSpeaker);

            System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
        } else {
            //播放人
            ttsConfig.addParam("capKey", uyghurSpeaker);
            Toast.makeText(context, "该功能暂未开放,敬请期待!", Toast.LENGTH_LONG).show();
        }
        //语速固定为 5
        ttsConfig.addParam("speed", "5");
        // Null or empty text, or a player that was never created, ends the call without sound.
        if (null == text || text.length() == 0 || null == mTtsPlayer) {
            return;
        }
        // Stopping first lets the state-1 check below succeed; from any other state an error toast
        // is shown instead.
        if (mTtsPlayer.getPlayerState() == 2 || 3 == mTtsPlayer.getPlayerState()) {
            mTtsPlayer.stop();
        }
        if (mTtsPlayer.getPlayerState() == 1) {
            mTtsPlayer.play(text, ttsConfig.getStringConfig());
        } else {
            Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as PlayText(String), but the caller picks the voice and the second voice is logged
     * rather than toasted.
     */
    public void PlayText(String text, boolean IsChinese) {
        ttsConfig = new TtsConfig();
        // 设置语音合成后的音频格式
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        if (IsChinese) {
            //播放人
            ttsConfig.addParam("capKey", chiSpeaker);
            System.out.println("播放的是中文，播音人：" + chiSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
        } else {

            //播放人
            ttsConfig.addParam("capKey", uyghurSpeaker);
            System.out.println("播放的是维文，播音人：" + uyghurSpeaker + ",音量:" + volume + ",语速:" + speed + ",自动：" + autoPlay);
        }
        //语速固定为 5
        ttsConfig.addParam("speed", "5");
        if (null == text || text.length() == 0 || null == mTtsPlayer) {
            return;
        }
        if (mTtsPlayer.getPlayerState() == 2 || mTtsPlayer.getPlayerState() == 3) {
            mTtsPlayer.stop();
        }
        if (mTtsPlayer.getPlayerState() == 1) {
            mTtsPlayer.play(text, ttsConfig.getStringConfig());
        } else {
            Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passed to the player at init; each callback only logs the event and its numbers.
     */
    private class TTSEventProcess implements TTSPlayerListener {

        @Override
        public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode) {
            Log.i(TAG, "onError " + playerEvent.name() + " code: " + errorCode);
        }

        @Override
        public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int start, int end) {
            Log.i(TAG, "onProcessChange " + playerEvent.name() + " from " + start + " to " + end);
        }

        @Override
        public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
            Log.i(TAG, "onStateChange " + playerEvent.name());
        }

    }

    public void setContext(Context _context) {
        this.context = _context;
    }

    public boolean IsAutoPlay() {
        return autoPlay;
    }

    public void setIsAutoPlay(boolean play) {
        this.autoPlay = play;
    }

    public String getChiSpeaker() {
        return chiSpeaker;
    }

    /**
     * Affects only later PlayText calls; the player's initialisation is not redone.
     */
    public void setChiSpeaker(String _chiSpeaker) {
        this.chiSpeaker = _chiSpeaker;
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
