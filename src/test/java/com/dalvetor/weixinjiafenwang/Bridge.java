package com.dalvetor.weixinjiafenwang;

import android.webkit.WebView;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** The page's side of the web bridge. */
public final class Bridge {
    private Bridge() {
    }

    /** Calls a method of the page's bridge "client", as the page's script would, and lets the app answer. */
    public static void js(WebView webView, String name, Object... args) throws Exception {
        Object client = shadowOf(webView).getJavascriptInterface("client");
        for (Method m : client.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(client, args);
                Start.settle(300);
                return;
            }
        }
        throw new AssertionError("no client." + name);
    }
}
