/*
 * Shows a Toast from either a string resource id or text. Every overload ends in the four-argument
 * CharSequence version; the two-argument forms use Toast.LENGTH_SHORT.
 */
package com.dalvetor.qiyeweiyingxiao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil 
{
    public static void showToast(
    		final Context pContext,
    		final int message)
    {
        
        showToast(pContext, message,Toast.LENGTH_SHORT);
    }
    
    public static void showToast(
    		final Context pContext,
    		final CharSequence message)
    {
    	showToast(pContext, message,Toast.LENGTH_SHORT);
    }
    
    public static void showToast(
    		final Context pContext,
    		final int message,
    		final int pDuration)
    {
        
        // The int here is a string resource id, resolved through the Context before delegating; an
        // unknown id makes getString throw.
        showToast(pContext, pContext.getString(message),pDuration);
    }
    
    public static void showToast(
    		final Context pContext,
    		final CharSequence message,
    		final int pDuration)
    {
        // The toast is shown at once; no reference is kept, so it cannot be cancelled through this
        // class.
        final Toast toast =
            Toast.makeText(pContext, message, pDuration);
        toast.show();
    }

}
