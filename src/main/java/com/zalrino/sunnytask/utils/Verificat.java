package com.zalrino.sunnytask.utils;

/**
 * 输入校验
 */
public class Verificat {

    /** 是否为手机号格式 (digits only; callers check the length and prefix) */
    public static boolean phoneFormat(String phone) {
        return phone != null && phone.matches("[0-9]+");
    }
}
