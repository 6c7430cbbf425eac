// Stand-in for the player SDK's log helper: the stack trace text comes from android.util.Log.
package com.tencent.liteav.base;

public class Log {
    public static String getStackTraceString(final Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
