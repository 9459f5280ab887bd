/*
 * Static helpers forwarding messages to android.util.Log, using the fixed tag "Exception" for
 * errors and "Out" for plain output.
 */
package com.dalvetor.weifenshenduokai.util;

import android.util.Log;

public abstract class LogUtil {
    public static Boolean isDebug = false;

    public static void e(String msg) {
        Log.e("Exception", msg);
    }

    /**
     * Logs only the exception's toString text, then prints the full stack trace separately.
     */
    public static void e(Exception ex) {
        String msg = ex.toString();
        Log.e("Exception", msg);
        ex.printStackTrace();
    }

    public static void o(String text) {
        Log.d("Out", text);
    }

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }
}
