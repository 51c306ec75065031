// Stand-in for the host ad framework's log helper (host code that loads the agents, not rebuilt).
package com.vimedia.core.common.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
