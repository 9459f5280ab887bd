// Stand-in for the pay SDK's download listener of H5AuthActivity (not served by any registry):
// the auth page downloads nothing.
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

final class b implements DownloadListener {
    b(H5AuthActivity activity) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
