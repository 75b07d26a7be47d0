package calvalix;

import android.content.Context;

import com.velvalia.hcicloudsdk.api.HciCloudSys;

/**
 * Starts and stops the speech SDK system with the account of AccountInfo.
 */
public class HciCloudSysHelper {
    private static HciCloudSysHelper mInstance;

    public static HciCloudSysHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HciCloudSysHelper();
        }
        return mInstance;
    }

    /**
     * @return 0 on success, else the SDK's error code
     */
    public int init(Context context) {
        AccountInfo info = AccountInfo.getInstance();
        return HciCloudSys.hciInit("appKey=" + info.getAppKey()
                + ",developerKey=" + info.getDeveloperKey(), context);
    }

    public void release() {
        HciCloudSys.hciRelease();
    }
}
