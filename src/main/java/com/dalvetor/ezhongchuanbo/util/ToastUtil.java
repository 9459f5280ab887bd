/*
 * Static helpers that show a Toast, taking either a string resource id or text. The duration
 * defaults to LENGTH_SHORT when none is given.
 */
package com.dalvetor.ezhongchuanbo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context pContext, int message) {
		showToast(pContext, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context pContext, CharSequence message) {
		showToast(pContext, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context pContext, int message, int duration) {
		// A resource id is resolved through the context first, so every overload ends in the
		// CharSequence version.
		showToast(pContext, pContext.getString(message), duration);
	}

	public static void showToast(Context pContext, CharSequence message, int duration) {
		Toast toast = Toast.makeText(pContext, message, duration);

		toast.show();
	}

}
