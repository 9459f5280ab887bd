// Stand-in for the pay SDK's certificate error prompt of H5AuthActivity (not served by any
// registry): asks whether to go on; going back cancels the page load.
package com.alipay.sdk.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class e implements Runnable {
    private final H5AuthActivity activity;
    private final SslErrorHandler handler;

    e(Object client, SslErrorHandler handler) {
        this.activity = d.activityOf(client);
        this.handler = handler;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setMessage("安全警告：证书错误")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.d = true;
                        handler.proceed();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        activity.finish();
                    }
                })
                .show();
    }
}
