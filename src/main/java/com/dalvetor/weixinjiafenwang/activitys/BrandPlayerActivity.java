/*
 * Plays a live stream full screen. Its title, viewer count, chat page and stream address all come
 * from intent extras and are never refreshed after creation. The video view follows the activity
 * lifecycle: it pauses in onPause, restarts in onResume and is released in onDestroy.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/** Plays a shop's or brand's live video (videoPath) with its chat page (chat_url) and the number of viewers. */
public class BrandPlayerActivity extends Activity {
    private PLVideoTextureView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_player);
        video_view = (PLVideoTextureView) findViewById(R.id.video_view);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_online = (TextView) findViewById(R.id.tv_online);
        WebView chat_web = (WebView) findViewById(R.id.chat_web);
        // isCreateShop picks the title prefix; lb_mark is appended as given, so a missing extra
        // shows as the text null.
        tv_title.setText((getIntent().getBooleanExtra("isCreateShop", false) ? "我的店铺直播 " : "品牌直播 ")
                + getIntent().getStringExtra("lb_mark"));
        // online is read once at start and shows 0 when absent.
        tv_online.setText("在线 " + getIntent().getIntExtra("online", 0) + " 人");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is enabled for the chat page, and the plain WebViewClient keeps its links
        // loading inside this view rather than in a browser.
        chat_web.getSettings().setJavaScriptEnabled(true);
        chat_web.setWebViewClient(new WebViewClient());
        chat_web.loadUrl(getIntent().getStringExtra("chat_url"));
        video_view.setBufferingIndicator(findViewById(R.id.loading));
        video_view.setVideoPath(getIntent().getStringExtra("videoPath"));
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_view.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped for good here, whereas onPause only pauses it.
        video_view.stopPlayback();
        super.onDestroy();
    }
}
