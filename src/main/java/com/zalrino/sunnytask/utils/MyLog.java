/*
 * Writes info messages to logcat under the tag MyLog.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {
    private static final String TAG = "MyLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
