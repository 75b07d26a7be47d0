/*
 * Sets up speech recognition through the hcicloud ASRRecorder: the constructor loads account info
 * and, only if that succeeds, initialises the system helper and creates the recorder. initAsr must
 * then be called with a listener to initialise the recorder, and show starts a real-time
 * recognition session for Chinese or Uyghur. If the account load fails the recorder stays null and
 * both methods return without doing anything.
 */
package calnofen.calvalix;

import android.content.Context;

import calvalix.AccountInfo;
import calvalix.HciCloudSysHelper;

import com.velvalia.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrInitParam;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;

public class SinoAsr {
	private final String chiCapKey = "asr.cloud.freetalk";
	private final String uyghurCapKey = "asr.cloud.freetalk.uyghur";
    private Context context;
    private ASRRecorder mAsrRecorder;
    private HciCloudSysHelper mHciCloudSysHelper;
    private AccountInfo mAccountInfo;
    public ASRRecorder getmAsrRecorder() {
        return mAsrRecorder;
    }
 
    public void setmAsrRecorder(ASRRecorder mAsrRecorder) {
        this.mAsrRecorder = mAsrRecorder;
    }
    public SinoAsr(Context _context, AccountInfo accountInfo)
    {
		this.context = _context;
        mAccountInfo = accountInfo;//自定义账户信息类
        boolean success = mAccountInfo.loadAccountInfo(_context);
        if (success)
        {
        	//初始化hcicloud系统
        	//mHciCloudSysHelper为自定义的hcicloud系统协助类
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            mHciCloudSysHelper.init(_context);
        	mAsrRecorder = new ASRRecorder();
        }
    }
    public void initAsr(ASRRecorderListener asrRecorderListener)
    {
    	if(context == null || asrRecorderListener == null || mAsrRecorder == null)
        	return;
               
        // Initialisation uses the account's cap key, while show chooses between the two fixed keys
        // above.
        String capkey = mAccountInfo.getAsrCapKey();
        System.err.println("asr cap key : " + capkey);
        // 设置配置
        AsrInitParam asrInitParam = new AsrInitParam();
        String asrDirPath = context.getFilesDir().getPath();
        // Points at the app's native library folder, e.g. "/data/data/app/files" becomes
        // "/data/data/app/lib"; replace changes every "files" in the path.
        asrDirPath= asrDirPath.replace("files", "lib");
        
        asrInitParam.addParam("initCapKeys", capkey);
        asrInitParam.addParam("dataPath", asrDirPath);
        asrInitParam.addParam("fileFlag", "android_so");
        mAsrRecorder.init(asrInitParam.getStringConfig(), asrRecorderListener);
    }
    public void show(boolean IsChinese)
    {
    	if(mAsrRecorder == null)
        	return;
    	AsrConfig recogConfig = new AsrConfig();
    	// IsChinese false selects the Uyghur free-talk key, not an English one.
    	recogConfig.addParam("capKey", IsChinese ? chiCapKey : uyghurCapKey);
        recogConfig.addParam("audioFormat", "pcm16k16bit");
        recogConfig.addParam("realtime", "yes");
        recogConfig.addParam("encode", "speex");
        recogConfig.addParam("vadTail", "0");//no wait

        mAsrRecorder.start(recogConfig.getStringConfig(), "");
    }
}
