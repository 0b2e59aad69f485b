package com.zalrino.sunnytask.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件路径, under the app folder on external storage (as the update download uses).
 * Each directory path ends with "/" and is created when asked for.
 */
public class FileUtils {

    private static String dir(String relative) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/zalriNo_Lisspeaking/" + relative;
        new File(path).mkdirs();
        return path;
    }

    /** 头像、作业照片 */
    public static String getImageDir() {
        return dir("image/");
    }

    public static boolean isExsitImage(String fileName) {
        return new File(getImageDir() + fileName).isFile();
    }

    /** 单元资源图片 */
    public static String getUnitImageDir(String unitId) {
        return dir("unit/" + unitId + "/image/");
    }

    public static boolean isExsitUnitImage(String unitId, String fileName) {
        return new File(getUnitImageDir(unitId) + fileName).isFile();
    }

    /** 题目图片的本地路径, "" without a unit */
    public static String getQuesImgFilePath(String unitId, String imageName) {
        return StringUtils.isEmpty(unitId) ? "" : getUnitImageDir(unitId) + imageName;
    }

    /** 录音文件路径 */
    public static String getRecordFilePathString(String questionID, String fileName) {
        return dir("record/" + questionID + "/") + fileName;
    }
}
