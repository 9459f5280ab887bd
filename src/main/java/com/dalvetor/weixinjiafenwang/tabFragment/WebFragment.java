/*
 * Shows one web page in a pull-to-refresh WebView. onCreateView reads the url argument, syncs the
 * stored cookie for it, enables JavaScript and DOM storage, exposes a js bridge as client and
 * loads the page. Links to the same host stay inside the WebView, and all others go to whatever
 * app handles them. Activity results are passed on to the bridge, which was built with the same
 * url.
 */
package com.dalvetor.weixinjiafenwang.tabFragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.shareJs.KanHuoFragmentJsOperation;

/** 主页的网页 tab: 载入参数 "url" 的页面(带 cookie 与 js 接口 client), 同域链接在本页打开, 下拉刷新 */
public class WebFragment extends BaseFragment {
    protected String url;
    protected WebView webView;
    private SwipeRefreshLayout SwipeRefresh;
    private KanHuoFragmentJsOperation jsOperation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // url comes only from the arguments and is read once here; the cookie sync, the bridge
            // and the link rule below all use it.
            url = getArguments().getString("url");
        }
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) v.findViewById(R.id.webView);
        SwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.SwipeRefresh);
        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUrl();
                // The spinner is cleared after a fixed second, whether or not the reload has
                // finished.
                SwipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SwipeRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // The cookie saved in default preferences, or an empty string if none is saved, is synced
        // for url before loadUrl so that the first request can carry it.
        String cookie = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("cookie", "");
        CookieHelper.synCookies(getActivity(), url, cookie);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mixed-content modes exist only from API 21 on; compatibility mode lets a secure page
        // load some insecure content.
        if (MyApplication.IS_ANDROID_21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultFontSize(16);
        jsOperation = new KanHuoFragmentJsOperation(getActivity(), getActivity(), webView, url);
        webView.addJavascriptInterface(jsOperation, "client");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Hosts are compared without regard to letter case, so a host that differs only in
                // case stays in this WebView. A link with no host, such as a tel: link, goes to an
                // external app. Returning true stops the WebView's own handling either way.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(target).getHost())) {
                    view.loadUrl(target);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (ActivityNotFoundException e) {
                        // When no app takes the link, it is only logged and the page stays as it
                        // is.
                        Log.e("WebFragment", "no activity for url:" + target);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load, so the page does not show.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
        return v;
    }

    /** MainActivity 转来的结果(拍照、相册、裁剪、编辑顶部广告) */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // jsOperation stays null until onCreateView has run, so early results are only passed to
        // the superclass.
        if (jsOperation != null) {
            jsOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void reloadUrl() {
        // Uses webView, so it works only after onCreateView has run.
        webView.reload();
    }
}
