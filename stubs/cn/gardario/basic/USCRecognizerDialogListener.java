// Plain stand-in for the USC speech SDK, which can't be had: receives the recogniser dialog's
// results, in pieces, and then its end (error null when recognition succeeded).
package cn.gardario.basic;

import cn.gardario.common.USCError;

public interface USCRecognizerDialogListener {
    void onResult(String result, boolean isLast);

    void onEnd(USCError error);
}
