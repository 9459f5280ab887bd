/*
 * Static helpers that show a toast. Overloads without a duration use Toast.LENGTH_SHORT, and the
 * overloads taking an int resolve the string resource before reaching the one overload that builds
 * and shows the toast.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
 
		public static void showToast(Context pContext, int message)
		{
			showToast(pContext, message, Toast.LENGTH_SHORT);
		}

		public static void showToast(Context pContext, CharSequence message)
		{
			showToast(pContext, message, Toast.LENGTH_SHORT);
		}

		public static void showToast(Context pContext, int message, int duration)
		{
			// message is a string resource id. getString throws if that id does not exist.
			showToast(pContext, pContext.getString(message), duration);
		}

		public static void showToast(Context pContext, CharSequence message, int duration)
		{
			Toast toast = Toast.makeText(pContext, message, duration);
			toast.show();
		}
}
