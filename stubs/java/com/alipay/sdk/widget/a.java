// Stand-in for the pay SDK's loading spinner (not served by any registry): a plain progress dialog.
package com.alipay.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class a {
    private final ProgressDialog dialog;

    public a(Activity activity, String msg) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
    }

    public void a() {
        dialog.show();
    }

    public void b() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
