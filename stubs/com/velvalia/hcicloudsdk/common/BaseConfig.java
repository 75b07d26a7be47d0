// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had: the key=value list behind its config classes.
package com.velvalia.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseConfig {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /** Reads a list written by getStringConfig. */
    public void parseStringConfig(String config) {
        for (String pair : config.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** key=value pairs joined by commas. */
    public String getStringConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
