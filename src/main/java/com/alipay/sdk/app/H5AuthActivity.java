/*
 * Hosts a full-screen WebView that loads the url passed in the launching intent's extras and
 * watches its navigations for result links. The inner client intercepts every URL. Quit and result
 * links store a value in p.a and close the activity, app-scheme links are handed to an installed
 * package after its signature is checked, and all other links are reloaded in the same WebView.
 * Every close goes through finish(), which notifies the monitor AuthTask.a_3, so a thread waiting
 * there wakes after p.a has been set on the shown paths. Each page start shows a progress widget
 * and arms a 30-second timeout, which the page finish cancels.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
    /**
     * Object.notify requires the caller to own the monitor, hence the synchronized block on the
     * same object. It wakes one thread waiting on AuthTask.a_3, and any exception from the call is
     * ignored.
     */
    private static void notifyAuthTask() {
        synchronized (AuthTask.a_3) {
            try {
                AuthTask.a_3.notify();
            } catch (Exception e) {
            }
        }
    }

    private WebView webView;
    private Handler handler;
    /**
     * Posted with a 30-second delay on each page start and removed on each page finish by the
     * client below.
     */
    private Runnable loadTimeout = new d(this);
    /**
     * Set by any load error and never reset; onBackPressed reads it to choose the network-error
     * result.
     */
    private boolean loadFailed;
    /**
     * When true, the next SSL error is proceeded past once and the flag is cleared; otherwise the
     * handler is passed to e on the UI thread.
     */
    boolean d;
    /**
     * Progress widget, created lazily by showLoading and dropped by hideLoading; it is null when
     * no page is loading.
     */
    com.alipay.sdk.widget.a b;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
		try {
            // Without extras, or if reading them throws, the activity closes at once; finish()
            // still notifies the waiting thread, and p.a is not touched here.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                return;
            }
            url = extras.getString("url");
		} catch (Exception e2) {
		    this.finish();
		    return;
		}
        // A url that com.alipay.sdk.util.i.b rejects also closes the activity before any view is
        // built.
        if (!com.alipay.sdk.util.i.b(url)) {
            finish();
            return;
        }
		// The platform requires window features to be requested before setContentView, so this
		// call must stay ahead of it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.handler = new Handler(this.getMainLooper());
        LinearLayout mContainer = new LinearLayout(this.getApplicationContext());
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        setContentView(mContainer, fillParams);
        // The WebView is built on the application context, and onDestroy is where it is released.
        this.webView = new WebView(this.getApplicationContext());
        // Weight 1 on the shared params lets the WebView fill the vertical container; the
        // container itself was added with these params before the weight was set.
        fillParams.weight = 1.0F;
        this.webView.setVisibility(View.VISIBLE);
        mContainer.addView(this.webView, fillParams);
        WebSettings settings = this.webView.getSettings();
        // The suffix from com.alipay.sdk.util.i.c is appended to the stock user agent rather than
        // replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + com.alipay.sdk.util.i.c(this.getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setWebViewClient(new a());
        this.webView.setDownloadListener(new b(this));
        this.webView.loadUrl(url);
        this.webView.setDownloadListener(new c(this));
        // setDomStorageEnabled is looked up by reflection, and only on API level 7 and above; any
        // failure leaves DOM storage at its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method setDomStorage = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE});
                if (setDomStorage != null) {
                    setDomStorage.invoke(this.webView.getSettings(), new Object[]{Boolean.valueOf(true)});
                }
            } catch (Exception e) {
            }
        }
        // These three names are removed from the JavaScript bridge; if the direct calls throw, a
        // reflective attempt follows, and its failures are ignored as well.
        try {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            try {
                Method removeJsInterface = this.webView.getClass().getMethod("removeJavascriptInterface", new Class[0]);
                if (removeJsInterface != null) {
                   	removeJsInterface.invoke(this.webView, new Object[]{"searchBoxJavaBridge_"});
                   	removeJsInterface.invoke(this.webView, new Object[]{"accessibility"});
                   	removeJsInterface.invoke(this.webView, new Object[]{"accessibilityTraversal"});
                }
            } catch (Throwable th) {
            }
        }
        // From KitKat on, cached responses are used whenever present, even if expired, and the
        // network is used only on a miss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
	}
	
    /**
     * Routes every navigation of the WebView. shouldOverrideUrlLoading always returns true, so the
     * WebView never follows a link on its own, and plain URLs are reloaded explicitly.
     */
    final class a extends WebViewClient {
        private a() {
        }

        public final void onReceivedError(WebView webView, int i, String str, String str2) {
            // Records that a load failed, so a later back press with history reports a network
            // error.
            H5AuthActivity.this.loadFailed = true;
            super.onReceivedError(webView, i, str, str2);
        }

        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error is first reported to com.alipay.sdk.app.statistic.a under the
            // category net.
            com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
            if (H5AuthActivity.this.d) {
                sslErrorHandler.proceed();
                H5AuthActivity.this.d = false;
                return;
            }
            H5AuthActivity.this.runOnUiThread(new e(this, sslErrorHandler));
        }

        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            if (!TextUtils.isEmpty(str)) {
                // Both app-scheme prefixes are compared in lower case, so startApp and startapp in
                // any case match.
                boolean isAlipaysScheme = str.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase());
                if (!(isAlipaysScheme || str.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))) {
                    // The two exact quit links store p.a() in p.a and close with no result
                    // payload.
                    if (TextUtils.equals(str, "sdklite://h5quit") || TextUtils.equals(str, "http://m.alipay.com/?action=h5quit")) {
                        p.a = p.a();
                    	finish();
                    } else if (str.startsWith("sdklite://h5quit?result=")) {
                        try {
                            int prefixLength = "sdklite://h5quit?result=".length();
                            String resultQuery = str.substring(str.indexOf("sdklite://h5quit?result=") + prefixLength);
                            int resultCode = Integer.parseInt(resultQuery.substring(resultQuery.lastIndexOf("&end_code=") + 10));
                            if (resultCode == q.SUCCEEDED.a()) {
                                String res = URLDecoder.decode(str);
                	            String authResult = res.substring(res.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length(), res.lastIndexOf("&end_code="));
                                q resultType = q.a(resultCode);
                                p.a = p.a(resultType.a(), resultType.b(), authResult);
                            } else {
                                q resultType2 = q.a(q.FAILED.a());
                                p.a = p.a(resultType2.a(), resultType2.b(), "");
                            }
                        } catch (Exception e2) {
                            p.a = p.b();
                        }
                        // Closing is posted to the UI thread through h, after p.a has been
                        // written.
                        H5AuthActivity.this.runOnUiThread(new h(this));
                    } else {
                        // Any other URL is loaded in the same WebView, which fires onPageStarted
                        // and arms the timeout again.
                        webView.loadUrl(str);
                    }
                } else {
                    try {
                        // The app-scheme link is opened only if the named package is installed and
                        // com.alipay.sdk.util.i.a returns either a null signature or the expected
                        // constant. A mismatch is only reported, and a missing package or any
                        // throwable does nothing.
                        com.alipay.sdk.util.i.a appInfo = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
                        if (appInfo != null) {
                            String signature = com.alipay.sdk.util.i.a(appInfo.a);
                            if (signature == null || TextUtils.equals(signature, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                                if (str.startsWith("intent://platformapi/startapp")) {
                                    str = str.replaceFirst(Pattern.quote("intent://platformapi/startapp?"), "alipays://platformapi/startApp?");
                                }
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                                H5AuthActivity.this.startActivity(intent);
                            } else {
                                com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError", signature);
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            return true;
        }

        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            H5AuthActivity.this.showLoading();
            // Each page start posts another timeout; removeCallbacks in onPageFinished removes
            // every pending post of this runnable, so redirects do not leave timeouts running
            // after the final finish.
            H5AuthActivity.this.handler.postDelayed(H5AuthActivity.this.loadTimeout, 30000);
            super.onPageStarted(webView, str, bitmap);
        }

        public final void onPageFinished(WebView webView, String str) {
            H5AuthActivity.this.hideLoading();
            H5AuthActivity.this.handler.removeCallbacks(H5AuthActivity.this.loadTimeout);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with a network-error result when the page has history and a load failed, or
        // with p.a() when there is no history; with history and no failed load, the press takes no
        // action.
        if (this.webView.canGoBack()) {
            if (this.loadFailed) {
                q resultCode = q.a(q.NETWORK_ERROR.a());
                p.a = p.a(resultCode.a(), resultCode.b(), "");
                finish();
            }
        } else {
            p.a = p.a();
            finish();
        }
    }
    
    @Override
    public void finish() {
        // Every exit, including the early ones in onCreate, passes through here, so the thread
        // waiting on AuthTask.a_3 is woken before the activity goes away.
        notifyAuthTask();
        super.finish();
    }

    /**
     * If the widget's a() call throws, the reference is cleared so that the next page start builds
     * a fresh one.
     */
    private void showLoading() {
    	if (this.b==null)
        	this.b = new com.alipay.sdk.widget.a(this, "正在加载");
        
    	try {
        	this.b.a();
    	} catch (Exception e) {
    		this.b = null;
    	}
    }

    /**
     * Clearing b after b() means the next showLoading creates a new widget instead of reusing this
     * one.
     */
    private void hideLoading() {
        if (this.b != null) {
        	this.b.b();
        }
        this.b = null;
    }
	
    @Override
	public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
	
    @Override
	protected void onDestroy() {
    	super.onDestroy();
        // The WebView is emptied and destroyed once, and the field is nulled so a repeated call
        // skips it; errors from destroy are ignored.
        if (this.webView != null) {
        	this.webView.removeAllViews();
        	try {
        		this.webView.destroy();
        	} catch (Throwable t) { }
	        this.webView = null;
        }
    }
}
