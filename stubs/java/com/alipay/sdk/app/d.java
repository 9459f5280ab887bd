// Stand-in for the pay SDK's load timeout of H5AuthActivity (not served by any registry): hides the
// loading spinner when the page has not finished in time.
package com.alipay.sdk.app;

final class d implements Runnable {
    private final H5AuthActivity activity;

    d(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.b != null) {
            activity.b.b();
            activity.b = null;
        }
    }

    /** The activity that owns a WebViewClient of H5AuthActivity (its enclosing instance). */
    static H5AuthActivity activityOf(Object client) {
        try {
            java.lang.reflect.Field outer = client.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return (H5AuthActivity) outer.get(client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
