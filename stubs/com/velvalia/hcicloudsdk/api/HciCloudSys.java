// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: system init only checks that the account keys are given.
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.BaseConfig;

public class HciCloudSys {
    /** Returns 0 on success, 1 when appKey or developerKey is missing. */
    public static int hciInit(String config, Context context) {
        BaseConfig c = new BaseConfig();
        c.parseStringConfig(config);
        boolean ok = c.getParam("appKey") != null && c.getParam("developerKey") != null;
        return ok ? 0 : 1;
    }

    public static int hciRelease() {
        return 0;
    }
}
