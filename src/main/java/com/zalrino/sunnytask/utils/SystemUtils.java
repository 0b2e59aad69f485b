/*
 * Reads device facts: a shortened Android release string and the per-app memory limit in bytes,
 * using the application context from MyApplication.
 */
package com.zalrino.sunnytask.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zalrino.sunnytask.base.MyApplication;

public class SystemUtils {

    /**
     * 系统版本号
     *
     * @return 版本号的前三个字符
     */
    public static String getSystemVersion() {
        String info = "";
        // 系统版本号
        info = android.os.Build.VERSION.RELEASE;
        // Keeps at most three characters, e.g. "8.1.0" becomes "8.1" and "11" stays "11".
        return info.substring(0, Math.min(3, info.length()));
    }

    /**
     * 获取每个应用程序使用的内存最大值
     *
     * @return 最大内存字节数，context为空时返回-1
     */
    public static long getOneAppMaxMemory() {
        Context context = MyApplication.getContext();
        long maxMemory = -1;
        if (context == null) {
            return maxMemory;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, e.g. 256 gives 268435456 bytes.
        maxMemory = manager.getMemoryClass() * 1024 * 1024;
        return maxMemory;
    }

}
