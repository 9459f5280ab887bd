/*
 * Shows an Android toast from text or a string resource id, short by default; every overload ends
 * in the last one, which makes and shows the toast.
 */
package com.dalvetor.weidianjin.util;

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
		showToast(pContext, pContext.getString(message), duration);
	}

	public static void showToast(Context pContext, CharSequence message,
			int duration) {
		Toast toast = Toast.makeText(pContext,
				message, duration);
		toast.show();
	}
}
