/*
 * Wraps one static AsyncHttpClient with a 15 second timeout so every request shares its settings.
 * The calls return at once, and results arrive through the handler.
 */
package com.dalvetor.weixinjiafenwang.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The one AsyncHttpClient the screens share. */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once when the class loads, before any request can use the client.
        client.setTimeout(15000);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
