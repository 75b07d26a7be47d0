// Plain stand-in for the SinoVoice hcicloud SDK, which can't be had.
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.BaseConfig;

public class AsrConfig extends BaseConfig {
}
