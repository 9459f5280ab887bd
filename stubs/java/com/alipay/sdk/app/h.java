// Stand-in for the pay SDK's end of H5AuthActivity (not served by any registry): closes the page
// once its result is set.
package com.alipay.sdk.app;

final class h implements Runnable {
    private final H5AuthActivity activity;

    h(Object client) {
        this.activity = d.activityOf(client);
    }

    @Override
    public void run() {
        activity.finish();
    }
}
