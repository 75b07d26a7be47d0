// Plain stand-in for the USC speech SDK, which can't be had: the error that ends a recognition
// that gave no result.
package cn.gardario.common;

public class USCError {
    public final int code;
    public final String msg;

    public USCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
