package com.dalvetor.ezhongchuanbo.util;

import android.util.Log;

public abstract class LogUtil {
	
	/**
	 * The flag is never read inside this class, so every method here logs whatever its value.
	 */
	public static Boolean isDebug = false;
	/**
	 * 打印异常，直接调用
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		Log.e("Exception", msg);
	}

	/**
	 * 用来打印异常信息
	 * 
	 * @param e
	 */
	public static void e(Exception e) {
		// toString gives the exception class and message, and the stack trace then goes separately
		// to standard error.
		String msg = e.toString();
		Log.e("Exception", msg);
		e.printStackTrace();
	}

	/**
	 * 重定向打印的内容 不用更改
	 * 
	 * @param msg
	 */
	public static void o(String msg) {
		Log.d("Out", msg);
	}
	/**
	 * Debug信息
	 * 
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
