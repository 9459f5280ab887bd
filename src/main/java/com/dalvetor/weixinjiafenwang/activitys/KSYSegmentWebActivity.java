/*
 * Shows two web pages in one WebView, switched by two tab buttons. The caller supplies the first
 * tab's label and page ("sideName", "url") and the second's ("name2", "url2"), and sideName is
 * also the screen title. Every switch goes through select(), which marks the chosen tab, syncs the
 * saved cookie for that page and loads it, so pressing the current tab again reloads it.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;

/** 两个标签的网页: sideName/url 与 name2/url2 */
public class KSYSegmentWebActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private Button tabOne;
    private Button tabTwo;
    private String url;
    private String url2;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksysegment_web);
        // getExtras() is null when the intent carries no extras, so callers must always send them.
        Bundle bundle = getIntent().getExtras();
        String sideName = bundle.getString("sideName");
        url = bundle.getString("url");
        url2 = bundle.getString("url2");
        ((TextView) findViewById(R.id.tvTitle)).setText(sideName);
        tabOne = (Button) findViewById(R.id.segment_tab_one);
        tabTwo = (Button) findViewById(R.id.segment_tab_two);
        tabOne.setText(sideName);
        tabTwo.setText(bundle.getString("name2"));
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.segment_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        select(tabOne, url);
    }

    /**
     * Exactly one tab ends up selected. The cookie is synced for tabUrl before each load, because
     * the sync is done per url.
     */
    private void select(Button tab, String tabUrl) {
        tabOne.setSelected(tab == tabOne);
        tabTwo.setSelected(tab == tabTwo);
        String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
        CookieHelper.synCookies(this, tabUrl, cookie);
        webView.loadUrl(tabUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.segment_tab_one:
                select(tabOne, url);
                break;
            case R.id.segment_tab_two:
                select(tabTwo, url2);
                break;
            default:
                break;
        }
    }
}
