/*
 * Shows the page of a pushed message, given by the "url" extra, in a WebView with JavaScript on,
 * plus a back button that closes the screen.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weixinjiafenwang.R;

/**
 * 推送消息详情: shows the pushed news page ("url").
 */
public class PushNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_news);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link clicks inside this WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
