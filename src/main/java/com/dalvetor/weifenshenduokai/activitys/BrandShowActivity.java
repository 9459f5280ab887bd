/*
 * Hosts a WebView that shows a fixed brand page and lets that page's JavaScript call back into the
 * app through the "client" bridge: recording audio to a file on external storage, opening ad or
 * web pages, starting shares and fetching an app version string. Bridge methods run off the main
 * thread, so each one either hands work to the main thread with runOnUiThread or posts a Message
 * to handler. Share results from the share SDK come back through onComplete, onError and onCancel,
 * which repost a Message to this activity's handleMessage callback; that callback shows a toast
 * and dismisses whichever share window exists. Link clicks inside the page go through WVClient,
 * which decides between a system intent, a new in-app page or normal loading.
 */
package com.dalvetor.weifenshenduokai.activitys;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.socialShare.ShareModel;
import com.dalvetor.weifenshenduokai.socialShare.SharePopupWindow;
import com.dalvetor.weifenshenduokai.ui.MoreWindow;
import com.dalvetor.weifenshenduokai.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as the back-button click listener, the share SDK's PlatformActionListener and the
 * Handler.Callback that receives share results, so the share windows can report back to this same
 * object.
 */
public class BrandShowActivity extends Activity implements View.OnClickListener, PlatformActionListener,
        Handler.Callback {
    private int width, height;
    private WebView webView;
    private TextView titleTextView;
    private RelativeLayout back;
    private int TIME = 0;
    private String webUrl;
    private Timer timer;
    private Context context;
    private View alipay_view;
    private String version;
    private Handler handler;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public static String PARTNER;
    public static String SELLER;
    public static String RSA_PRIVATE;
    private SharePopupWindow share;
    /**
     * Gate for shareAritcle: the share popup is only built while this is false, and every
     * dismissal path resets it to false.
     */
    private Boolean showShare = false;
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;
    private String shareUrl;
    MoreWindow mMoreWindow;
    private String subject;
    private String body;
    private String price;
    private String trade_no;
    private String proportion;

    /**
     * Result of LinkJudge.judge for the most recent URL seen in shouldOverrideUrlLoading; it
     * decides between opening in-app or handing the URL to the system.
     */
    private boolean urlFlags;
    private boolean isloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        context = this;
        // Base page; WVClient compares clicked URLs against this exact string and reloads it after
        // launching an in-app page.
        webUrl = "http://h5.brandsite.example/brand/show/";
        init();
        initWebView();
    }

    public void init() {
        webView = (WebView) findViewById(R.id.webView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        back = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    /**
     * Configures the WebView, attaches the JavaScript bridge and both clients, loads webUrl and
     * creates the main-thread handler that bridge calls post to.
     */
    public void initWebView() {
        // 启动webkit 使Javascript生效
        webView.getSettings().setJavaScriptEnabled(true);
        // 站位焦点
        webView.requestFocus();
        // Mixed-content mode only exists from API 21, so it is set only when the app flags that
        // level.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 非阻塞的模式--网页图片可先下载
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        // 铺满全屏
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置是否应支持使用其屏幕缩放控件和手势缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        // Exposes JsOperation to page scripts as window.client; only methods marked
        // @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        // 客户端的所有操作,可以在下列回调中实现
        webView.setWebViewClient(new WVClient());
        // 网页标题变化时更新标题栏
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTextView.setText(title);
            }
        });
        // The handler below is assigned after loadUrl, so a bridge call that posts to handler
        // relies on the page not calling in before this statement finishes.
        webView.loadUrl(webUrl);
        // Created on the main thread, so it runs its messages on the main looper, which is where
        // WebView.loadUrl must be called.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // Code 12 is posted by getVersion; the version string is pushed back into the
                    // page, e.g. a mark of "3" loads javascript:setVersion('3'). Any other code
                    // reaches the default branch and nothing is done here.
                    case 12:
                        Log.i("setVersion---", "setVersion" + version);
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Absolute path of the current recording; voiceStart rebuilds it as the external storage root
     * plus "/brand.amr", so each recording overwrites the last.
     */
    private String FileName = "";
    private MediaRecorder mRecorder = null;
    private boolean isRecording = false;
    /**
     * On message 1 it stops and frees the recorder only when TIME has reached 10, then resets TIME
     * to 0 and cancels the timer.
     */
    private Handler mhandler = new Handler() {
        @Override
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
            }
            super.handleMessage(msg);
        }

    };

    // JS调用本地方法必须实现JavascriptInterface接口，加注释
    class JsOperation {

        /**
         * Kept from the constructor; the bridge methods use the outer activity directly instead.
         */
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        // 客户端提供与JavaScript交互接口
        @JavascriptInterface
        public void voiceEnd() {
            // Stops and frees the recorder if one exists; a stop() that throws (for example when
            // recording never really started) is only logged, and release still runs so the native
            // recorder is freed.
            if (mRecorder != null) {
                try {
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
         * Starts a new AMR-NB microphone recording to FileName, deleting any earlier file and
         * releasing any recorder still held before building a new one.
         */
        @JavascriptInterface
        public void voiceStart() {
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/brand.amr";
            File file = new File(FileName);
            if (file.exists()) {
                Log.i("file.exists---", "true");
                file.delete();
            }
            Log.i("file.exists---", "false");
            // A recorder left from an earlier start is released here before the field is replaced,
            // otherwise its native resources would stay held.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then output file and
            // encoder, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // A failed prepare is only logged; start is still attempted below, and if that throws
            // the recorder is freed and the user is told to grant the recording permission.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("page test", "prepare() failed");
            }
            try {
                mRecorder.start();

            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                // Toasts must be shown from the main thread, while bridge methods run on the
                // WebView's own background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        /**
         * Opens the user-ad editing screen, passing the page-supplied id under the extra "adID".
         */
        @JavascriptInterface
        public void clickAd(String adId) {
            Log.d("JsOperation", "adId:" + adId);
            Intent adIntent = new Intent(BrandShowActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            startActivity(adIntent);
        }

        /**
         * Saves the payment fields into the activity and posts code 50 to handler; the handler's
         * switch acts on 12 only.
         */
        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message message = new Message();
            message.what = 50;
            handler.sendMessage(message);

        }

        /**
         * Shows the multi-platform share panel for the given link, title, description and image,
         * unless showShare says one is already up.
         */
        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl) {
            Log.d("shareAritcle", "shareAritcle");
            shareUrl = url;
            Log.i("shareUrl", shareUrl);
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The window is only created or shown when showShare is false.
                    if (!showShare) {

                        // showMoreWindow creates mMoreWindow once and registers this activity as
                        // the share listener; the panel is then filled and shown anchored to
                        // R.id.view.
                        View v = findViewById(R.id.view);
                        showMoreWindow(v);
                        final ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(4);
                        mMoreWindow.initShareParams(model);
                        // Stores the window in the application object so code outside this
                        // activity can reach the current share panel.
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(v, 100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        // When the panel closes, showShare is cleared so the next shareAritcle
                        // call can open it again.
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {

                            @Override
                            public void onShareDismiss() {
                                showShare = false;
                                Log.d("share shareListner", "onShareDismiss");
                            }
                        });
                    }
                }
            });
        }

        /**
         * Shares straight to the timeline without showing a chooser; results still arrive through
         * onComplete, onError or onCancel below.
         */
        @JavascriptInterface
        public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
            Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    final ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(4);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        /**
         * Builds a fresh SharePopupWindow for each call and shows it at the bottom centre of
         * R.id.mainLayout.
         */
        @JavascriptInterface
        public void shareUrl(String url, String title, String descption, String imageUrl) {
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            shareUrl = url;
            Log.i("shareUrl descption", descption);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setUrl(shareUrl);
                    model.setShareType(4);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.showShareWindow();
                    share.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

        }

        /**
         * Posts code 22 to handler; the handler's switch acts on 12 only.
         */
        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto", "takePhoto");
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);
        }

        /** 获得内部版本号 */
        @JavascriptInterface
        public void getVersion() {
            // Reads the app's mark as the version and posts code 12, so the page gets it through
            // setVersion on the main thread.
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 12;
            handler.sendMessage(message);
            Log.e("getversion", "getversion");
            Log.e("version", version);
            Log.i("top_edit", "top_edit");

        }

        /**
         * Keeps the page-supplied ratio in proportion and posts code 23 to handler.
         */
        @JavascriptInterface
        public void takePhotoForVhome(String p) {

            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = p;
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);

        }

        /**
         * Posts code 24 to handler.
         */
        @JavascriptInterface
        public void top_edit() {

            Log.i("top_photo", "top_photo");
            Message message = new Message();
            message.what = 24;
            handler.sendMessage(message);
            Log.e("top_edit", "top_edit");
        }
    }

    /**
     * Runs the share outcome on the main thread. onError sends what 1 and gives a failure toast.
     * onComplete leaves what at 0 and puts the platform in obj, so a WechatMoments platform gives
     * a success toast. onCancel sends what 0 with a null obj, which only hides the panel's HUD. In
     * every case any open share window is dismissed and showShare is reset.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(BrandShowActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (what == 0) {
            Log.i("msg.obj", msg.obj + "");
            if (msg.obj != null) {
                // Matches on the platform's toString, so only a WechatMoments result gives the
                // success toast; other platforms complete silently.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(BrandShowActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mMoreWindow != null)
                    mMoreWindow.hideHUD();
            }
        }
        if (share != null) {
            showShare = false;
            share.dismiss();
        }
        if (mMoreWindow != null) {
            showShare = false;
            mMoreWindow.dismiss();
        }
        // Returning false lets any further handling of this message continue.
        return false;
    }

    /**
     * Frees a recorder that is still held when the page closes, so the microphone is not kept
     * after the activity goes away.
     */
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
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * WebViewClient主要帮助WebView处理各种通知、请求等事件。
     */
    final class WVClient extends WebViewClient {
        /**
         * mailto/geo/tel 链接交给系统处理，其余符合条件的链接在新页面中打开。
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Decides per clicked URL. mailto, geo and tel go to a system ACTION_VIEW intent. A
            // URL that LinkJudge accepts and that differs from webUrl opens in
            // KSYCoreWebViewActivity. A URL it rejects goes to an external viewer. Only an
            // accepted URL equal to webUrl falls through to the default, which lets the WebView
            // load it itself.
            boolean bRet = false;
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            // Uses contains, so the scheme may appear anywhere in the URL, not only at its start.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                bRet = true;
            } else {

                urlFlags = LinkJudge.judge(url);
                if (urlFlags && !url.equals(webUrl)) {
                    Intent intent = new Intent(BrandShowActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    BrandShowActivity.this.startActivity(intent);
                    // Reloads the base page after launching the in-app page, so returning to this
                    // activity shows webUrl again.
                    view.loadUrl(webUrl);
                    return true;
                }
                if (!urlFlags) {
                    // With no app able to handle the URL, the exception is only printed and the
                    // click is still consumed, so the WebView stays on the current page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                bRet = super.shouldOverrideUrlLoading(view, url);
            }
            return bRet;
        }

        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Cleared when any page finishes loading.
            isloading = false;
            super.onPageFinished(view, url);
        }
    }

    /** 分享的回调 */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
        // Wraps the success result in a Message for handleMessage. Only arg1 is set to 1, so what
        // stays 0 and the callback takes its what == 0 branch with the platform in obj.
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Sends what 1 so handleMessage shows the failure toast; the share SDK may call this off the
     * main thread, hence the hand-off.
     */
    @Override
    public void onError(Platform plat, int arg1, Throwable arg2) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + arg1);
        Log.e("onError", " msg.what: onError arg0：" + plat.getName());
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Sends what 0 with no obj, which handleMessage treats as a cancel and only hides the panel's
     * HUD.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.e("share", "onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Creates and initialises mMoreWindow on first use only, then on every call registers this
     * activity as the listener both on the window and in the application object.
     */
    private void showMoreWindow(View v) {
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

}
