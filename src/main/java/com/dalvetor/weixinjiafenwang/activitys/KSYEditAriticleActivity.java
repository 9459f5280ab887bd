/*
 * Shows a post's edit page in a WebView and returns a post id to the caller as the "postadId"
 * result extra. The page loads with the stored login cookie. The save button asks the page to run
 * its own save_post() script, and the page answers through the "client" bridge. Back, the back
 * button and a page save all end in back(), which always sets RESULT_OK, with an empty id when the
 * user leaves without saving.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;

/** 编辑文章: 打开 posturl 的编辑页, 页面保存后调用 client.savePost(postadId), 把 postadId 交回 */
public class KSYEditAriticleActivity extends Activity implements View.OnClickListener {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksyedit_ariticle);
        ((TextView) findViewById(R.id.tvTitle)).setText("编辑文章");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save_ad).setOnClickListener(this);
        String url = getIntent().getStringExtra("posturl");
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes JsOperation to page scripts as window.client; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsOperation(), "client");
        String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
        // Runs before loadUrl so the page's first request already carries the saved cookie; an
        // empty string is passed when no cookie has been stored.
        CookieHelper.synCookies(this, url, cookie);
        webView.loadUrl(url);
    }

    /**
     * Every exit comes through here with RESULT_OK, even for an empty id, so the caller must treat
     * "" as "nothing saved".
     */
    private void back(String postadId) {
        Intent intent = new Intent();
        intent.putExtra("postadId", postadId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back("");
                break;
            case R.id.btn_save_ad:
                // Only triggers the page's save_post() function; the id arrives later through
                // JsOperation.savePost, not from this call.
                webView.loadUrl("javascript:save_post()");
                break;
            default:
                break;
        }
    }

    class JsOperation {
        @JavascriptInterface
        public void savePost(final String postadId) {
            // Bridge calls arrive on a WebView background thread, so the finish is posted to the
            // UI thread before it touches the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    back(postadId);
                }
            });
        }
    }
}
