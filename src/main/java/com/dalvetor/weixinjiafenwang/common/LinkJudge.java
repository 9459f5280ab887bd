/*
 * Decides whether a link may open inside the app. The link's host must equal one of the fixed h5
 * hosts or match an entry in the white list kept by MyApplication. A null link, or one without a
 * host, never passes.
 */
package com.dalvetor.weixinjiafenwang.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/** 链接白名单: 只打开本应用的 h5 页面和服务器下发的白名单(MainActivity → MyApplication.setWhiteUrl)中的地址 */
public class LinkJudge {
    private static final String[] H5_HOSTS = {"h5.service.example", "h5.m.adshare.example", "h5.m.alpha.example",
            "h5.m.showcase.example", "h5.focus-service.example"};

    public static boolean judge(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String h5 : H5_HOSTS) {
            if (host.equals(h5)) {
                return true;
            }
        }
        // The list is null until the white list is set, and until then only the fixed hosts pass.
        List<String> whiteUrl = MyApplication.getInstance().getWhiteUrl();
        if (whiteUrl != null) {
            for (String white : whiteUrl) {
                // An entry matches its own host and its subdomains: entry "a.org" accepts host
                // "x.a.org", and the leading dot rejects "xa.org". An entry that is a full address
                // also matches links that start with it on the same host.
                if (white != null && white.length() > 0 && (host.equals(white) || host.endsWith("." + white)
                        || (url.startsWith(white) && host.equals(Uri.parse(white).getHost())))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a link that judge refuses in the phone's browser, so no page that holds the app's
     * bridge loads it.
     */
    public static void openOutside(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
