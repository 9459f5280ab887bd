/*
 * Static wrappers over android.util.Log: e logs errors under the tag "Exception", o logs debug
 * output under "Out", and d and i pass the caller's tag through.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.util.Log;

public abstract class LogUtil {
	//Out-出逻辑log;Exception-异常log
	public static Boolean isDebug = false;

	public static void e(String string) {
		Log.e("Exception", string);
	}

	/**
	 * Logs only toString(), the class name and message, then prints the full stack trace to
	 * standard error.
	 */
	public static void e(Exception e) {
		String doString = e.toString();
		Log.e("Exception", doString);
		e.printStackTrace();
	}

	public static void o(String string) {
		Log.d("Out", string);
	}

	public static void d(String tag, String string) {
		Log.d(tag, string);
	}

	public static void i(String tag, String string) {
		Log.i(tag, string);
	}
}
