// Stand-in for the pay SDK's utilities (not served by any registry): url check, user agent suffix,
// and the installed pay app's signature.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class i {
    public static final class a {
        public byte[] a;
    }

    public static boolean b(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String c(Context context) {
        return " (AlipaySDK standin; " + context.getPackageName() + ")";
    }

    /** The signature of an installed package, or null when it is not installed. */
    public static a a(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            a result = new a();
            result.a = info.signatures[0].toByteArray();
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String a(byte[] signature) {
        StringBuilder hex = new StringBuilder();
        for (byte b : signature) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
