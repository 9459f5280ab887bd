/*
 * Shows a toast; the overloads taking an int treat it as a string resource id and resolve it
 * through the given Context before delegating to the CharSequence version that builds the toast.
 */
package com.dalvetor.weifenshenduokai.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context pContext, int message) {
        showToast(pContext, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context pContext, CharSequence message) {
        showToast(pContext, message, Toast.LENGTH_SHORT);
    }

    /**
     * Context.getString throws Resources.NotFoundException when the id names no string resource.
     */
    public static void showToast(Context pContext, int message, int duration) {
        showToast(pContext, pContext.getString(message), duration);
    }

    public static void showToast(Context pContext, CharSequence message,
                                 int duration) {
        Toast toast = Toast.makeText(pContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
