package calvalix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Speech SDK account settings, read from assets/AccountInfo.txt (key=value lines).
 */
public class AccountInfo {
    private static AccountInfo mInstance;
    private final Properties settings = new Properties();

    public static AccountInfo getInstance() {
        if (mInstance == null) {
            mInstance = new AccountInfo();
        }
        return mInstance;
    }

    /**
     * @return false when the file can't be read or lacks a key
     */
    public boolean loadAccountInfo(Context context) {
        try (InputStream in = context.getAssets().open("AccountInfo.txt")) {
            settings.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            return false;
        }
        return getAppKey() != null && getDeveloperKey() != null
                && getAsrCapKey() != null && getTtsCapKey() != null;
    }

    public String getAppKey() {
        return settings.getProperty("appKey");
    }

    public String getDeveloperKey() {
        return settings.getProperty("developerKey");
    }

    /** Chinese and Mongolian recognition capkeys, separated by ';'. */
    public String getAsrCapKey() {
        return settings.getProperty("asrCapKey");
    }

    /** Chinese and Mongolian speaker capkeys, separated by ';'. */
    public String getTtsCapKey() {
        return settings.getProperty("ttsCapKey");
    }
}
