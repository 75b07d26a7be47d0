/*
 * Wraps the cloud speech-recognition recorder for two languages. The constructor loads account
 * data, picks a Chinese cap key and a second cap key, and creates the recorder only if loading
 * succeeds. initAsr must be called next with a listener. Then show starts a real-time session in
 * the chosen language. Results reach the caller only through that listener.
 */
package calvalix;

import android.content.Context;

import com.velvalia.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrInitParam;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;

public class SinoAsr {
    private Context context;
    private AccountInfo mAccountInfo;
    private HciCloudSysHelper mHciCloudSysHelper;
    private ASRRecorder mAsrRecorder;
    private String chiCapKey = "asr.cloud.freetalk";
    /**
     * Default, kept when the account cap key string has fewer than two entries.
     */
    private String uyghurCapKey = "asr.cloud.freetalk.kazak";

    /**
     * 构造函数
     *
     * @param context
     * @param info
     */
    public SinoAsr(Context context, AccountInfo info) {
        this.context = context;
        this.mAccountInfo = info;
        boolean loadResult = mAccountInfo.loadAccountInfo(context);
        String strcapKey = info.getAsrCapKey();
        if (null != strcapKey) {
            // "a;b" gives chiCapKey "a" and uyghurCapKey "b"; "a" alone replaces only the Chinese
            // key.
            String[] capKey = strcapKey.split(";");
            chiCapKey = capKey[0];
            if (capKey.length > 1) {
                uyghurCapKey = capKey[1];
            }
        }
        // If loading fails the recorder stays null, so initAsr and show later return doing
        // nothing.
        if (loadResult) {
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            mHciCloudSysHelper.init(context);
            mAsrRecorder = new ASRRecorder();

        }
    }

    public ASRRecorder getmAsrRecorder() {
        return mAsrRecorder;
    }

    public void setmAsrRecorder(ASRRecorder mAsrRecorder) {
        this.mAsrRecorder = mAsrRecorder;
    }

    public void initAsr(ASRRecorderListener listener) {
        if (context == null || listener == null || mAsrRecorder == null) {
            return;
        }

        // The unsplit string is passed, so every listed cap key is initialised.
        String capkey = mAccountInfo.getAsrCapKey();

        System.err.println("asr cap key : " + capkey);

        AsrInitParam asrInitParam = new AsrInitParam();

        // 获取语音配置文件路径
        String asrDirPath = context.getFilesDir().getPath()
                .replace("files", "lib");

        // 初始化能力
        asrInitParam.addParam("initCapKeys", capkey);

        // 资源路径
        asrInitParam.addParam("dataPath", asrDirPath);

        // 资源以 so 形式存放
        asrInitParam.addParam("fileFlag", "android_so");

        // 初始化
        mAsrRecorder.init(asrInitParam.getStringConfig(), listener);
    }

    public void show(boolean isChinese) {
        if (mAsrRecorder == null) {
            return;
        }
        AsrConfig recogConfig = new AsrConfig();
        String capkey = isChinese ? chiCapKey : uyghurCapKey;
        recogConfig.addParam("capKey", capkey);

        recogConfig.addParam("audioFormat", "pcm16k16bit");

        recogConfig.addParam("realtime", "yes");

        recogConfig.addParam("encode", "speex");

        recogConfig.addParam("vadTail", "0");
        // Starts with the key the constructor derived for the chosen language.
        mAsrRecorder.start(recogConfig.getStringConfig(), "");
    }
}
