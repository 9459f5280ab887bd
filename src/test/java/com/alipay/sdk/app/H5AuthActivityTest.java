/*
 * Robolectric tests for H5AuthActivity. Each test opens the activity with a url extra, reaches its
 * WebView and feeds URLs to the WebViewClient as the page would navigate. It then checks that
 * ordinary URLs load in place, that an sdklite h5quit URL finishes the activity, and what p.a
 * reads afterwards.
 */
package com.alipay.sdk.app;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    /**
     * setup runs create, start and resume, so the WebView exists and has loaded the url before a
     * test looks at it.
     */
    private ActivityController<H5AuthActivity> open(String url) {
        return Robolectric.buildActivity(H5AuthActivity.class,
                new Intent().putExtra("url", url)).setup();
    }

    /**
     * Relies on the WebView being the first child of the first child of the content view. Any
     * change to the layout nesting in H5AuthActivity breaks these casts.
     */
    private static WebView webView(H5AuthActivity activity) {
        return (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void endsWithTheResultOfTheAuthPage() {
        // p.a is static and keeps its value between tests, so it is cleared before the exact
        // comparison below.
        p.a = null;
        H5AuthActivity activity = open("https://h5.service.example/auth").get();
        WebView view = webView(activity);
        assertEquals("https://h5.service.example/auth", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, "https://h5.service.example/next");
        assertEquals("https://h5.service.example/next", shadowOf(view).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(view, "sdklite://h5quit?result=auth_code%3D42&end_code=9000");
        // The main looper is idled so that anything posted while handling h5quit has run before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The result parameter is expected URL-decoded, auth_code%3D42 turning into auth_code=42,
        // and end_code 9000 shows up as resultStatus 9000.
        assertEquals("resultStatus={9000};memo={处理成功};result={auth_code=42}", p.a);
    }

    @Test
    public void failedOrCancelledPagesEndWithoutSuccess() {
        H5AuthActivity activity = open("https://h5.service.example/auth").get();
        WebView view = webView(activity);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sdklite://h5quit?result=x&end_code=4000");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(p.a, p.a.startsWith("resultStatus={4000}"));

        activity = open("https://h5.service.example/auth").get();
        view = webView(activity);
        // With neither result nor end_code present, the expected status is 6001.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sdklite://h5quit");
        assertTrue(activity.isFinishing());
        assertTrue(p.a, p.a.startsWith("resultStatus={6001}"));
    }

    @Test
    public void aUrlThatFailsTheCheckFinishesAtOnce() {
        // Presetting the value shows that a URL failing the check finishes the activity without
        // writing p.a.
        p.a = "preset";
        H5AuthActivity activity = open("ftp://h5.service.example/auth").get();
        assertTrue(activity.isFinishing());
        assertEquals("preset", p.a);
    }
}
