/*
 * Splits a stored cookie string on semicolons and hands each trimmed, non-empty pair to the
 * WebView cookie store, so "a=1; b=2;" sets "a=1" and "b=2" for url.
 */
package com.dalvetor.weixinjiafenwang.common;

import android.content.Context;
import android.webkit.CookieManager;

/** 把登录时保存的 cookie 同步给 WebView */
public class CookieHelper {

    public static void synCookies(Context context, String url, String cookie) {
        if (url == null || cookie == null || cookie.length() == 0) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String c : cookie.split(";")) {
            if (c.trim().length() > 0) {
                cookieManager.setCookie(url, c.trim());
            }
        }
        cookieManager.flush();
    }
}
