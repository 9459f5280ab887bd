/*
 * Static helpers for converting dp to pixels, signing out, and checking whether the app's
 * notifications are allowed. Signing out changes stored preferences, a static flag in MainActivity
 * and the WebView cookie store before it switches screens.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.CookieManager;

import com.dalvetor.weixinjiafenwang.activitys.MainActivity;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterActivity;

public class Common {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 1.5 is 15 + 0.5, truncated to 15.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Signs the user out (a guest again, uid "0", no cookie) and opens the sign-in screen in place of the page. */
    public static void exit(Context context, Activity activity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("userId", "0");
        editor.putString("cookie", "");
        // commit writes synchronously, so the signed-out values are stored before the sign-in
        // screen starts.
        editor.commit();
        MainActivity.isLogin = false;
        // The null callback means removal runs without reporting when it finishes.
        CookieManager.getInstance().removeAllCookies(null);
        Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // finish removes the current screen so the back key cannot return to it.
        activity.finish();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reads the app-level notification switch through NotificationManagerCompat.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
