/*
 * Thin wrappers over Android's Toast. Each method builds a toast from the given context and text,
 * which is either a string or a string resource id. It picks a short or long duration and shows
 * the toast at once. The centred variant sets gravity before showing.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具
 */
public class Toast_Util {

    public static void ToastString(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastString(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void ToastStringLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** 居中提示 */
    public static void ToastTisString(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly at the screen centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
