// Stand-in for the pay SDK's statistics (not served by any registry): logs the event.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public class a {
    public static void a(String category, String code, String msg) {
        Log.i("alipay." + category, code + ": " + msg);
    }
}
