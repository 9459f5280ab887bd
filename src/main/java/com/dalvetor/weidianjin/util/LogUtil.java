/*
 * Static wrappers over Android's Log: e logs errors under the tag Exception and also prints an
 * exception's stack trace, while o and d log at debug level.
 */
package com.dalvetor.weidianjin.util;

import android.util.Log;

public abstract class LogUtil {
	public static Boolean isDebug = false;
	
	public static void e(String Msg){
		Log.e("Exception", Msg);
	}
	public static void e(Exception Msg){
		String error=Msg.toString();
		Log.e("Exception", error);
		Msg.printStackTrace();
	}
	
	public static void o(String Msg){
		Log.d("Out", Msg);
	}
	public static void d(String tag,String msg){
		Log.d(tag, msg);
	}
	
}
