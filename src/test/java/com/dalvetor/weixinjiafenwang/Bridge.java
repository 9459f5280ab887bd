/*
 * Test helper that acts as the page's script. It finds the object a WebView registered as the
 * JavaScript interface named client and invokes one of its methods by name. It then settles the
 * app for 300 ms so that the app's answer has run.
 */
package com.dalvetor.weixinjiafenwang;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/** The page's side of the web bridge. */
public final class Bridge {
    private Bridge() {
    }

    /** Calls a method of the page's bridge "client", as the page's script would, and lets the app answer. */
    public static void js(WebView webView, String name, Object... args) throws Exception {
        method(webView, name, args).run();
        Start.settle(300);
    }

    /** As js, but on a thread of its own, the one a WebView calls its bridge on. */
    public static void jsOnBridgeThread(WebView webView, String name, Object... args) throws Exception {
        // The FutureTask catches any exception thrown on the new thread. join waits for that
        // thread, and get rethrows the exception in the test as an ExecutionException.
        FutureTask<Void> call = new FutureTask<>(method(webView, name, args), null);
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        call.get();
        Start.settle(300);
    }

    private static Runnable method(WebView webView, String name, Object... args) {
        Object client = shadowOf(webView).getJavascriptInterface("client");
        // Matches by name and argument count only. Among overloads with equal counts, the first
        // one getMethods returns is used.
        for (Method m : client.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed when the interface class is not public, even though the method is.
                m.setAccessible(true);
                return () -> {
                    try {
                        m.invoke(client, args);
                    } catch (ReflectiveOperationException e) {
                        // Unwraps InvocationTargetException so the test sees the app's own
                        // exception as the cause.
                        throw new RuntimeException(e.getCause());
                    }
                };
            }
        }
        throw new AssertionError("no client." + name);
    }
}
