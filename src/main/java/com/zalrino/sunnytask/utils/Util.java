/*
 * Stateless helpers for date text, timestamps and MD5 checks. The date methods build a new
 * SimpleDateFormat on each call with the China locale and return strings. The MD5 pair is used in
 * sequence: getFileMD5String produces a lower-case hex digest, and checkMD5 compares it with an
 * expected value.
 */
package com.zalrino.sunnytask.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与校验工具
 */
public class Util {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar numbers Sunday 1 through Saturday 7, so
     * Sunday lands at index 0.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 日期是星期几: the date starts "yyyy-MM-dd" (a time may follow); "" if it does not */
    public static String getWeekOfDate(String date) {
        // Parsing with a ParsePosition returns null instead of throwing on bad input, and it stops
        // after the date part, so a trailing time is ignored. Both null input and unparseable
        // input fall through to the empty result.
        Date d = date == null ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date, new ParsePosition(0));
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 消息发送时间 "yyyy-MM-dd HH:mm" from the server's "yyyy-MM-dd HH:mm[:ss]" */
    public static String dateString(String sendDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Parsing and re-formatting with the same minute pattern drops any seconds that follow.
        // Input that does not start with the pattern throws ParseException to the caller.
        return format.format(format.parse(sendDate));
    }

    /** 当前时间加上若干小时的时间戳 (ms) */
    public static String addDateMinut(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over into days, months and years, and a negative hour moves the
        // time backwards.
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /** "yyyy-MM-dd HH:mm" 的时间戳 (ms) */
    public static String getCurrentChuoLong(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            // Wraps the checked exception so callers need not declare it. The rejected input
            // becomes the message.
            throw new IllegalArgumentException(time, e);
        }
    }

    /** 文件的MD5 (lower-case hex) */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop. Each chunk is hashed only up
            // to the n bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns a signed byte into 0..255, so byte -1 prints as "ff". MD5's
            // 16 bytes give 32 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 校验MD5: the computed digest matches the expected one (hex, any case) */
    public static boolean checkMD5(String md5, String expected) {
        // A null computed digest never matches, and a null expected value fails too, because
        // equalsIgnoreCase returns false for null.
        return md5 != null && md5.equalsIgnoreCase(expected);
    }
}
