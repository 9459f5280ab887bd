/*
 * Static wrappers around android.util.Log that send error text and exceptions under the
 * "Exception" tag and debug text under "Out" or a tag the caller gives.
 */
package com.dalvetor.qiyeweiyingxiao.util;

import android.util.Log;

public abstract class LogUtil {
    public static Boolean isDebug = false;

    public static void e(String strError) {
        Log.e("Exception", strError);
    }

    public static void e(Exception pEx) {
        String strError = pEx.toString();
        Log.e("Exception", strError);
        pEx.printStackTrace();
    }

    public static void o(String strDebug) {
        Log.d("Out", strDebug);
    }

    public static void d(String pTag, String pDebug) {
        Log.d(pTag, pDebug);
    }
}
