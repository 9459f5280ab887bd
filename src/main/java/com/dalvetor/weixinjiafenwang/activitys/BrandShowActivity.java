/*
 * Hosts a fixed brand web page in a WebView and lets its JavaScript drive native features through
 * the JsOperation bridge registered as "client": microphone recording to an AMR file, opening an
 * ad editor and three ways of sharing an article. Bridge calls arrive off the UI thread, so they
 * post to the main-thread handler or use runOnUiThread before touching views or the WebView. Share
 * results come back from ShareSDK through onComplete, onError and onCancel, which repackage them
 * as messages for UIHandler. handleMessage then shows a toast and dismisses whichever share window
 * is open. WVClient filters navigation so the start page stays loaded and other links open in
 * another activity or outside the app.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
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

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;
import com.dalvetor.weixinjiafenwang.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as its own click listener for the back button, as ShareSDK's PlatformActionListener for
 * share callbacks, and as the Handler.Callback that UIHandler delivers those callbacks to.
 */
public class BrandShowActivity extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback{

    private RelativeLayout back;
    private Context context;
    private WebView webView;
    private String webUrl;
    private String ShareText,shareUrl,shareImageurl,shareTitle;
    /**
     * Guards shareAritcle: the share panel opens only while this is false, and both the panel's
     * dismiss listener and handleMessage set it back to false.
     */
    private Boolean showShare = false;
    private SharePopupWindow share;
    /**
     * Path of the current recording, rebuilt by voiceStart on every call.
     */
    private String FileName = "";
    private TextView titleTextView;
    /**
     * Counter read by mhandler; the recorder is stopped only when it equals exactly 10.
     */
    private int TIME = 0;
    private String version,proportion;
    public static String RSA_PRIVATE;
    private String subject;
    private String body;
    private String price;
    public static String PARTNER;
    public static String SELLER;
    private Timer timer;
    private MediaRecorder mRecorder = null;
    /**
     * Built on the thread that constructs the activity, so its messages run on the main thread.
     * Only what 1 has an effect: at TIME 10 it cancels the timer, resets the counter, then stops
     * and releases the recorder and nulls it so voiceEnd and onDestroy skip it.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;

                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Main-thread handler assigned in initWebView; bridge methods post to it because they run on a
     * WebView background thread, while WebView calls such as loadUrl must be made on the UI
     * thread.
     */
    private Handler handler;
    private int width;
    private int height;
    private String trade_no;
    private View alipay_view;
    private boolean isloading;
    private boolean urlFlags;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created lazily by showMoreWindow and reused for later shares; handleMessage hides or
     * dismisses it when a share ends.
     */
    MoreWindow mMoreWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        context=this;
        // Fixed start page; WVClient also compares links against it to decide whether to hand them
        // to another activity.
        webUrl="http://h5.m.showcase.example/brand/show/";
        // init must run first because initWebView uses the webView and titleTextView fields it
        // fills.
        init();
        initWebView();
    }
    public void init(){
        webView= (WebView) findViewById(R.id.webView);
        titleTextView= (TextView) findViewById(R.id.titleTextView);
        back= (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }
    public void  initWebView(){
        // JavaScript must be on for the page to reach the "client" bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // From API 21 mixed content is blocked by default; compatibility mode lets a secure page
        // still load some insecure resources such as images.
        if (MyApplication.IS_ANDROID_21) {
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
        // Exposes the @JavascriptInterface methods of JsOperation to page scripts as
        // window.client, so the page calls for example client.voiceStart().
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        webView.setWebChromeClient(new WebChromeClient()
        {
            // Copies each page title into the title bar.
            public void onReceivedTitle(WebView view,String title){
                super.onReceivedTitle(view, title);
                titleTextView.setText(title);
            }

        });
        webView.loadUrl(webUrl);
        handler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 12:
                        Log.i("setVersion---", "setVersion" + version);
                        // Hands the value back to the page; a mark of 2.1, for example, becomes
                        // the URL javascript:setVersion('2.1').
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;

                }
                super.handleMessage(msg);
            }

            ;
        };
    }
    /**
     * Bridge object whose annotated methods page scripts can call; the methods work on the
     * enclosing activity's fields directly.
     */
    class JsOperation {
        Activity mActivity;
               public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * 开始录音
         */
        @JavascriptInterface
        public void voiceStart() {
            isRecording = true;
            FileName = "";
            // Recording goes to brand.amr at the root of external storage, and an earlier file
            // there is deleted so each take starts from an empty file.
            FileName = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            FileName += "/brand.amr";
            File file = new File(FileName);
            if(file.exists()){
                Log.i("file.exists---","true");
                file.delete();
            }
            Log.i("file.exists---","false");
            // A recorder left from an earlier start is released before being replaced, so its
            // microphone session is not kept open.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, then output file and
            // encoder, then prepare, then start; calling them out of order throws
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("page test", "prepare() failed");
            }

            try {
                mRecorder.start();
            } catch (Exception ex) {
                mRecorder.release();
                mRecorder = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

        }

        /**
         * 结束录音
         */
        @JavascriptInterface
        public void voiceEnd() {
            if (mRecorder != null) {
                try {
                    // stop throws a RuntimeException when no valid audio was captured, such as
                    // right after start; the recorder is released either way.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e("page test", "stop() failed");
                }
                mRecorder.release();
                mRecorder = null;
                isRecording = false;
            }
        }

        /**
         * Opens the ad editing screen for the id sent by the page, passed under the extra key
         * "adID".
         */
        @JavascriptInterface
        public void clickAd(String adId) {
            Log.d("JsOperation", "adId:" + adId);
            Intent adIntent  = new Intent(BrandShowActivity.this,KSYEditUserAdActivity.class);
            adIntent.putExtra("adID",adId);
            startActivity(adIntent);
        }

        @JavascriptInterface
        public void alipay(String ali_subject,String ali_body,String ali_price){
            price=ali_price;
            subject=ali_subject;
            body=ali_body;
            android.os.Message message=new android.os.Message();
            message.what=50;
            handler.sendMessage(message);
       }
        /**
         * Copies the article into fields first because the runnable runs later on the UI thread
         * and reads them there. Log.i throws a NullPointerException for a null message, so a null
         * argument from the page ends the call before the panel opens.
         */
        @JavascriptInterface
        public void shareAritcle( String url,String title,String descption,String imageUrl){
            //处理js方法,获取文章内容,进行分享
            Log.d("shareAritcle","shareAritcle");
            shareUrl=url;
            Log.i("shareUrl",shareUrl);
            ShareText=descption;
            shareImageurl=imageUrl;
            shareTitle=title;
            Log.i("descption",ShareText);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped while showShare is true.
                    if(!showShare){
                        View view = findViewById(R.id.view);
                        // showMoreWindow creates the window on first use and points its share
                        // callbacks at this activity, so mMoreWindow is non-null for the calls
                        // below.
                        showMoreWindow(view);
                        ShareModel shareModel = new ShareModel();
                        shareModel.setImageUrl(shareImageurl);
                        shareModel.setText(ShareText);
                        shareModel.setTitle(shareTitle);
                        shareModel.setUrl(shareUrl);
                        shareModel.setShareType(Platform.SHARE_WEBPAGE);
                        mMoreWindow.initShareParams(shareModel);
                        // The window is also kept in the application object, next to the listener
                        // that showMoreWindow saved there.
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view,100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        // Dismissing the panel resets showShare so the next request from the page
                        // can open it again.
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
                            @Override
                            public void onShareDismiss() {
                                showShare=false;
                                Log.d("share shareListner", "onShareDismiss");
                            }
                        });
                    }
                }
            });
        }
        /**
         * Shares straight to the timeline through a new SharePopupWindow that is never shown; the
         * result still reaches onComplete, onError or onCancel because this activity is its
         * listener.
         */
        @JavascriptInterface
        public void shareDirectAritcle( String url,String title,String descption,String imageUrl){
            //处理js方法,获取文章内容,进行直接分享
            Log.d("shareDirectAritcle","shareDirectAritcle");
            shareUrl=url;
            ShareText=descption;
            shareImageurl=imageUrl;
            shareTitle=title;
            Log.i("descption",ShareText);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share=new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel shareModel=new ShareModel();
                    shareModel.setImageUrl(shareImageurl);
                    shareModel.setText(ShareText);
                    shareModel.setTitle(shareTitle);
                    shareModel.setShareType(Platform.SHARE_WEBPAGE);
                    shareModel.setUrl(shareUrl);
                    share.initShareParams(shareModel);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }
        /**
         * Like shareDirectAritcle, but shows the popup at the bottom of mainLayout so the user
         * picks the platform. Each call builds a new window and replaces the share field that
         * handleMessage later dismisses.
         */
        @JavascriptInterface
        public void shareUrl(String url,String title,String descption,String imageUrl){
            //处理js方法,真正的分享.
            ShareText=descption;
            shareImageurl=imageUrl;
            shareTitle=title;
            shareUrl=url;
            Log.i("shareUrl descption",descption);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl",shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share=new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel shareModel=new ShareModel();
                    shareModel.setImageUrl(shareImageurl);
                    shareModel.setText(ShareText);
                    shareModel.setTitle(shareTitle);
                    shareModel.setUrl(shareUrl);
                    shareModel.setShareType(Platform.SHARE_WEBPAGE);
                    share.initShareParams(shareModel);
                    share.setCopyUrl(shareUrl);
                    share.setShareListner(new SharePopupWindow.OnShareDismissListener() {
                        public void onShareDismiss() {
                            Log.d("share shareListner", "onShareDismiss");
                        }
                    });
                    share.showShareWindow();
                    share.showAtLocation((View) findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                }
            });
        }

        /**
         * takePhoto, takePhotoForVhome and top_edit do no work on the bridge thread; each only
         * posts its code, 22, 23 or 24, to handler, and takePhotoForVhome also stores the scale in
         * proportion.
         */
        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto","takePhoto");
            android.os.Message message=new android.os.Message();
            message.what=22;
            handler.sendMessage(message);
        }
        /**
         * Reads the mark on the bridge thread and posts what 12 so handler sends the reply to the
         * page from the main thread; Log.e throws if the mark is null.
         */
        @JavascriptInterface
        public void getVersion(){
            version= MyApplication.getInstance().getMark();
            android.os.Message message=new android.os.Message();
            message.what=12;
            handler.sendMessage(message);
            Log.e("getversion","getversion");
            Log.e("version",version);
            Log.i("top_edit","top_edit");
        }

        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            Log.e("takePhotoForVhome","takePhtoForVhome");
            proportion=scale;
            android.os.Message message=new android.os.Message();
            message.what=23;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void top_edit(){
            Log.i("top_photo","top_photo");
            android.os.Message message=new android.os.Message();
            message.what=24;
            handler.sendMessage(message);
            Log.e("top_edit","top_edit");
        }
    }
    /**
     * Runs on the main thread via UIHandler. A success arrives as what 0, because onComplete
     * leaves what at its default, with the platform in obj; a cancel is what 0 with a null obj; an
     * error is what 1. In every case any open share window is dismissed and showShare cleared.
     */
    @Override
    public boolean handleMessage(Message message) {
        Log.e("share","handleMessage");
        Log.e("handleMessage", " msg.what:" + message.what);
        Log.e("handleMessage", " msg.what: onComplete:" + message.obj + " action:" + message.arg2);
        // 处理分享之后的返回状态
        switch (message.what) {
            case 1:
                Toast.makeText(BrandShowActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Log.i("msg.obj", message.obj + "");
                if (message.obj != null) {
                    // Only a WeChat Moments share gets the success toast; the check looks for that
                    // class name in the platform object's string form, so other platforms complete
                    // silently.
                    if (message.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                        Toast.makeText(BrandShowActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A cancel only hides the MoreWindow progress indicator here; the window
                    // itself is dismissed below.
                    if (mMoreWindow!=null){
                        mMoreWindow.hideHUD();
                    }
                }
                break;
        }
        if (share != null) {
            showShare = false;
            share.dismiss();
        }
        if (mMoreWindow != null) {
            showShare = false;
            mMoreWindow.dismiss();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    /**
     * Decides where each link opens. Example: a tel: link goes to the system through ACTION_VIEW;
     * a link LinkJudge accepts that differs from webUrl opens in KSYCoreWebViewActivity under
     * "posturl"; an accepted webUrl loads here; a rejected link goes to LinkJudge.openOutside.
     */
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ","shouldOverrideUrlLoading url:"+url);
            // contains is used, so the scheme text appearing anywhere in the URL, even in a query
            // string, takes this branch.
            if(url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }else{
                urlFlags = LinkJudge.judge(url);
                if(urlFlags){
                    if(!url.equals(webUrl)){
                        Intent intent = new Intent(BrandShowActivity.this,KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl",url);
                        startActivity(intent);
                        // Reloading webUrl keeps this screen on the start page after the link has
                        // been handed off.
                        view.loadUrl(webUrl);
                        return true;
                    }
                }
                if (!urlFlags) {
                    LinkJudge.openOutside(BrandShowActivity.this, url);
                    return true;
                }
                // Only an accepted link equal to webUrl reaches this, letting the WebView load it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url_finish) {
            Log.e("KSYCoreWebViewActivity ","onPageFinished :url:"+url_finish);
            isloading = false;
            super.onPageFinished(view, url_finish);
        }
    }
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Log.e("share", "onComplete");
        // 成功

        Log.e("onComplete"," msg.what: onComplete:" + plat + "action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.e("share", "onError");
        Log.e("onError"," msg.what: onError arg1：" + i);
        Log.e("onError"," msg.what: onError arg0：" + platform.getName() );
        // Only what 1 is sent; the platform and error are logged, not passed on, so handleMessage
        // can show only a generic failure toast.
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e("share", "onCancel");
        // 取消
        Message msg = new Message();
        // what 0 with no obj is how handleMessage tells a cancel from a success.
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }
            /**
             * Set by voiceStart and cleared by voiceEnd when it stops a recorder.
             */
            private boolean isRecording = false;
            /**
             * Runs inside the UI-thread runnable in shareAritcle; creates and initialises the
             * window once, then on each call re-points its share callbacks and the application's
             * shared listener at this activity.
             */
            private void showMoreWindow(View view) {
                if (mMoreWindow == null) {
                    mMoreWindow=new MoreWindow(BrandShowActivity.this);
                    mMoreWindow.init();
                }
                // 分享编辑页面监听
                mMoreWindow.setPlatformActionListener(BrandShowActivity.this);
                // 这里保存一份公用
                MyApplication.getInstance().setPlatformActionListener(this);
            }
        }
