/*
 * Gives the camera folder path and a time-based name for a new picture.
 */
package com.dalvetor.weixinjiafenwang.ImageEdit;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the camera's pictures go and how new ones are named. */
public class FileUtils {
    public static String DCIMCamera_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /** A new file name from the time, without extension. */
    public static String getNewFileName() {
        // The millisecond field keeps names made within one second apart, and the formatter is
        // built per call, so no thread shares it.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }
}
