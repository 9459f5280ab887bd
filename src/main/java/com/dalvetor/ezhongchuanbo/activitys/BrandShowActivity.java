/*
 * Hosts a fixed brand-show web page in a WebView and exposes a JavaScript bridge named client
 * through which the page drives native features. Link clicks are routed by scheme and by
 * LinkJudge: some open in a separate web activity, others leave the app. Bridge calls arrive off
 * the UI thread, so they either post to a main-thread Handler or use runOnUiThread before touching
 * views. Share results from the SDK come back through UIHandler into handleMessage(Message), which
 * shows a result toast and closes any open share window. The page can also start and stop a
 * microphone recording that is written to a single file on external storage.
 */
package com.dalvetor.ezhongchuanbo.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.common.LinkJudge;
import com.dalvetor.ezhongchuanbo.common.MyApplication;
import com.dalvetor.ezhongchuanbo.socialShare.ShareModel;
import com.dalvetor.ezhongchuanbo.socialShare.SharePopupWindow;
import com.dalvetor.ezhongchuanbo.ui.MoreWindow;
import com.dalvetor.ezhongchuanbo.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as the share SDK's PlatformActionListener and as the Handler.Callback that UIHandler
 * delivers those share results to.
 */
public class BrandShowActivity extends Activity implements View.OnClickListener,cn.sharesdk.framework.PlatformActionListener, Handler.Callback{
    private RelativeLayout back;
    private WebView webView;
    private TextView titleTextView;
    /**
     * Absolute path of the recording file, rebuilt on each voiceStart.
     */
    private String FileName = "";
    private Handler handler;
    private Context context;
    /**
     * Last LinkJudge verdict, overwritten for each URL the WebView tries to load.
     */
    private boolean urlFlags;
    private String webUrl,shareUrl,ShareText,shareImageurl,shareTitle;
    private int TIME = 0;
    private Timer timer;
    private boolean isloading;
    /**
     * Guards shareAritcle so a second request is ignored while the share window is up; cleared
     * when the window is dismissed or a share result arrives.
     */
    private Boolean showShare = false;
    private SharePopupWindow share;
    /**
     * Created lazily by showMoreWindow and then reused for every later share.
     */
    MoreWindow mMoreWindow;
    /**
     * Non-null only while a recording is configured or running; every path that releases it also
     * sets it back to null.
     */
    private MediaRecorder mRecorder = null;
    private boolean isRecording = false;
    /**
     * On message 1 it stops the recording only once TIME has reached 10, cancelling timer and
     * resetting the count first.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    if(TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public static String PARTNER;
    public static String SELLER;
    public static String RSA_PRIVATE;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private String subject;
    private String body;
    private String price;
    private String proportion;
    private String version;
    private String trade_no;
    private View alipay_view;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        context = this;
        // Must be set before initWebView, which loads it, and is also compared against in WVClient
        // to decide when a link stays in this WebView.
        webUrl = "http://h5.m.showcase.example/brand/show/";         //品牌秀
        // init must run first because initWebView configures the WebView that init looks up.
        init();
        initWebView();
    }

    public void init() {
        webView           = (WebView)findViewById(R.id.webView);
        titleTextView     = (TextView) findViewById(R.id.titleTextView);
        back              = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if(MyApplication.IS_ANDROID_21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Page scripts reach the JsOperation methods as window.client.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        // The toolbar title follows the page's HTML title whenever one is received.
        final WebChromeClient mWebChromeClient = new WebChromeClient(){
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTextView.setText(title);
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
        webView.loadUrl(webUrl);
        // Created on the main thread so queued messages run there; the WebView may only be driven
        // from that thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 12:
                        Log.i("setVersion---","setVersion"+version);
                        // Pushes the version back into the page by calling its setVersion function
                        // with the value wrapped in single quotes.
                        webView.loadUrl("javascript:setVersion('"+version+"')");
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }
    /**
     * Decodes share outcomes by msg.what: 1 comes from onError, while 0 comes from both onComplete
     * (platform in obj) and onCancel (obj null).
     */
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();

        } else if (what == 0) {
            Log.i("msg.obj",""+msg.obj);
            if (msg.obj != null) {
                // Success is only announced when the platform's string form contains the moments
                // platform class name; completions on other platforms pass silently.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                if(mMoreWindow != null){
                    mMoreWindow.hideHUD();
                }
            }
        }
        // Whatever the outcome, both share windows are closed and the showShare guard is reset.
        if (share != null) {
            showShare= false;
            share.dismiss();
        }
        if (mMoreWindow != null){
            showShare= false;
            mMoreWindow.dismiss();
        }
        // Returning false lets UIHandler go on with any default handling of the message.
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the microphone if the page never called voiceEnd before the activity closed.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }


    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        // what is left at its default 0, so handleMessage treats this as the completion case and
        // reads the platform from obj.
        Message msgSuccess = new Message();
        msgSuccess.arg1 = 1;
        msgSuccess.arg2 = action;
        msgSuccess.obj = plat;
        UIHandler.sendMessage(msgSuccess, this);
    }

    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + arg1);
        Log.e("onError", " msg.what: onError arg0：" + arg0.getName());
        Message msgShareFail = new Message();
        // what 1 selects the failure toast in handleMessage.
        msgShareFail.what = 1;
        UIHandler.sendMessage(msgShareFail, this);
    }

    public void onCancel(Platform arg0, int action) {
        Log.e("share", "onCancel");
        Message msgShareFail = new Message();
        // With obj left null, handleMessage takes the cancel branch and hides the window's loading
        // indicator.
        msgShareFail.what = 0;
        UIHandler.sendMessage(msgShareFail, this);
    }

    private void showMoreWindow(View view) {
        // The window is built and initialised only once; later calls reuse it.
        if (mMoreWindow == null){
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        // Registers this activity on both the window and the application on every call, so share
        // results return to the current instance.
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            boolean isOverrideUrlLoading = false;
            // Uses contains rather than a prefix test, so any URL holding one of these schemes
            // anywhere is sent to the system as an ACTION_VIEW intent.
            if (url.contains("mailto:") || url.contains("geo:")
                    || url.contains("tel:")) {
                // Intercepting email, address, telephone link whenever openning a
                // web page during crawling link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                isOverrideUrlLoading = true;
            } else {
                // Judged links that differ from webUrl open in KSYCoreWebViewActivity, links that
                // fail the judge go to an external app, and only a judged link equal to webUrl
                // loads here.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags && !url.equals(webUrl)) {
                    Intent intentUrl = new Intent(BrandShowActivity.this, KSYCoreWebViewActivity.class);
                    intentUrl.putExtra("posturl", url);
                    startActivity(intentUrl);
                    // Reloads the home page so this WebView does not stay on the link just passed
                    // on.
                    view.loadUrl(webUrl);
                    return true;
                }
                // If no app can handle the intent the error is only logged, and the URL is still
                // treated as handled.
                if (!urlFlags) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // For example, a judged link equal to webUrl reaches here and gets the default
                // result, so the WebView loads it itself.
                isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
            }
            return isOverrideUrlLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Cleared once any page finishes loading.
            isloading = false;
            super.onPageFinished(view, url);
        }
    }

    /**
     * Bridge object exposed to page scripts; its annotated methods run on a WebView background
     * thread, not the UI thread.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }
        @JavascriptInterface
        public void voiceEnd() {
            if (mRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured, such as right after start; that is logged and the recorder is
                    // still released.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e("page test", "stop() failed");
                }
                mRecorder.release();
                mRecorder = null;
                isRecording = false;
            }
        }
        @JavascriptInterface
        public void voiceStart() {
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/brand.amr";
            File file = new File(FileName);
            if(file.exists()){
                Log.i("file.exists---","true");
                file.delete();
            }
            Log.i("file.exists---","false");
            if (mRecorder != null) {
                mRecorder.release();
            }
            // MediaRecorder requires this order: source, then format, then output file and
            // encoder, then prepare, then start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                // A failed prepare is only logged; the following start then throws and is handled
                // there.
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("page test", "prepare() failed");
            }
            try {
                mRecorder.start();
            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
        }
        @JavascriptInterface
        public void clickAd(String adID) {
            Log.d("JsOperation", "adId:" + adID);
            Intent intent = new Intent(BrandShowActivity.this,
                    KSYEditUserAdActivity.class);
            intent.putExtra("adID", adID);
            BrandShowActivity.this.startActivity(intent);
        }



        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message msg = new Message();
            msg.what = 50;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String img) {
            Log.d("shareAritcle", "shareAritcle");
            shareUrl=url;
            Log.i("shareUrl",shareUrl);
            ShareText=descption;
            shareImageurl=img;
            shareTitle=title;
            Log.i("descption",ShareText);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle",shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped while showShare is set, so a repeated call does not open a second
                    // window.
                    if(!showShare){
                        View view = findViewById(R.id.view);
                        showMoreWindow(view);
                        // This local ShareModel named share hides the SharePopupWindow field of
                        // the same name, so that field is left unchanged here.
                        ShareModel share = new ShareModel();
                        share.setImageUrl(shareImageurl);
                        share.setText(ShareText);
                        share.setTitle(shareTitle);
                        share.setUrl(shareUrl);
                        share.setShareType(Platform.SHARE_WEBPAGE);
                        mMoreWindow.initShareParams(share);
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view, 100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        // Clears the guard when the spin menu is dismissed, so the page can
                        // request a share again.
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener(){
                            @Override
                            public void onShareDismiss() {
                                showShare=false;
                                Log.d("share shareListner", "onShareDismiss");
                            }});
                    }
                }
            });

        }

        @JavascriptInterface
        public void shareDirectAritcle(String url, String title, String descption, String img) {
            Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl=url;
            ShareText=descption;
            shareImageurl=img;
            shareTitle=title;
            Log.i("descption",ShareText);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle",shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh popup each call; it replaces the field that handleMessage later
                    // dismisses.
                    share=new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model=new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(Platform.SHARE_WEBPAGE);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        @JavascriptInterface
        public void shareUrl(String url, String title, String descption, String img) {
            ShareText=descption;
            shareImageurl=img;
            shareTitle=title;
            shareUrl=url;
            Log.i("shareUrl descption",descption);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle",shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share=new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model=new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setUrl(shareUrl);
                    model.setShareType(Platform.SHARE_WEBPAGE);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.showShareWindow();
                    // Anchored to the bottom centre of the mainLayout view with no offset.
                    share.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto", "takePhoto");
            Message msg=new Message();
            msg.what=22;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getVersion() {
            version=MyApplication.getInstance().getMark();
            Message msg=new Message();
            msg.what=12;
            handler.sendMessage(msg);
            Log.e("getversion", "getversion");
            Log.e("version", version);
            Log.i("top_edit", "top_edit");
        }

        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion=scale;
            Message msg=new Message();
            msg.what=23;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void top_edit() {
            Log.i("top_photo", "top_photo");
            Message msg = new Message();
            msg.what = 24;
            handler.sendMessage(msg);
            Log.e("top_edit", "top_edit");
        }
    }

}
